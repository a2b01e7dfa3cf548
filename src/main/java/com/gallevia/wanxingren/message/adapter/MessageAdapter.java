/*
 * Fills each row of the conversation list from a TalkerResponse. It works out which id belongs to
 * the other party and looks that id up in the member map given through setMembers to get the
 * nickname, avatar and artist flag. It then shows the latest content, relative time and unread
 * count. Row views are reused through a ViewHolder stored as the view's tag. Tapping a row opens
 * PrivateLetterActivity with a LetterOtherInfo built from the values shown in that row.
 */
package com.gallevia.wanxingren.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevia.framework.date.DateUtils;
import com.gallevia.framework.date.DensityUtil;
import com.gallevia.framework.date.ImageUtils;
import com.gallevia.framework.view.adapter.WHAdapter;
import com.gallevia.wanxingren.R;
import com.gallevia.wanxingren.login.response.LoginResponse;
import com.gallevia.wanxingren.message.activity.PrivateLetterActivity;
import com.gallevia.wanxingren.message.contract.model.LetterOtherInfo;
import com.gallevia.wanxingren.message.response.TalkersResponse;

import java.util.HashMap;

/**
 * 消息列表的适配器,显示私信会话
 */
public class MessageAdapter extends WHAdapter<TalkersResponse.TalkerResponse> {
    /**
     * Maps member id to member details and is used for names, avatars and artist flags; it starts
     * empty and is replaced whole by setMembers, which may pass null.
     */
    private HashMap<String, LoginResponse.Member> members;
    /**
     * Both flags are set anew for each row in getView, so these fields only hold the values of the
     * row bound last.
     */
    private boolean isArtist; // 谁是艺人的标志
    private boolean meIsArtist;

    /**
     * holder类,将所有的UI元素声明在此,只查找一次findviewbyid
     */
    static class ViewHolder {
        LinearLayout root;
        ImageView head;
        TextView content;
        TextView unreadNum;
        TextView name;
        TextView time;
        ImageView wanIcon;
        FrameLayout.LayoutParams layoutParams;
    }

    public MessageAdapter(Context context) {
        super(context);
        members = new HashMap<>();
    }

    /**
     * The map is stored, not copied; rows bound after this call use it, while rows already on
     * screen keep their old values until they are bound again.
     */
    public void setMembers(HashMap<String, LoginResponse.Member> members) {
        this.members = members;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {

            // Only a new view is inflated and searched for its children; a reused view gets its
            // holder back from the tag set below.
            convertView = getInflateView(R.layout.adapter_message);
            holder = new ViewHolder();

            holder.root = getElement(R.id.root);

            // 头像
            holder.head = getElement(R.id.head);
            // 消息
            holder.content = getElement(R.id.content);

            holder.unreadNum = getElement(R.id.un_read_num);
            // 名字
            holder.name = getElement(R.id.name);
            // 时间
            holder.time = getElement(R.id.time);
            // 加v的图标
            holder.wanIcon = getElement(R.id.iv_wan);
            holder.layoutParams = new FrameLayout.LayoutParams(DensityUtil.getScreenWidth(), DensityUtil.getScreenHeight());
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 获取当前对象
        final TalkersResponse.TalkerResponse talker = (TalkersResponse.TalkerResponse) getItem(position);
        // 自己和对方id都取出来;分是自己发的;还是别人发的;都有可能的;
        // 自己发的,自己放在后面传对方id,对方发的,对方放在后面传自己的
        String otherId;  // 对方id
        String myId;//自己id
        // Example: is_sender true with sender_id A and receiver_id B gives otherId B and myId A;
        // is_sender false with the same ids gives otherId A and myId B.
        if (talker.is_sender) { // 自己是发送方,自己是sender,对方是reciever
            otherId = talker.receiver_id;
            myId = talker.sender_id;

        } else {//自己是接收方,对方是sender,自己是reciever
            otherId = talker.sender_id;
            myId = talker.receiver_id;
        }
        // 成员头像
        String avatar = "";
        String name = "";
        // 判断谁是艺人,也就是单方面互加v
        HashMap<String, LoginResponse.Member> members = this.members;
        // If the other party is not in the map, the name and avatar stay empty and neither is an artist.
        isArtist = false;
        meIsArtist = false;
        // The name, avatar and isArtist come from the other party's entry. The current user's
        // artist flag is read only when that entry is found, and it stays false when the current
        // user's own entry is missing.
        if (members != null && members.get(otherId) != null) {
            avatar = members.get(otherId).avatar;
            name = members.get(otherId).nickname;
            isArtist = members.get(otherId).is_artist;
            meIsArtist = members.get(myId) != null && members.get(myId).is_artist;
        }



        // 展示对应的数据;成员名字
        holder.name.setText(name);

        // 成员最新消息
        holder.content.setText(talker.content);

        // 时间
        holder.time.setText(DateUtils.formatRelativeTime(talker.created_time));

        // 是否有未读消息
        if (talker.total_unread == 0) {
            // A zero count hides the badge; any other count, negative included, shows it with that
            // number as its text.
            holder.unreadNum.setVisibility(View.GONE);
        } else {
            holder.unreadNum.setVisibility(View.VISIBLE);
        }

        // 是否有加v标识
        if (isArtist) {
            holder.wanIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space in the layout, unlike GONE.
            holder.wanIcon.setVisibility(View.INVISIBLE);
        }

        // 未读消息数
        holder.unreadNum.setText("" + talker.total_unread);
        // 用户头像
        ImageUtils.loadImage(mContext, holder.head, avatar);

        // name, avatar and the artist flags are reassigned for every row, so the listener captures
        // final copies of this row's.
        final String nicknameCopy = name;
        final String avatarCopy = avatar;
        final boolean isArtistCopy = isArtist;
        final boolean meIsArtistCopy = meIsArtist;

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The conversation is opened with with_member_id from the response, not with
                // otherId computed above.
                String memberId = talker.with_member_id;
                Intent intent = new Intent(mContext, PrivateLetterActivity.class);
                LetterOtherInfo letterOtherInfo = new LetterOtherInfo(nicknameCopy, avatarCopy, memberId);
                letterOtherInfo.isArtist = isArtistCopy;
                letterOtherInfo.meIsArtist = meIsArtistCopy;
                // Same extra key that PrivateLetterActivity reads; LetterOtherInfo is
                // Serializable, so it can travel in the Intent.
                intent.putExtra("intent_letter_other", letterOtherInfo);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }
}
