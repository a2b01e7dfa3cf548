/*
 * Runs the signature editing screen: it prefills the input, keeps a remaining-count label in step
 * with edits, and on save sends the text through the presenter with progress shown. When an
 * UpInfoResponse arrives in handleResult, it goes to onUpdateSuccess. That method returns the
 * typed text as intent_signature, sets RESULT_OK and finishes.
 */
package com.gallevia.wanxingren.personal.controller;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gallevia.framework.date.PhoneValidator;
import com.gallevia.framework.datatype.request.BasePresenter;
import com.gallevia.framework.datatype.response.ResponseWrapper;
import com.gallevia.framework.view.navigation.ActivityNavigator;
import com.gallevia.uilibrary.widget.ToastUtil;
import com.gallevia.wanxingren.R;
import com.gallevia.wanxingren.personal.contract.GenderContract;
import com.gallevia.wanxingren.personal.presenter.GenderPresenter;
import com.gallevia.wanxingren.personal.response.UpInfoResponse;

/**
 * 修改签名
 */
public class SignatureView extends BasePresenter<GenderPresenter> implements GenderContract.GenderView {
    /**
     * Must be non-null, since initViews uses its length to place the cursor.
     */
    private String signature;
    private EditText signatureInput;
    private TextView numberView, saveButton;


    public SignatureView(LayoutInflater inflater, ViewGroup container, ActivityNavigator activityNavigator, String signature) {
        super(inflater, container, activityNavigator);
        this.signature = signature;
        // Assigned before the next line, which reaches initViews through the presenter.
        presenter = new GenderPresenter(this, this);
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
    public View getView() {
        return inflate(R.layout.activity_up_signature);
    }

    @Override
    public void onUpdateSuccess(UpInfoResponse upInfoResponse) {
        Intent intent = new Intent();
        intent.putExtra("intent_signature", signatureInput.getText().toString());
        navigator.setResult(Activity.RESULT_OK, intent);
        navigator.finish();
        ToastUtil.getInstance().show("修改成功");
    }

    @Override
    public void initViews() {
        signatureInput = findView(R.id.signature);
        signatureInput.setText(signature);
        signatureInput.setSelection(signature.length());
        numberView = findView(R.id.number);
        saveButton = findView(R.id.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.updateSignature(signatureInput.getText().toString(), true);
            }
        });
        // This listener is added after setText, so the prefilled text does not update the label;
        // the label first changes on the first edit.
        signatureInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The calculated width is halved and rounded up. For example, a width of 5 gives
                // ceil(2.5) = 3, so the label shows 67, and a width of 0 shows 70.
                int i = (int) Math.ceil(PhoneValidator.calculateWidth(s.toString()) / 2.0F);
                int total = 70;
                // The label goes negative once the rounded half-width passes 70; concatenating the
                // empty string only turns the int into text.
                numberView.setText(total - i + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


}
