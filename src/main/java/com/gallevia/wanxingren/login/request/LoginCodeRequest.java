/*
 * Request body for an SMS captcha, carrying only the mobile number.
 */
package com.gallevia.wanxingren.login.request;

import com.gallevia.framework.datatype.config.RequestData;

public class LoginCodeRequest extends RequestData {

    public String mobile;

    public LoginCodeRequest(String mobile) {
        this.mobile = mobile;
    }

}
