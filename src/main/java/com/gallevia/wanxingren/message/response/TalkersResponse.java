/*
 * Talker list response: a total, one entry per conversation, and member records in a map keyed by
 * string, kept apart from the entries.
 */
package com.gallevia.wanxingren.message.response;

import com.gallevia.framework.datatype.response.BaseResponse;
import com.gallevia.wanxingren.login.response.LoginResponse;

import java.util.ArrayList;
import java.util.HashMap;

public class TalkersResponse extends BaseResponse {

    public int total;

    public ArrayList<TalkerResponse> talkers;

    public HashMap<String, LoginResponse.Member> members;

    /**
     * Non-static inner class, so each instance needs an enclosing TalkersResponse; it describes
     * one conversation through with_member_id, its last content and total_unread.
     */
    public class TalkerResponse extends BaseResponse {

        public int total_unread;

        public String sender_id;

        public String receiver_id;

        public String with_member_id;

        public long created_time;

        public boolean is_sender;

        public String content;

    }

}
