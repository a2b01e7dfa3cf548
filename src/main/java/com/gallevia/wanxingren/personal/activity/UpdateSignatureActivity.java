/*
 * Signature editing screen: it reads the current signature from the intent_signature extra, passes
 * it to SignatureView and titles the toolbar; InfoSettingController starts it with request code 1.
 */
package com.gallevia.wanxingren.personal.activity;

import android.os.Bundle;

import com.gallevia.framework.view.activity.WHActivity;
import com.gallevia.wanxingren.R;
import com.gallevia.wanxingren.personal.controller.SignatureView;

public class UpdateSignatureActivity extends WHActivity<SignatureView> {
    private String signature;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        signature = getIntent().getStringExtra("intent_signature");
        mController = new SignatureView(getLayoutInflater(), container, this, signature);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        mController.getPresenter().initViews();
        initToolBar(R.string.str_info_signature);
    }
}
