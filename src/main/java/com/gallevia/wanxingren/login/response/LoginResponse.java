/*
 * Response types for the login flow: the session reply with its member profile and new-user flag,
 * and the captcha reply.
 */
package com.gallevia.wanxingren.login.response;

import com.gallevia.framework.datatype.response.BaseResponse;

import java.util.ArrayList;

public class LoginResponse extends BaseResponse {

    public Member member;

    /**
     * 可能为null
     */
    public String rename_card;

    public boolean is_new;

    public class Member extends BaseResponse{

        public String _id;
        public String mobile;
        public String nickname;
        public String avatar;
        public String signature;
        public String constellation;

        /**
         * Boxed Integer, so unlike is_artist it can hold null.
         */
        public Integer gender;

        public String birthdate;
        public String years;
        public ArrayList<String> location;
        public boolean is_artist;

    }

    /**
     * 解析 获取验证码信息
     */
    public class LoginCodeResponse extends BaseResponse{
        /**
         * The only field of the class that LoginModelImpl.requestCaptcha asks the captcha reply to
         * be parsed into.
         */
        public int freezing_seconds;
    }
}
