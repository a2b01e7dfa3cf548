/*
 * Drives the phone-number and SMS-code login screen. It binds the views, turns buttons on as the
 * inputs grow, and passes captcha and session requests to a LoginPresenterImpl that it creates in
 * its constructor. Network replies come in through handleResult by payload type and through
 * shouldHandleError by URL, and each reply goes to the matching handler on that implementation.
 * One countdown timer locks the get-code button for the server's freeze period, and another
 * shrinks the logo when the phone field gains focus; onStop cancels both. Login ends either
 * directly or, for new members, after the follow-up screen returns request code 1.
 */
package com.gallevia.wanxingren.login.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gallevia.framework.application.ComponentProvider;
import com.gallevia.framework.bus.EventBus;
import com.gallevia.framework.bus.event.GenericEvent;
import com.gallevia.framework.date.ColorUtils;
import com.gallevia.framework.date.PhoneValidator;
import com.gallevia.framework.datatype.request.BasePresenter;
import com.gallevia.framework.datatype.response.ResponseWrapper;
import com.gallevia.framework.view.navigation.ActivityNavigator;
import com.gallevia.uilibrary.widget.ClearEditText;
import com.gallevia.uilibrary.widget.ToastUtil;
import com.gallevia.wanxingren.R;
import com.gallevia.wanxingren.login.activity.AgreementActivity;
import com.gallevia.wanxingren.login.auth.LoginContract;
import com.gallevia.wanxingren.login.auth.LoginPresenterImpl;
import com.gallevia.wanxingren.login.response.LoginResponse;
import com.gallevia.wanxingren.main.tracking.EventTracker;

