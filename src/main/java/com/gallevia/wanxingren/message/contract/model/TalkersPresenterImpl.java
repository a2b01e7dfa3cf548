/*
 * Requests the conversation list from v1/members/me/talkers with retry on error turned on.
 * loadTalkers can also ask for one conversation to be marked read. onDestroy sends the same list
 * request with caching on and no conversation marked, while onCreate and onStop do nothing.
 */
package com.gallevia.wanxingren.message.contract.model;

import android.text.TextUtils;

import com.gallevia.framework.datatype.config.RequestConfig;
import com.gallevia.framework.datatype.request.RequestContext;
import com.gallevia.framework.mvp.BaseModel;
import com.gallevia.wanxingren.message.contract.TalkersContract;
import com.gallevia.wanxingren.message.request.MessageRequest;
import com.gallevia.wanxingren.message.response.TalkersResponse;

public class TalkersPresenterImpl extends BaseModel implements TalkersContract.TalkersView {
    public TalkersPresenterImpl(RequestContext requestContext) {
        super(requestContext);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        MessageRequest messageRequest = new MessageRequest();
        // Same endpoint and response type as loadTalkers, with shouldCache fixed to true.
        RequestConfig config = new RequestConfig("v1/members/me/talkers", messageRequest, TalkersResponse.class, RequestConfig.HttpMethod.REQ_GET, true);
        config.retryOnError = true;
        requestContext.sendRequest(config);
    }

    /**
     * 拉取数据
     */
    @Override
    public void loadTalkers(boolean shouldCache, String readWithMemberId) {
        MessageRequest messageRequest = new MessageRequest();
        // With a null or empty readWithMemberId, no conversation is marked read. The list is only
        // fetched.
        if (!TextUtils.isEmpty(readWithMemberId)) {
            messageRequest.setRead_with_member_id(readWithMemberId); // 标签;将哪一个talker标记为已读
        }

        RequestConfig config = new RequestConfig("v1/members/me/talkers", messageRequest, TalkersResponse.class, RequestConfig.HttpMethod.REQ_GET, shouldCache);
        // Set on a config built for this call, so it applies to this request only.
        config.retryOnError = true;
        requestContext.sendRequest(config);
    }
}
