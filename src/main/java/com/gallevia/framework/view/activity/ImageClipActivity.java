/*
 * Shows one image for clipping and returns the clipped result. The path arrives as
 * "key_intent_url" and Glide loads it into the photo view inside ClipPhotoLayout. Confirm puts the
 * value from clipBitmap() back under that same key with RESULT_OK, which ImageAllActivity reads in
 * its PHOTO_REQUEST_CLIP branch. The return button only finishes, so the caller gets
 * RESULT_CANCELED and no data.
 */
package com.gallevia.framework.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallevia.framework.R;
import com.gallevia.uilibrary.ClipPhotoView.ClipPhotoLayout;

public class ImageClipActivity extends BaseActivity {


    /*
     * 图片加载布局
     */
    private ClipPhotoLayout mClipPhotoLayout;
    /*
     * 取消按钮，确定按钮
     */
    private TextView mReturn, mConfirm;
    /**
     * This activity, used as the Glide context.
     */
    private Context mActivity;
    private String mImagePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_clip);
        mImagePath = getIntent().getStringExtra("key_intent_url");
        mActivity = this;
        initView();
    }


    private void initView() {
        mReturn = (TextView) findViewById(R.id.tv_return);
        mConfirm = (TextView) findViewById(R.id.tv_confirm);

        mReturn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /**
         * 获取截取的图片
         */
        mConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Reuses the incoming key, so the caller reads the clipped result the same way it
                // sent the source path.
                intent.putExtra("key_intent_url", mClipPhotoLayout.clipBitmap());
                ImageClipActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Must be looked up before the load below, which asks this layout for its photo view.
        mClipPhotoLayout = (ClipPhotoLayout) findViewById(R.id.clip_layout);
        Glide.with(mActivity)
                .load("file://" + mImagePath)
                .into(mClipPhotoLayout.getPhotoView());
    }

}
