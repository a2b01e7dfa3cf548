/*
 * Shows a popup that previews the image at a path as a screen-wide square, with save and cancel
 * buttons. The constructor stores the listener and path, binds the views, loads the image and then
 * plays the left-slide opening animation. A background tap, cancel or save each goes through
 * dismiss, which plays an exit animation and closes the window only when it ends. Save also calls
 * the listener 400 ms later.
 */
package com.gallevia.wanxingren.personal.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallevia.framework.date.DensityUtil;
import com.gallevia.framework.view.popupwindow.BasePopupWindow;
import com.gallevia.wanxingren.R;

public class ChangeHeadPopupWindow extends BasePopupWindow implements View.OnClickListener {

    private RelativeLayout backGroundLayout;
    private LinearLayout windowLayout;
    private TextView mSave;
    private TextView mCancel;
    /**
     * Must be non-null by the time save is tapped; it is called without a check.
     */
    private OnSaveListener listener;
    private ImageView mHead;
    private String mImagePath = "";

    public interface OnSaveListener {
        void onSave();
    }

    /**
     * Replays the upward entry animation on demand; the constructor itself uses the left slide.
     */
    public void startAnim() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.popup_up);
        windowLayout.startAnimation(animation);
    }


    public ChangeHeadPopupWindow(Context context, View parentView, OnSaveListener listener, String path) {
        super(context, parentView);
        this.listener = listener;
        // The path is stored before findView, which hands it to Glide at once. initAnim needs
        // windowLayout, so it runs after findView.
        mImagePath = path;
        findView();
        initData();
        initAnim();
    }

    private void findView() {
        backGroundLayout = (RelativeLayout) mRootView.findViewById(R.id.root);
        windowLayout = (LinearLayout) mRootView.findViewById(R.id.window);
        backGroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mHead = (ImageView) mRootView.findViewById(R.id.head);

        ViewGroup.LayoutParams layoutParams = mHead.getLayoutParams();

        // Width and height both take the screen width; a screen width of 1080 gives a 1080 by 1080
        // preview.
        layoutParams.width = DensityUtil.getScreenWidth();
        layoutParams.height = DensityUtil.getScreenWidth();
        mHead.setLayoutParams(layoutParams);

        Glide.with(context).load(mImagePath).into(mHead);

        mSave = (TextView) mRootView.findViewById(R.id.save);
        mSave.setOnClickListener(this);

        mCancel = (TextView) mRootView.findViewById(R.id.cancel);
        mCancel.setOnClickListener(this);
    }

    private void initAnim() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.popup_left);
        windowLayout.startAnimation(animation);
    }

    private void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                dismiss();
                // onSave is posted on mHead 400 ms later, so the exit animation started by dismiss
                // runs first.
                mHead.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSave();
                    }
                },400L);

                break;
            case R.id.cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void dismiss() {

        // super.dismiss runs only from onAnimationEnd, so the window stays open until the exit
        // animation finishes.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.popup_right);
        windowLayout.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ChangeHeadPopupWindow.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

}
