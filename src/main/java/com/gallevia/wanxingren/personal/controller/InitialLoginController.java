/*
 * Drives the first-login naming screen: an edit box for the nickname, a save button whose label
 * follows whether the box is empty, and an avatar that can be replaced through an image picker.
 * Saving with an empty box finishes with RESULT_OK. A non-empty name is checked and sent with the
 * rename card through AddressPresenter, and the screen finishes when an UpNickNameResponse
 * arrives. Avatar changes go pick, STS token, upload. Every error is shown as an animated hint,
 * and focusing the name box plays a short shrink of the avatar driven by HeadShrinkTimer.
 */
package com.gallevia.wanxingren.personal.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallevia.framework.bus.EventBus;
import com.gallevia.framework.date.PhoneValidator;
import com.gallevia.framework.datatype.request.BasePresenter;
import com.gallevia.framework.datatype.response.AliyunOssResponse;
import com.gallevia.framework.datatype.response.ResponseWrapper;
import com.gallevia.framework.view.activity.ImageAllActivity;
import com.gallevia.framework.view.navigation.ActivityNavigator;
import com.gallevia.uilibrary.widget.ToastUtil;
import com.gallevia.wanxingren.R;
import com.gallevia.wanxingren.personal.contract.AddressContract;
import com.gallevia.wanxingren.personal.presenter.AddressPresenter;
import com.gallevia.wanxingren.personal.eventmodel.ProfileRefreshEvent;
import com.gallevia.wanxingren.personal.response.UpInfoResponse;
import com.gallevia.wanxingren.personal.response.UpNickNameResponse;
import com.gallevia.wanxingren.personal.widget.ChangeHeadPopupWindow;

import java.io.Serializable;

public class InitialLoginController extends BasePresenter<AddressPresenter> implements AddressContract.AddressRecord {

    private EditText nameEdit;
    private TextView saveView;
    private ImageView headImage;
    private ChangeHeadPopupWindow headPopup;

    /**
     * Avatar size captured on the first timer tick; the shrink is computed from it, so a repeated
     * run starts again from full size.
     */
    private int headBaseWidth;
    private int headBaseHeight;
    private String pickedPath;
    private TextView hintView;
    private HeadShrinkTimer shrinkTimer;
    private String renameCard;
    /**
     * Path handed to the head popup; starts as "http" and becomes the picked local path once its
     * upload starts.
     */
    private String previewPath = "http";
    private String nickname;

    public InitialLoginController(LayoutInflater inflater, ViewGroup container, ActivityNavigator navigator, String nickname) {
        super(inflater, container, navigator);
        // Stored before the presenter is created, since initViews writes it into the edit box.
        this.nickname = nickname;
        presenter = new AddressPresenter(this, this);
        presenter.initViews();
    }

    public void setRenameCard(String renameCard) {
        this.renameCard = renameCard;
    }

