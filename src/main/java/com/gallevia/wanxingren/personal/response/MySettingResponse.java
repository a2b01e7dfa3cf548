/*
 * Response that wraps one member record, reusing the login response's Member type.
 */
package com.gallevia.wanxingren.personal.response;

import com.gallevia.framework.datatype.response.BaseResponse;
import com.gallevia.wanxingren.login.response.LoginResponse;

public class MySettingResponse extends BaseResponse{
    public LoginResponse.Member member;
}
