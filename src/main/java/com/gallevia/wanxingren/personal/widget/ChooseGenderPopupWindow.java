/*
 * Shows a bottom popup for choosing a gender and reports the choice to an
 * OnGenderSelectedListener. The constructor binds the option views from the base class's mRootView
 * and slides the window panel in; each option click then reports a value and closes. Secrecy
 * reports null, man 1 and women 0, while cancel and a tap on the surrounding background close
 * without reporting. Closing goes through the overridden dismiss, which plays an exit animation
 * and calls the base dismiss only when that animation ends.
 */
package com.gallevia.wanxingren.personal.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallevia.framework.view.popupwindow.BasePopupWindow;
import com.gallevia.wanxingren.R;

/**
 * Bottom popup offering secrecy, man, women and cancel; the choice goes to the OnGenderSelectedListener and
 * the popup then closes.
 */
public class ChooseGenderPopupWindow extends BasePopupWindow implements View.OnClickListener {
    private RelativeLayout backGroundLayout;
    private TextView mSecrecy;
    private TextView mMan;
    private TextView mWomen;
    private TextView mCancel;
    private LinearLayout windowLayout;

    private OnGenderSelectedListener listener;

    /**
     * findView must run before initAnim, because initAnim animates windowLayout, which findView
     * assigns.
     */
    public ChooseGenderPopupWindow(Context context, View anchor, OnGenderSelectedListener listener) {
        super(context, anchor);
        this.listener = listener;
        findView();
        initData();
        initAnim();
    }

    /**
     * Replays the same entry animation as initAnim, for when the popup is shown again after
     * construction.
     */
    public void startAnim() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.popup_up);
        windowLayout.startAnimation(animation);
    }

    /**
     * 查找View
     */
    private void findView() {
        backGroundLayout = (RelativeLayout) mRootView.findViewById(R.id.root);
        windowLayout = (LinearLayout) mRootView.findViewById(R.id.window);

        // A tap on the root layout closes the popup through the animated dismiss below.
        backGroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mSecrecy = (TextView) mRootView.findViewById(R.id.secrecy);
        mSecrecy.setOnClickListener(this);

        mMan = (TextView) mRootView.findViewById(R.id.man);
        mMan.setOnClickListener(this);

        mWomen = (TextView) mRootView.findViewById(R.id.women);
        mWomen.setOnClickListener(this);

        mCancel = (TextView) mRootView.findViewById(R.id.cancel);
        mCancel.setOnClickListener(this);
    }

    private void initAnim() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.popup_up);
        windowLayout.startAnimation(animation);
    }

    private void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.secrecy:
                // The listener must be non-null here, because each option click calls it before
                // closing.
                listener.onGenderSelected(null);
                dismiss();
                break;
            case R.id.man:
                listener.onGenderSelected(1);
                dismiss();
                break;
            case R.id.women:
                listener.onGenderSelected(0);
                dismiss();
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }

    /**
     * Replaces the listener passed to the constructor, so later option clicks report to the new
     * one.
     */
    public void setGenderCallBack(OnGenderSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        // The window panel slides out first, and the popup itself closes only in onAnimationEnd.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.popup_selector_out);

        windowLayout.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The qualified super call reaches the base dismiss; a plain dismiss() would
                // re-enter this override and start the exit animation again.
                ChooseGenderPopupWindow.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    public interface OnGenderSelectedListener {
        /**
         * 选择性别的回调
         *
         * @param gender 1表示男 0表示女
         */
        void onGenderSelected(Integer gender);
    }
}
