/*
 * Request body for opening a member session, carrying the mobile number and the SMS captcha that
 * was entered.
 */
package com.gallevia.wanxingren.login.request;

import com.gallevia.framework.datatype.config.RequestData;

public class LoginSessionRequest extends RequestData {

    public String mobile;
    public String captcha;

    public LoginSessionRequest(String mobile, String captcha) {
        this.mobile = mobile;
        this.captcha = captcha;
    }
}
