/*
 * Response with the same single member field as UpInfoResponse.
 */
package com.gallevia.wanxingren.personal.response;

import com.gallevia.framework.datatype.response.BaseResponse;
import com.gallevia.wanxingren.login.response.LoginResponse;

public class UpNickNameResponse extends BaseResponse{
    public LoginResponse.Member member;
}