public class LoginPresenter extends BasePresenter<LoginPresenterImpl>
        implements LoginContract.LoginView {

    private ClearEditText  phoneEdit;
    private EditText       codeEdit;
    private TextView       getCodeButton;
    private TextView       loginButton;
    private TextView       protocolView;
    private ImageView      closeView;
    private ImageView      logoView;
    /**
     * Starts empty rather than null, so the code field's watcher can check its length before any
     * phone digits are typed.
     */
    private String         phoneNumber    = "";
    private CodeCountdownTimer codeTimer;
    private LogoShrinkTimer    logoTimer;
    /**
     * The logo size is captured on the first shrink tick. Zero means it has not been measured yet,
     * and the focus listener keeps starting the shrink only until then.
     */
    private int                logoWidth;
    private int                logoHeight;

    public LoginPresenter(LayoutInflater inflater,
                          ViewGroup container,
                          ActivityNavigator navigator ) {
        super(inflater, container, navigator);
        // The view and the presenter must exist before initViews looks up views through them.
        presenter = new LoginPresenterImpl(this, this);
        presenter.initViews();
    }

    @Override
    public boolean handleResult( ResponseWrapper responseWrapper ) {
        // Returns true only when the payload is a code reply or a login reply, and each is handed
        // to the implementation; any other payload returns false.
        boolean flag = false;
        if ( responseWrapper.data instanceof LoginResponse.LoginCodeResponse ) {
            presenter.onCodeSent((LoginResponse.LoginCodeResponse) responseWrapper.data);
            flag = true;
        } else if ( responseWrapper.data instanceof LoginResponse ) {
            presenter.onLoginSuccess((LoginResponse) responseWrapper.data);
            flag = true;
        }

        return flag;
    }

    @Override
    public boolean shouldHandleError( String url, Object response ) {
        super.shouldHandleError(url, response);
        // Routes are matched by substring of the URL. SMS captcha results go to onCaptchaError,
        // which only toasts String payloads, and session results go to onError.
        if ( url.contains("v1/captchas/sms") ) {
            presenter.onCaptchaError(response);
        } else if ( url.contains("v1/members/sessions") ) {
            presenter.onError(response);
        }
        // Returns true for every URL, including URLs that match neither route.
        return true;
    }

    @Override
    public View getView() {
        return inflate(R.layout.activity_login);
    }

    @Override
    public void onLoginSuccess( LoginResponse response ) {
        // The member id and avatar are stored in the shared user session before any navigation,
        // for both new and returning members.
        ComponentProvider.getInstance().getUserSession().setMemberId(response.member._id);
        ComponentProvider.getInstance().getUserSession().setAvatar(response.member.avatar);
        // New members are sent to the initial-login screen with request code 1, and
        // onActivityResult finishes login when that screen returns RESULT_OK. Returning members
        // finish here with RESULT_OK, a toast and a posted GenericEvent.
        if ( response.is_new ) {
            ARouter.getInstance().build("/activity/initial/login")
                    .withString("intent_nick_name", response.member.nickname)
                    .withString("intent_rename_card", response.rename_card)
                    .navigation((Activity) context, 1);
        } else {
            ToastUtil.getInstance().show("登录成功");
            navigator.setResult(Activity.RESULT_OK);
            EventBus.getInstance().post(new GenericEvent());
            navigator.finish();
        }
        // Push binding needs a stored push client id; a null or empty one skips it. This and the
        // step after it run for both new and returning members.
        final String  cid = ComponentProvider.getInstance().getUserSession().getGetuiClientId();
        if ( !TextUtils.isEmpty(cid) ) {
            presenter.bindGeTuiCid(false, cid);
        }
        EventTracker.trackEvent(context, "登录成功事件");
    }

    @Override
    public void onError( Object response ) {
        ToastUtil.getInstance().show(response);
    }

    @Override
    public void onCodeSent( LoginResponse.LoginCodeResponse response ) {
        ToastUtil.getInstance().show("获取验证码成功");
        // The server's freeze time is in seconds and is converted to milliseconds with one tick
        // per second; for example, 60 seconds becomes a 60000 ms countdown with 1000 ms ticks.
        codeTimer = new CodeCountdownTimer(response.freezing_seconds * 1000, 1000);
        codeTimer.start();
    }

    @Override
    public void onCaptchaError( Object response ) {
        if ( response instanceof String ) {
            ToastUtil.getInstance().show(response);
        }
    }

    @Override
    public void initViews() {
        // Registers this presenter as the click listener for the close, get-code, login and
        // protocol views, and then attaches the input watchers and the focus listener that drive
        // button states and the logo.
        logoView = findView(R.id.logo);
        closeView = findView(R.id.iv_close);
        closeView.setOnClickListener(this);
        phoneEdit = findView(R.id.edt_phone);
        codeEdit = findView(R.id.edt_code);
        getCodeButton = findView(R.id.tv_get_code);
        getCodeButton.setOnClickListener(this);
        loginButton = findView(R.id.tv_login);
        loginButton.setOnClickListener(this);
        protocolView = findView(R.id.tv_protocol);
        protocolView.setOnClickListener(this);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

            }

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count ) {
                phoneNumber = s.toString();
                // The get-code button is turned on at 11 or more characters. The number's format
                // is checked separately by PhoneValidator when the button is clicked.
                if ( s.toString().length() >= 11 ) {
                    getCodeButton.setTextColor(ColorUtils.getColor(R.color.color_FFFFFF));
                    getCodeButton.setEnabled(true);
                } else {
                    getCodeButton.setTextColor(ColorUtils.getColor(R.color.color_828282));
                    getCodeButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged( Editable s ) {

            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

            }

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count ) {
                // Login is turned on only when the code has at least 6 characters and the phone
                // text has at least 11. Only this watcher updates the login button, so later edits
                // to the phone field do not change its state.
                if ( s.toString().length() >= 6 && phoneNumber.length() >= 11 ) {
                    loginButton.setTextColor(ColorUtils.getColor(R.color.color_FFFFFF));
                    loginButton.setBackgroundResource(R.mipmap.btn_login_bg_press);
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setTextColor(ColorUtils.getColor(R.color.color_828282));
                    loginButton.setBackgroundResource(R.mipmap.btn_login_bg_nomal);
                    loginButton.setEnabled(false);
                }

                // The keyboard is hidden only when the code is exactly 6 characters long, not on
                // longer input.
                if(s.toString().length() == 6){
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(codeEdit.getWindowToken(), 0);
                }
            }

            @Override
            public void afterTextChanged( Editable s ) {

            }
        });

        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange( View v, boolean hasFocus ) {
                // The focus state is passed to the ClearEditText's own flag. The clear icon shows
                // only while the field has focus and contains text.
                phoneEdit.setHasFocus(hasFocus);
                if ( hasFocus ) {
                    // The shrink runs only until logoWidth has been measured. Any pending timer is
                    // cancelled first so that two shrinks never run together; a 200 ms run with a
                    // 1 ms interval asks for frequent ticks.
                    if ( logoWidth <= 0 ) {
                        if ( logoTimer != null ) {
                            logoTimer.cancel();
                        }
                        logoTimer = new LogoShrinkTimer(200, 1);
                        logoTimer.start();
                    }
                    phoneEdit.setClearIconVisible(phoneEdit.getText().length() > 0);
                } else {
                    phoneEdit.setClearIconVisible(false);
                }
            }
        });

    }

    @Override
    public void onActivityResult( int requestCode, Intent data ) {
        // Only request code 1, the one used to launch the initial-login screen for new members, is
        // handled. It ends login the same way the returning-member path does.
        switch ( requestCode ) {
            case 1:
                ToastUtil.getInstance().show("登录成功");
                EventBus.getInstance().post(new GenericEvent());
                navigator.setResult(Activity.RESULT_OK);
                navigator.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick( View v ) {
        super.onClick(v);
        switch ( v.getId() ) {
            case R.id.iv_close:
                navigator.finish();
                break;

            case R.id.tv_get_code:
                // Eleven characters only turns the button on; PhoneValidator checks the whole
                // number here, and an invalid number gets a toast with no request sent.
                if ( !PhoneValidator.isValid(phoneNumber) ) {
                    ToastUtil.getInstance().show("手机号有误，请重新输入");
                    return;
                }
                codeEdit.requestFocus();
                presenter.requestCaptcha(true, phoneNumber);
                break;

            case R.id.tv_login:
                // The click is tracked before validation, so invalid attempts are counted as well.
                EventTracker.trackEvent(context, "登录键点击事件");
                if ( !PhoneValidator.isValid(phoneNumber) ) {
                    ToastUtil.getInstance().show("手机号有误，请重新输入");
                    return;
                }

                // The code text is sent as typed. The button can only be clicked once the code has
                // 6 or more characters.
                presenter.createSession(true, phoneNumber, codeEdit.getText().toString());
                break;

            case R.id.tv_protocol:
                navigator.startNewActivity(new Intent(context, AgreementActivity.class));
                break;
        }
    }

    /**
     * Cancels whichever timers have been created. A timer left running would keep updating the
     * button text or the logo size.
     */
    public void onStop() {
        if ( codeTimer != null ) {
            codeTimer.cancel();
        }
        if ( logoTimer != null ) {
            logoTimer.cancel();
        }
    }

    public class CodeCountdownTimer extends CountDownTimer {

        public CodeCountdownTimer( long millisInFuture, long countDownInterval ) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick( long l ) {
            // Shows the whole seconds left by integer division, so 45300 ms shows 45. The button
            // stays disabled on every tick.
            getCodeButton.setText(String.valueOf(l / 1000));
            getCodeButton.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // Turns the button back on and restores its label whatever the phone field holds at
            // that moment.
            getCodeButton.setEnabled(true);
            getCodeButton.setText(ColorUtils.getString(R.string.str_login_get_code));

        }
    }

    /**
     * Scales the logo from its full size down to half as the countdown runs out.
     */
    public class LogoShrinkTimer extends CountDownTimer {

        public LogoShrinkTimer( long millisInFuture, long countDownInterval ) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick( long l ) {
            Log.e("Tag", "" + l);
            ViewGroup.LayoutParams layoutParams = logoView.getLayoutParams();
            if ( logoWidth == 0 ) {
                logoWidth = logoView.getWidth();
                logoHeight = logoView.getHeight();
            }
            // The size is full × (l + 200) / 400, which is full at l = 200 and half at l = 0. For
            // example, a width of 300 at l = 100 gives 300 × 300 / 400 = 225. The base size is
            // read only once, so each tick scales from the original size rather than the shrunk
            // one.
            layoutParams.width = logoWidth * ((int) l + 200) / 400;
            layoutParams.height = logoHeight * ((int) l + 200) / 400;
            Log.e("width", "" + logoWidth * ((int) l + 200) / 400);
            logoView.setLayoutParams(layoutParams);
        }

        @Override
        public void onFinish() {

        }
    }


}