    @Override
    public boolean handleResult(ResponseWrapper wrapper) {

        if (wrapper.data instanceof UpInfoResponse) {
            ToastUtil.getInstance().show("修改成功");
            EventBus.getInstance().post(new ProfileRefreshEvent());
            return true;
        } else if (wrapper.data instanceof UpNickNameResponse) {
            ToastUtil.getInstance().show("修改成功");
            EventBus.getInstance().post(new ProfileRefreshEvent());
            navigator.setResult(Activity.RESULT_OK);
            navigator.finish();
            return true;
        } else if (wrapper.data instanceof AliyunOssResponse) {
            // Pairs the token response with the path saved in onActivityResult and points the
            // popup preview at that path.
            previewPath = pickedPath;
            presenter.startUpload((AliyunOssResponse) wrapper.data, pickedPath);
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldHandleError(String action,  Object object) {
        // Every error, for any action, is shown through the presenter as a hint, and returning
        // true marks it handled.
        presenter.showHint(object);
        return true;
    }

    @Override
    public View getView() {
        return inflate(R.layout.activity_initial_login);
    }

    @Override
    public void initViews() {
        nameEdit = findView(R.id.name);
        // Set before the watcher is attached and before saveView is found: the watcher writes to
        // saveView, so moving this below addTextChangedListener would run the watcher while
        // saveView is still null.
        nameEdit.setText(nickname);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty box gives the skip-naming label and anything else the finish-naming
                // label; the initial nickname does not trigger this, so the starting label comes
                // from the layout.
                if (s.length() == 0) {
                    saveView.setText("不取名了，赶快出发");
                } else {
                    saveView.setText("完成取名，赶快出发");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        saveView = findView(R.id.save);
        saveView.setOnClickListener(this);
        headImage = findView(R.id.image_head);
        headImage.setOnClickListener(this);

        hintView = findView(R.id.hint);
        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Cancelled first, so two timers never resize the avatar at once.
                    if (shrinkTimer != null) shrinkTimer.cancel();
                    // A 200 ms run ticking about every millisecond; onTick does the resizing.
                    shrinkTimer = new HeadShrinkTimer(200, 1);
                    shrinkTimer.start();
                }
            }
        });
    }

    @Override
    public void showHint(Object object) {
        // Shown, animated, then hidden again when the animation ends.
        hintView.setVisibility(View.VISIBLE);
        hintView.setText(object.toString());
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.personl_message_show);
        hintView.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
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

    @Override
    public void onActivityResult(int requestCode, Intent data) {
        // Only the image picker result, request code 11, is handled; the activity forwards
        // RESULT_OK results only.
        switch (requestCode) {

            case 11:
                if (data != null) {
                    Serializable serializableExtra = data.getSerializableExtra("key_intent_url");
                    if (serializableExtra != null) {
                        pickedPath = (String) serializableExtra;
                        Glide.with(context).load("file://" + pickedPath).into(headImage);
                    }
                    // Starts the upload chain; the token answer comes back to handleResult as an
                    // AliyunOssResponse.
                    presenter.requestStsToken();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.save:
                // An empty name skips the server and leaves with RESULT_OK, the same as pressing
                // back.
                if (nameEdit.getText().toString().length() == 0) {
                    navigator.setResult(Activity.RESULT_OK);
                    navigator.finish();
                    return;
                }
                // The rename card sent with the name is the one given by the activity.
                if (PhoneValidator.validate(nameEdit.getText().toString())) {

                    presenter.updateNickName(nameEdit.getText().toString(), renameCard, true);
                } else {
                    // A rejected name shows a toast and keeps the screen open.
                    ToastUtil.getInstance().show(Integer.valueOf(R.string.str_login_inspect_nickname));
                }
                break;
            case R.id.image_head:
                // A new popup on each tap, so it gets the current previewPath; the picker asks for
                // one image without clipping.
                headPopup = new ChangeHeadPopupWindow
                        (context, LayoutInflater.from(context).inflate(R.layout.popupwindow_change_head, null),
                                new ChangeHeadPopupWindow.OnSaveListener() {
                                    @Override
                                    public void onSave() {
                                        Intent intent = new Intent(context, ImageAllActivity.class);
                                        intent.putExtra("select_multi", false);
                                        intent.putExtra("can_add_image_size", 1);
                                        navigator.startNewActivityForResult(
                                                intent, 11);
                                    }
                                }, previewPath);
                headPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                headPopup.showAtLocation(headImage, Gravity.BOTTOM, 0, 0);
                break;
        }
    }

    public class HeadShrinkTimer extends CountDownTimer {

        public HeadShrinkTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Width and height go from full size with 200 ms remaining toward half at 0, as scale
            // = (remaining + 200) / 400; for a 160-pixel base with 100 ms left, 160 * 300 / 400 =
            // 120.
            ViewGroup.LayoutParams params = headImage.getLayoutParams();
            // Zero means not yet captured, so the base is taken once from the layout params on the
            // first tick.
            if (headBaseWidth == 0) {
                headBaseWidth = params.width;
                headBaseHeight = params.height;
            }
            // Multiplying before dividing keeps integer precision; dividing first would round the
            // factor to 0 or 1.
            params.width = headBaseWidth * ((int) millisUntilFinished + 200) / 400;
            params.height = headBaseHeight * ((int) millisUntilFinished + 200) / 400;
            headImage.setLayoutParams(params);
        }

        @Override
        public void onFinish() {

        }

    }

    /**
     * Stops a running shrink when the screen stops.
     */
    public void onStop() {
        if (shrinkTimer != null) shrinkTimer.cancel();
    }

    @Override
    public boolean launchBack() {
        navigator.setResult(Activity.RESULT_OK);
        navigator.finish();
        return true;
    }
}
