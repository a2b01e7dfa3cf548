/*
 * Declares the method sets for a screen that edits a nickname and uploads an image. AddressModel
 * implements AddressView, and AddressPresenterView joins all three sets into one presenter type.
 */
package com.gallevia.wanxingren.personal.contract;

import android.content.Intent;

import com.gallevia.framework.mvp.MvpModel;
import com.gallevia.framework.mvp.MvpPresenter;
import com.gallevia.framework.mvp.OssUploadContract;

public interface AddressContract {

    interface AddressPresenterView extends MvpPresenter, AddressView, AddressRecord {
    }

    interface AddressView extends OssUploadContract.OssUploadView {

        /**
         * AddressModel sends rename_card on the same PATCH request as the name.
         */
        void updateNickName(String name, String rename_card, boolean showProgress);

    }

    interface AddressRecord extends MvpModel {

        void onActivityResult(int requestCode, Intent data);

        void showHint(Object object);

        void initViews();

    }
}
