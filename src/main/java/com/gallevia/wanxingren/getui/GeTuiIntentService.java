/*
 * Receives callbacks from the push SDK's intent service and turns pass-through payloads into
 * private letters. Each payload is parsed into a LetterEvent. Depending on the current activity
 * and the conversation partner stored in the user session, the letter is either posted on the
 * event bus or shown as a system notification. When the SDK hands over a client id, the id is
 * saved in the session and, for a logged-in user, sent to the server with a PUT. The shared
 * callback handles that PUT's result and only reports problems through toasts.
 */
package com.gallevia.wanxingren.getui;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.gallevia.framework.application.ActivityStack;
import com.gallevia.framework.application.ComponentProvider;
import com.gallevia.framework.bus.EventBus;
import com.gallevia.framework.date.JsonUtils;
import com.gallevia.framework.datatype.JsonObjectWrapper;
import com.gallevia.framework.datatype.config.RequestConfig;
import com.gallevia.uilibrary.widget.ToastUtil;
import com.gallevia.wanxingren.R;
import com.gallevia.wanxingren.message.activity.PrivateLetterActivity;
import com.gallevia.wanxingren.message.contract.model.LetterOtherInfo;
import com.gallevia.wanxingren.message.event.LetterEvent;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */

public class GeTuiIntentService extends GTIntentService {

    /**
     * Overwritten by each notificationBuilder call before it is used, so its start value is never
     * posted.
     */
    private int notificationId = 1;

    /**
     * Shared by every client id upload. It returns nothing to the caller and only shows toasts.
     */
    private final Callback mCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            String errorMessage = "请求失败，点击重试";
            // Timeouts and unknown hosts get their own text, and any other IOException keeps the
            // generic retry message.
            if (e instanceof SocketTimeoutException) {
                errorMessage = "网络请求超时，请点击重试";
            } else if (e instanceof UnknownHostException) {
                errorMessage = "请检查网络是否打开";
            }

            ToastUtil.getInstance().show(errorMessage);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // Non-2xx responses end here with no message. Only the body of a successful response
            // is read and parsed.
            if (response.isSuccessful()) {
                String responseData = response.body().string();

                JsonObjectWrapper jsonObject = null;
                try {
                    jsonObject = new JsonObjectWrapper(responseData);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.getInstance().show(e.getMessage());
                }

                if (jsonObject != null) {
                    // optInt yields 0 when code is missing, which falls into the last branch.
                    // Negative codes and 401 both show the server's message.
                    int code = jsonObject.optInt("code");
                    if (code < 0) {
                        ToastUtil.getInstance().show(jsonObject.optString("message"));
                    } else if (code == 401) {
                        ToastUtil.getInstance().show(jsonObject.optString("message"));
                    } else {
                        if (jsonObject.has("data")) {
                        }

                    }
                }
            }
        }
    };

    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    @Override
    @RequiresApi(api = 16)
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // 透传消息的处理
        Log.e("GTIntentService", "GTTransmitMessage" + new String(msg.getPayload()));
        // The payload bytes are decoded with the platform default charset and mapped to
        // LetterEvent. Later lines read its message and sender fields, so a payload that leaves
        // them null ends in a NullPointerException.
        LetterEvent letterEvent = JsonUtils.fromJson(new String(msg.getPayload()), LetterEvent.class);

        String activityName = ActivityStack.getInstance().getName();
        // Compared below against the letter's sender_id to decide whether the open conversation is
        // the one this letter belongs to.
        String letterMemberId = ComponentProvider.getInstance().getUserSession().getLetterMemberId();
        Log.e("GTIntentService","GTTransmitMessage"+letterEvent.message+"letterEvent "+letterEvent) ;
        // A notification opens PrivateLetterActivity only when that screen is not current. While
        // it is current, letters whose sender_id matches the open conversation's partner go to the event bus.
        // Any other letter still gets a notification, but one that opens nothing.
        if (!TextUtils.isEmpty(activityName) && activityName.contains("PrivateLetterActivity")) {
            if (!TextUtils.isEmpty(letterMemberId) && letterMemberId.equals(letterEvent.message.sender_id)) {
                Log.e("GTIntentService", "GTTransmitMessageRxBus");
                EventBus.getInstance().post(letterEvent);
            } else {
                Log.e("GTIntentService", "GTTransmitMessagenotificationBuilder");
                notificationBuilder(context, letterEvent, false);
            }
        } else {
            Log.e("GTIntentService", "GTTransmitMessagenotificationBuilder");
            notificationBuilder(context, letterEvent, true);
        }

    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientid);
        // Stored whether or not the user is logged in, so the session holds the latest id either
        // way.
        ComponentProvider.getInstance().getUserSession().setGetuiClientId(clientid);
        // 说明用户已经登录 需要把clientId传送到后场
        if (ComponentProvider.getInstance().getUserSession().isLoggedIn()) {
            // The id goes in the URL path and the body is null. The result is handled by
            // mCallback.
            RequestConfig requestConfig = new RequestConfig("v1/members/me/getui/cids/" + clientid,
                    null, ClientIdResponse.class, RequestConfig.HttpMethod.REQ_PUT, true);
            ComponentProvider.getInstance().getHttpClient().newCall(requestConfig, mCallback);
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        // Only logged, so command receipts trigger no other work.
        Log.e("GTIntentService", "GTCmdMessage=" + cmdMessage.toString());

    }

    private void notificationBuilder(Context context, LetterEvent letterEvent, boolean isOpenActivity) {
        // Casting the millisecond clock to int keeps its low 32 bits, so letters that arrive in
        // different milliseconds get distinct ids and do not replace one another. The same value
        // is the PendingIntent request code below.
        notificationId = (int) System.currentTimeMillis();
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        Intent intent = null;

        if (isOpenActivity) {
            intent = new Intent(context, PrivateLetterActivity.class);
        } else {
            // Carries the same extras as the activity intent but names no component.
            intent = new Intent();
        }

        // The sender's nickname, avatar and id are packed as one LetterOtherInfo extra under the
        // key intent_letter_other.
        intent.putExtra("intent_letter_other", new LetterOtherInfo(letterEvent.sender.nickname, letterEvent.sender.avatar, letterEvent.message.sender_id));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT replaces the extras if a matching PendingIntent with this request
        // code already exists.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentTitle(letterEvent.sender.nickname)
                .setContentText(letterEvent.message.content)//内容
                .setContentIntent(pendingIntent)//意图
                .setTicker(letterEvent.sender.nickname + ": " + letterEvent.message.content)//第一次提示消息的时候显示在通知栏上（跑马灯啊的效果-就是显示一会就没了的那种效果哦）
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setOngoing(false)
                .setDefaults(Notification.DEFAULT_VIBRATE)//振动
                .setSmallIcon(R.mipmap.icon_launcher);

        // Posted under the same id used as the request code above, and removed from the shade when
        // tapped because of setAutoCancel.
        manager.notify(notificationId, builder.build());
    }
}
