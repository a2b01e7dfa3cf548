/*
 * Declares the three roles of the login screen. LoginModel lists the outgoing requests: captcha,
 * session and push client id. LoginView lists the callbacks for their results, plus view setup and
 * activity results. LoginPresenter extends both, so one object can take request calls and receive
 * the callbacks.
 */
package com.gallevia.wanxingren.login.auth;

import android.content.Intent;

import com.gallevia.framework.mvp.MvpModel;
import com.gallevia.framework.mvp.MvpPresenter;
import com.gallevia.framework.mvp.MvpView;
import com.gallevia.wanxingren.login.response.LoginResponse;

/**
 * 登录
 */
public interface LoginContract {

    /**
     * 把所有的动作封装在一个接口中
     * V 和 P 或者不写任何方法， 实现对应的动作回调通过其实现的接口内部中
     */
    interface LoginPresenter extends MvpPresenter, LoginModel, LoginView {}

    /**
     * 这里写的是请求动作
     */
    interface LoginModel extends MvpView {
        void requestCaptcha(boolean shouldCache, String mobile);

        void createSession(boolean shouldCache, String mobile, String captcha);

        void bindGeTuiCid(boolean shouldCache, String cid);
    }

    /**
     * 负责回调
     */
    interface LoginView extends MvpModel {

        /**
         * 登录成功
         */
        void onLoginSuccess(LoginResponse user);

        void onError(Object ex);

        void onCodeSent(LoginResponse.LoginCodeResponse data);

        void onCaptchaError(Object o);

        void initViews();

        void onActivityResult(int requestCode, Intent data);
    }
}
