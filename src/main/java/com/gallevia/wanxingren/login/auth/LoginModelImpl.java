/*
 * Builds a RequestConfig for each login request and passes it to the requestContext inherited from
 * BaseModel. These are a POST asking for an SMS captcha, a POST that opens a member session from
 * mobile and captcha, and a PUT that binds a GeTui push client id to the current member. Each
 * method only sends; results come back through whatever requestContext does with the response
 * class named in the config.
 */
package com.gallevia.wanxingren.login.auth;

import com.gallevia.framework.datatype.config.RequestConfig;
import com.gallevia.framework.datatype.request.RequestContext;
import com.gallevia.framework.mvp.BaseModel;
import com.gallevia.wanxingren.getui.ClientIdResponse;
import com.gallevia.wanxingren.login.request.LoginCodeRequest;
import com.gallevia.wanxingren.login.request.LoginSessionRequest;
import com.gallevia.wanxingren.login.response.LoginResponse;

/**
 * 登录数据请求
 */
public class LoginModelImpl extends BaseModel implements LoginContract.LoginModel {

    public LoginModelImpl(RequestContext requestContext) {
        super(requestContext);
    }

    /**
     * 请求验证码
     */
    @Override
    public void requestCaptcha(boolean shouldCache, String mobile) {
        // Each request here passes shouldCache unchanged as the last RequestConfig argument and sets
        // retryOnError before handing the config to requestContext.
        LoginCodeRequest data = new LoginCodeRequest(mobile);
        // The body is a LoginCodeRequest holding only the mobile number, and the reply is parsed
        // as LoginCodeResponse.
        RequestConfig config = new RequestConfig("v1/captchas/sms",
                data, LoginResponse.LoginCodeResponse.class,
                RequestConfig.HttpMethod.REQ_POST, shouldCache);
        config.retryOnError = true;
        requestContext.sendRequest(config);
    }

    @Override
    public void createSession(boolean shouldCache, String mobile, String captcha) {
        LoginSessionRequest data = new LoginSessionRequest(mobile, captcha);
        RequestConfig config = new RequestConfig("v1/members/sessions",
                data, LoginResponse.class,
                RequestConfig.HttpMethod.REQ_POST, shouldCache);
        config.retryOnError = true;
        requestContext.sendRequest(config);
    }

    @Override
    public void bindGeTuiCid(boolean shouldCache, String cid) {
        // The cid is appended to the path as is, so a cid of "abc" targets
        // v1/members/me/getui/cids/abc, and no body is sent.
        RequestConfig config = new RequestConfig(
                "v1/members/me/getui/cids/" + cid, null, ClientIdResponse.class,
                RequestConfig.HttpMethod.REQ_PUT, shouldCache);
        config.retryOnError = true;
        requestContext.sendRequest(config);
    }
}
