/*
 * Runs the nickname editing screen: it fills the input with the current name and, on save, checks
 * the text with PhoneValidator.validate before asking the presenter to send it. handleResult
 * routes an UpInfoResponse to onUpdateSuccess, which returns the typed name as intent_nick_name
 * and closes the screen. Errors go through shouldHandleError to showHint, which animates a message
 * in and hides it when the animation ends.
 */
package com.gallevia.wanxingren.personal.controller;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.gallevia.framework.date.PhoneValidator;
import com.gallevia.framework.datatype.request.BasePresenter;
import com.gallevia.framework.datatype.response.ResponseWrapper;
import com.gallevia.framework.view.navigation.ActivityNavigator;
import com.gallevia.uilibrary.widget.ToastUtil;
import com.gallevia.wanxingren.R;
import com.gallevia.wanxingren.personal.contract.SignatureContract;
import com.gallevia.wanxingren.personal.presenter.SignaturePresenter;
import com.gallevia.wanxingren.personal.response.UpInfoResponse;

/**
 * 修改昵称
 */
public class NickNameView extends BasePresenter<SignaturePresenter> implements SignatureContract.SignatureEditView {

    /**
     * Only used to prefill the input; it must not be null, because initViews reads its length.
     */
    private String nickName;
    private EditText nickNameInput;
    private TextView saveButton, hintView;

    public NickNameView(LayoutInflater inflater, ViewGroup container, ActivityNavigator activityNavigator, String nickName) {
        super(inflater, container, activityNavigator);
        this.nickName = nickName;
        // The presenter must be assigned before the next line, which reaches initViews through it.
        // This view fills both constructor arguments.
        this.presenter = new SignaturePresenter(this, this);
        presenter.initViews();
    }

    @Override
    public boolean handleResult(ResponseWrapper responseWrapper) {
        Object object = responseWrapper.data;
        if (object instanceof UpInfoResponse) {
            presenter.onUpdateSuccess((UpInfoResponse) object);
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldHandleError(String s, Object object) {
        presenter.showHint(object);
        // Returns false after showing the hint, so the error is reported as not handled here.
        return false;
    }


    @Override
    public View getView() {
        return inflate(R.layout.activity_up_nickname);
    }

    @Override
    public void onUpdateSuccess(UpInfoResponse upInfoResponse) {
        Intent intent = new Intent();
        // The text is read when the reply arrives, not when save was pressed, so any edits made
        // while the request was pending are what the caller receives.
        intent.putExtra("intent_nick_name", nickNameInput.getText().toString());
        navigator.setResult(Activity.RESULT_OK, intent);
        navigator.finish();
        ToastUtil.getInstance().show("修改成功");

    }


    @Override
    public void initViews() {
        nickNameInput = findView(R.id.name);
        nickNameInput.setText(nickName);
        // Places the cursor after the prefilled name; for example, a four-character name gives
        // index 4.
        nickNameInput.setSelection(nickName.length());

        saveButton = findView(R.id.save);
        hintView = findView(R.id.hint);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that fails this check only shows a toast, and nothing is sent.
                if (PhoneValidator.validate(nickNameInput.getText().toString())) {
                    presenter.updateNickName(nickNameInput.getText().toString(), true);
                } else {
                    ToastUtil.getInstance().show(Integer.valueOf(R.string.str_login_inspect_nickname));
                }
            }
        });

    }

    @Override
    public void showHint(Object errorCodeOrMsg) {
        hintView.setVisibility(View.VISIBLE);
        hintView.setText(errorCodeOrMsg.toString());
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.personl_message_show);
        hintView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hintView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
