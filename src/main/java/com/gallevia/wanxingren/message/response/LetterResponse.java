/*
 * One letter from a response; receiver_id, sender_id and content start as empty strings rather
 * than null, and created_time is a long.
 */
package com.gallevia.wanxingren.message.response;

import com.gallevia.framework.datatype.response.BaseResponse;

public class LetterResponse extends BaseResponse {

    public String receiver_id = "";

    public String sender_id = "";

    public String content = "";

    public boolean is_artist;

    public long created_time;

    public boolean isShowTime;

    public boolean is_read;
}
