/*
 * Response with a page of letters and its page info kept as raw JSON.
 */
package com.gallevia.wanxingren.message.response;

import com.google.gson.JsonObject;
import com.gallevia.framework.datatype.response.BaseResponse;

import java.util.ArrayList;

public class PrivateLettersResponse extends BaseResponse {

    public ArrayList<LetterResponse> messages;

    public JsonObject page_info;
}
