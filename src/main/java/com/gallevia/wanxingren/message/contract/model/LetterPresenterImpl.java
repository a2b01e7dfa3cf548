/*
 * Sends the network requests for one conversation through the RequestContext held by
 * JsonDataHolder: a GET for a page of letters exchanged with a given member, and a POST that sends
 * a letter. The JSON stored with setData is attached to each page request as prev_page_info. What
 * was stored before a loadLetters call therefore decides which page info goes out. How the
 * responses are handled is left to the request context.
 */
package com.gallevia.wanxingren.message.contract.model;

import com.google.gson.JsonObject;
import com.gallevia.framework.datatype.config.RequestConfig;
import com.gallevia.framework.datatype.request.RequestContext;
import com.gallevia.framework.mvp.JsonDataHolder;
import com.gallevia.wanxingren.message.contract.LetterContract;
import com.gallevia.wanxingren.message.request.LetterRequest;
import com.gallevia.wanxingren.message.request.PrivateLettersRequest;
import com.gallevia.wanxingren.message.response.PrivateLettersResponse;
import com.gallevia.wanxingren.message.response.SendLetterResponse;

public class LetterPresenterImpl extends JsonDataHolder implements LetterContract.LetterActions {
    public LetterPresenterImpl(RequestContext requestContext) {
        super(requestContext);
    }

    @Override
    public void loadLetters(String withMemberID, boolean shouldCache) {
        PrivateLettersRequest lettersRequest = new PrivateLettersRequest();
        lettersRequest.prev_page_info = getData();
        // The member id is joined into the path as given; an id of x gives
        // v1/members/me/talkers/x/messages.
        RequestConfig requestConfig = new RequestConfig("v1/members/me/talkers/" + withMemberID + "/messages", lettersRequest, PrivateLettersResponse.class, RequestConfig.HttpMethod.REQ_GET, shouldCache);
        requestContext.sendRequest(requestConfig);
    }

    /**
     * 保存私信记录
     */
    @Override
    public void setData(JsonObject data) {
        // Only delegates; the stored object is what loadLetters later reads back with getData.
        super.setData(data);
    }

    @Override
    public void sendLetter(String content, String receiverId, boolean shouldCache) {
        LetterRequest letterRequest = new LetterRequest();
        letterRequest.content = content;
        letterRequest.receiver_id = receiverId;

        RequestConfig requestConfig = new RequestConfig("v1/members/messages", letterRequest, SendLetterResponse.class, RequestConfig.HttpMethod.REQ_POST, shouldCache);
        requestContext.sendRequest(requestConfig);
    }
}
