/*
 * Request data for paging letters: previous page info as raw JSON, plus a message string.
 */
package com.gallevia.wanxingren.message.request;

import com.google.gson.JsonObject;
import com.gallevia.framework.datatype.config.RequestData;

public class PrivateLettersRequest extends RequestData {

    public JsonObject prev_page_info;

    public String message;

}
