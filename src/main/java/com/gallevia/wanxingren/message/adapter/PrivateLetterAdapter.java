/*
 * Shows the messages of one conversation in a RecyclerView, with one layout for messages the
 * current user sent and another for those the other party sent. The view type comes from comparing
 * each message's sender_id with the member id read from the user session at construction. The
 * user's own avatar also comes from the session, while the other party's avatar and both artist
 * flags come from the LetterOtherInfo passed in. A message's time label shows only when the next
 * message's created_time differs from its own by more than 60.
 */
package com.gallevia.wanxingren.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevia.framework.application.ComponentProvider;
import com.gallevia.framework.date.DateUtils;
import com.gallevia.framework.date.ImageUtils;
import com.gallevia.wanxingren.R;
import com.gallevia.wanxingren.message.contract.model.LetterOtherInfo;
import com.gallevia.wanxingren.message.response.LetterResponse;

import java.util.ArrayList;

/**
 * 私信界面adapter
 */
public class PrivateLetterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the very list given to the constructor, so changes the caller makes to it show up here
     * once the RecyclerView is told to rebind.
     */
    private ArrayList<LetterResponse> letters = new ArrayList<>();
    private Context context;
    private LetterOtherInfo otherInfo;
    private String memberId = "";
    private String avatar = "";

    public PrivateLetterAdapter(ArrayList<LetterResponse> letters, Context context, LetterOtherInfo otherInfo) {
        this.letters = letters;
        this.context = context;
        this.otherInfo = otherInfo;
        // Read once here; a session change after construction is seen neither by getItemViewType
        // nor by the avatar shown on the user's own messages.
        memberId = ComponentProvider.getInstance().getUserSession().getMemberId();
        avatar = ComponentProvider.getInstance().getUserSession().getAvatar();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;


        // viewType is always ME or OTHER, since getItemViewType returns only these two.
        switch (viewType) {
            case SenderViewHolder.ME:
                // 自己为发送者
                holder = new SenderViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_letter_me, parent, false));
                break;
            case ReceiverViewHolder.OTHER:
                // 对方为发送者
                holder = new ReceiverViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_letter_other, parent, false));
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LetterResponse response = letters.get(position);

        // 下一条消息的时间,用来判断是否显示时间
        long nextTime = 0;
        // For the last message nextTime stays 0, which updateTimeVisibility treats as no next
        // message and so hides the time.
        if (position < letters.size() - 1) {
            nextTime = letters.get(position + 1).created_time;
        }

        long prevTime = 0;
        if (position > 0) {
            prevTime = letters.get(position - 1).created_time;
        }

        // 更新每条私信的聊天记录
        switch (getItemViewType(position)) {
            case SenderViewHolder.ME:

                // This cast holds because onCreateViewHolder built a SenderViewHolder for the same
                // view type.
                final SenderViewHolder senderViewHolder = (SenderViewHolder) holder;
                senderViewHolder.content.setText(response.content);

                // With a null otherInfo, the icon and avatar are left as the reused view had them.
                if (otherInfo != null) {
                    // 设置自己是否为加v用户
                    if (otherInfo.meIsArtist) {
                        // 自己是艺人
                        senderViewHolder.wanIcon.setVisibility(View.VISIBLE);
                    } else {
                        // 自己是普通人
                        senderViewHolder.wanIcon.setVisibility(View.INVISIBLE);
                    }
                }

                // 设置自己头像
                if (otherInfo != null) {
                    // The user's own avatar comes from the session, not from otherInfo; otherInfo
                    // only decides whether it is loaded.
                    ImageUtils.loadImage(context, senderViewHolder.head, avatar);
                }

                senderViewHolder.time.setText(DateUtils.formatRelativeTime(response.created_time));

                updateTimeVisibility(response.created_time, nextTime, prevTime, senderViewHolder.time);

                break;
            case ReceiverViewHolder.OTHER:
                final ReceiverViewHolder receiverViewHolder = (ReceiverViewHolder) holder;
                receiverViewHolder.content.setText(response.content);

                if (otherInfo != null) {
                    // 设置对方是否为加v用户
                    if (otherInfo.isArtist) {
                        // 对方是艺人
                        receiverViewHolder.wanIcon.setVisibility(View.VISIBLE);
                    } else {
                        // 对方是普通人
                        receiverViewHolder.wanIcon.setVisibility(View.INVISIBLE);
                    }
                }

                // 设置对方头像
                if (otherInfo != null) {
                    // The other party's avatar comes from otherInfo, not from the message itself.
                    ImageUtils.loadImage(context, receiverViewHolder.head, otherInfo.avatar);
                }
                receiverViewHolder.time.setText(DateUtils.formatRelativeTime(response.created_time));

                updateTimeVisibility(response.created_time, nextTime, prevTime, receiverViewHolder.time);
                break;
        }
    }

    /**
     * 根据消息的返回数据判断显示的类型;分别是对方或自己发送的
     */
    @Override
    public int getItemViewType(int position) {
        // sender_id must not be null, since equals is called on it; any sender other than the
        // session member counts as the other party.
        if (letters.get(position).sender_id.equals(memberId)) {
            return SenderViewHolder.ME;
        } else {
            return ReceiverViewHolder.OTHER;
        }
    }

    @Override
    public int getItemCount() {
        return letters.size();
    }


    /**
     * 与下一条消息相隔超过60秒时显示时间;没有下一条消息或相隔较近时隐藏
     *
     * @param createTime 当前消息的时间
     * @param nextTime   下一条消息的时间,没有时为0
     * @param prevTime   上一条消息的时间,没有时为0
     * @param time       显示时间的控件
     */
    private void updateTimeVisibility(long createTime, long nextTime, long prevTime, TextView time) {
        // Example: createTime 1000 with nextTime 1100 differs by 100, so the time shows; nextTime
        // 1030 differs by 30 and hides it; nextTime 0 hides it whatever the difference.
        if (Math.abs(createTime - nextTime) > 60 && nextTime != 0) {
            time.setVisibility(View.VISIBLE);

        } else {
            time.setVisibility(View.GONE);
        }
    }

    /**
     * 接收者的ViewHolder
     */
    class ReceiverViewHolder extends RecyclerView.ViewHolder {
        TextView content; // 对方发的消息
        ImageView head;
        TextView time;
        /**
         * View-type id for messages from the other party; it must differ from SenderViewHolder.ME
         * for the switch statements to tell the two apart.
         */
        public static final int OTHER = 2;
        ImageView wanIcon;

        public ReceiverViewHolder(View itemView) {
            super(itemView);

            // Both holders look up the same view ids, so each of the two message layouts must
            // define them.
            content = (TextView) itemView.findViewById(R.id.message);
            head = (ImageView) itemView.findViewById(R.id.head);
            time = (TextView) itemView.findViewById(R.id.time);
            wanIcon = (ImageView) itemView.findViewById(R.id.iv_wan);
        }

    }

    /**
     * 发送者的ViewHolder
     */
    class SenderViewHolder extends RecyclerView.ViewHolder {
        TextView content; // 自己发的消息
        ImageView head;
        TextView time;
        public static final int ME = 1;
        ImageView wanIcon;

        public SenderViewHolder(View itemView) {
            super(itemView);

            content = (TextView) itemView.findViewById(R.id.message);
            head = (ImageView) itemView.findViewById(R.id.head);
            time = (TextView) itemView.findViewById(R.id.time);
            wanIcon = (ImageView) itemView.findViewById(R.id.iv_wan);
        }

    }
}
