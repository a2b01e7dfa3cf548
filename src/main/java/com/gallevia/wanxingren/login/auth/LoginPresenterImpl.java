/*
 * Wires the login screen to LoginModelImpl. The constructor builds the model from the given
 * RequestContext and hands it, with the view, to BasePresenter. Each request method forwards its
 * arguments unchanged through the inherited view field, and each callback forwards through the
 * inherited model field; no method adds checks or state of its own.
 */
package com.gallevia.wanxingren.login.auth;

import android.content.Intent;

import com.gallevia.framework.datatype.request.RequestContext;
import com.gallevia.framework.mvp.BasePresenter;
import com.gallevia.wanxingren.login.response.LoginResponse;

/**
 * 登录处理请求返回的数据
 */
public class LoginPresenterImpl
        extends BasePresenter<LoginContract.LoginModel, LoginContract.LoginView>
        implements LoginContract.LoginPresenter {

    /**
     * A new LoginModelImpl is created for each presenter, so each presenter sends through the
     * RequestContext it was given.
     */
    public LoginPresenterImpl(RequestContext requestContext, LoginContract.LoginView view) {
        super(new LoginModelImpl(requestContext), view);

    }

    @Override
    public void requestCaptcha(boolean shouldCache, String mobile) {
        view.requestCaptcha(shouldCache, mobile);
    }

    @Override
    public void createSession(boolean shouldCache, String mobile, String captcha) {
        view.createSession(shouldCache, mobile, captcha);
    }

    @Override
    public void bindGeTuiCid(boolean shouldCache, String cid) {
        view.bindGeTuiCid(shouldCache, cid);
    }

    @Override
    public void onLoginSuccess(LoginResponse data) {
        model.onLoginSuccess(data);
    }

    @Override
    public void onError(Object ex) {
        model.onError(ex);
    }

    @Override
    public void onCodeSent(LoginResponse.LoginCodeResponse data) {
        model.onCodeSent(data);
    }

    @Override
    public void onCaptchaError(Object o) {
        model.onCaptchaError(o);
    }

    @Override
    public void initViews() {
        model.initViews();
    }

    @Override
    public void onActivityResult(int requestCode,  Intent data) {
        model.onActivityResult(requestCode,data);
    }

}
