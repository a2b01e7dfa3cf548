/*
 * Drives the profile settings screen: it binds a row for each of avatar, nickname, gender, birth
 * date, location and signature, and reacts to taps on them. Nickname and signature are edited in
 * separate activities whose results come back through onActivityResult. Gender, birth date and
 * location use bottom popups that update the view at once and send the change through
 * MySettingPresenter. Server responses arrive in handleResult and are dispatched by type. An
 * avatar change runs as pick image, request an STS token, then upload with that token, and a
 * ProfileRefreshEvent is posted on the event bus after successful edits.
 */
package com.gallevia.wanxingren.personal.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallevia.framework.bus.EventBus;
import com.gallevia.framework.date.ColorUtils;
import com.gallevia.framework.date.ImageUtils;
import com.gallevia.framework.datatype.request.BasePresenter;
import com.gallevia.framework.datatype.response.AliyunOssResponse;
import com.gallevia.framework.datatype.response.ResponseWrapper;
import com.gallevia.framework.view.activity.ImageAllActivity;
import com.gallevia.framework.view.navigation.ActivityNavigator;
import com.gallevia.uilibrary.widget.ToastUtil;
import com.gallevia.wanxingren.R;
import com.gallevia.wanxingren.login.response.LoginResponse;
import com.gallevia.wanxingren.personal.activity.UpdateNickNameActivity;
import com.gallevia.wanxingren.personal.activity.UpdateSignatureActivity;
import com.gallevia.wanxingren.personal.contract.MySettingContract;
import com.gallevia.wanxingren.personal.presenter.MySettingPresenter;
import com.gallevia.wanxingren.personal.eventmodel.MySettingEvent;
import com.gallevia.wanxingren.personal.eventmodel.ProfileRefreshEvent;
import com.gallevia.wanxingren.personal.response.MySettingResponse;
import com.gallevia.wanxingren.personal.response.UpInfoResponse;
import com.gallevia.wanxingren.personal.widget.ChangeHeadPopupWindow;
import com.gallevia.wanxingren.personal.widget.ChooseAddressPopupWindow;
import com.gallevia.wanxingren.personal.widget.ChooseGenderPopupWindow;
import com.gallevia.wanxingren.personal.widget.DatePickerPopupWindow;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import rx.Subscription;
import rx.functions.Action1;

public class InfoSettingController extends BasePresenter<MySettingPresenter> implements MySettingContract.MySettingRecord {
    private LinearLayout headRow;
    private TextView numberView;
    private ImageView headImage;

    private LinearLayout nameRow;
    private TextView nameView;

    private LinearLayout genderRow;
    private TextView genderView;
    private ChooseGenderPopupWindow genderPopup;

    private LinearLayout birthRow;
    private TextView birthView;
    private DatePickerPopupWindow datePopup;

    private LinearLayout locationRow;
    private TextView locationView;
    private ChooseAddressPopupWindow addressPopup;

    private LinearLayout signatureRow;
    private TextView signatureView;
    private ChangeHeadPopupWindow headPopup;
    /**
     * Local file path of the last picked image; empty until a pick returns a path, and used as the
     * upload source once the STS token arrives.
     */
    private String pickedPath = "";

    /**
     * Last loaded member, kept so the birth date and location popups can start from the saved
     * values; null until onMySettingLoaded receives one.
     */
    private LoginResponse.Member member;
    /**
     * Value handed to the head popup; set from the loaded member's avatar and replaced by the
     * picked local path once the upload starts.
     */
    private String avatarUrl = "";
    private Subscription busSubscription;

    public InfoSettingController(LayoutInflater inflater, ViewGroup container, ActivityNavigator navigator) {
        super(inflater, container, navigator);
        presenter = new MySettingPresenter(this, this);
        presenter.initViews();
        // The bus handler writes to nameView, so initViews must have bound it before any
        // MySettingEvent is posted; the subscription is released in onStop.
        busSubscription = EventBus.getInstance().toObservable(MySettingEvent.class).subscribe(new Action1<MySettingEvent>() {
            @Override
            public void call(MySettingEvent mySettingEvent) {
                nameView.setText(mySettingEvent.nickname);
            }
        });

    }

    @Override
    public boolean handleResult(ResponseWrapper wrapper) {

        // Responses are told apart by the type of wrapper.data; the three branches return true,
        // and any other type returns false, leaving it unhandled here.
        if (wrapper.data instanceof MySettingResponse) {
            presenter.onMySettingLoaded((MySettingResponse) wrapper.data);
            return true;
        } else if (wrapper.data instanceof UpInfoResponse) {
            presenter.onUpdateSuccess((UpInfoResponse) wrapper.data);
            return true;
        } else if (wrapper.data instanceof AliyunOssResponse) {
            avatarUrl = pickedPath;
            presenter.startUpload((AliyunOssResponse) wrapper.data, pickedPath);
            return true;
        }
        return false;
    }


    @Override
    public View getView() {
        return inflate(R.layout.activity_info_setting);
    }


    @Override
    public void onMySettingLoaded(MySettingResponse mySettingResponse) {
        // A response without a member leaves every view and the member field unchanged.
        if (mySettingResponse.member != null) {
            // Stored before the views are filled; the birth date and location branches of onClick
            // read it when their popups are first created.
            member = mySettingResponse.member;
            LoginResponse.Member member = mySettingResponse.member;
            nameView.setText(member.nickname);
            showGender(member.gender);
            birthView.setText(member.birthdate);
            showLocation(member.location);
            signatureView.setText(member.signature);
            avatarUrl = member.avatar;
            ImageUtils.loadImage(context, headImage, avatarUrl);
        }
    }

    /**
     * Joins the non-empty entries, skipping the country entry, with a comma and a space; for
     * example [中国, Zhejiang, Hangzhou] gives "Zhejiang, Hangzhou". If nothing remains, or the list
     * is null, the view keeps its old text.
     */
    private void showLocation(ArrayList<String> location) {
        if (location != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < location.size(); i++) {
                if (TextUtils.isEmpty(location.get(i)) || "中国".equals(location.get(i))) {
                } else {
                    // The first kept entry goes in bare, so the separator only appears between
                    // entries.
                    if (sb.length() == 0) {
                        sb.append(location.get(i));
                    } else {
                        sb.append(", " + location.get(i));
                    }
                }
            }
            if (!TextUtils.isEmpty(sb.toString())) {
                locationView.setText(sb.toString());
            }
        }
    }

    @Override
    public void onUpdateSuccess(UpInfoResponse upInfoResponse) {
        // Reached from handleResult for every UpInfoResponse.
        EventBus.getInstance().post(new ProfileRefreshEvent());
        ToastUtil.getInstance().show("修改成功");

    }

    /**
     * Maps the server code: null shows the secrecy text, 0 the women text and 1 the man text; any
     * other value leaves the previous text in place.
     */
    private void showGender(Integer gender) {
        if (gender == null) {
            genderView.setText(ColorUtils.getString(R.string.str_gender_secrecy));
        } else if (gender == 0) {
            genderView.setText(ColorUtils.getString(R.string.str_gender_women));
        } else if (gender == 1) {
            genderView.setText(ColorUtils.getString(R.string.str_gender_man));
        }
    }

    @Override
    public void initViews() {

        // Each row registers this controller as its click listener, and onClick dispatches on the
        // row's id.
        headRow = findView(R.id.lly_head);
        headRow.setOnClickListener(this);
        numberView = findView(R.id.number);
        headImage = findView(R.id.image_head);
        nameRow = findView(R.id.lly_name);
        nameRow.setOnClickListener(this);
        nameView = findView(R.id.name);

        genderRow = findView(R.id.lly_gender);
        genderRow.setOnClickListener(this);
        genderView = findView(R.id.gender);

        birthRow = findView(R.id.lly_birth_date);
        birthRow.setOnClickListener(this);
        birthView = findView(R.id.birth_date);

        locationRow = findView(R.id.lly_location);
        locationRow.setOnClickListener(this);
        locationView = findView(R.id.location);

        signatureRow = findView(R.id.lly_autograph);
        signatureRow.setOnClickListener(this);
        signatureView = findView(R.id.autograph);
    }

    @Override
    public void onActivityResult(int requestCode, Intent data) {
        // Request codes match those used in onClick: 2 for nickname, 1 for signature and 11 for
        // the image picker. The activity forwards only RESULT_OK results here.
        switch (requestCode) {
            case 2:
                EventBus.getInstance().post(new ProfileRefreshEvent());
                // The edited nickname comes back in the intent_nick_name extra of the result.
                nameView.setText(data.getStringExtra("intent_nick_name"));
                break;

            case 1:
                EventBus.getInstance().post(new ProfileRefreshEvent());
                signatureView.setText(data.getStringExtra("intent_signature"));
                break;
            case 11:
                if (data != null) {
                    // The picker returns the chosen file path as a Serializable string under
                    // key_intent_url.
                    Serializable serializableExtra = data.getSerializableExtra("key_intent_url");
                    if (serializableExtra != null) {
                        pickedPath = (String) serializableExtra;
                        Glide.with(context).load("file://" + pickedPath).into(headImage);
                    }
                    // First step of the upload: the token answer arrives in handleResult as an
                    // AliyunOssResponse, which then starts the upload of pickedPath. The request
                    // is made whenever data is present.
                    presenter.requestStsToken();
                }
                break;
            case 3:
                nameView.setText(data.getStringExtra("intent_address"));
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.lly_head:
                // A new head popup is built on every tap, so it always receives the current
                // avatarUrl.
                headPopup = new ChangeHeadPopupWindow
                        (context, LayoutInflater.from(context).inflate(R.layout.popupwindow_change_head, null), new ChangeHeadPopupWindow.OnSaveListener() {
                    @Override
                    public void onSave() {
                        Intent intent = new Intent(context, ImageAllActivity.class);
                        // Asks the picker for a single image with clipping, returned under request
                        // code 11.
                        intent.putExtra("select_multi", false);
                        intent.putExtra("can_add_image_size", 1);
                        intent.putExtra("select_clip", true);
                        navigator.startNewActivityForResult(
                                intent, 11);
                    }
                }, avatarUrl);
                headPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                // genderRow only supplies the window token for showAtLocation; the popup sits at
                // the bottom of the window with zero offset, as do all popups here.
                headPopup.showAtLocation
                        (genderRow, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.lly_name:
                Intent name = new Intent(context, UpdateNickNameActivity.class);
                // The shown text is sent as the current nickname, so the edit screen starts from
                // what the user sees.
                name.putExtra("intent_nick_name", nameView.getText().toString());
                navigator.startNewActivityForResult(
                        name, 2);
                break;
            case R.id.lly_gender:

                // Built once and reused; later taps call startAnim before showing it again.
                if (genderPopup == null) {
                    genderPopup = new ChooseGenderPopupWindow
                            (context, LayoutInflater.from(context).inflate(R.layout.popupwindow_chooose_gender, null),
                                    new ChooseGenderPopupWindow.OnGenderSelectedListener() {
                                        @Override
                                        public void onGenderSelected(Integer gender) {
                                            // The view changes at once, before the server answers
                                            // the update.
                                            showGender(gender);
                                            presenter.updateGender(gender, true);
                                        }
                                    });
                    genderPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    genderPopup.showAtLocation
                            (genderRow, Gravity.BOTTOM, 0, 0);
                } else {
                    genderPopup.startAnim();
                    genderPopup.showAtLocation
                            (genderRow, Gravity.BOTTOM, 0, 0);
                }

                break;
            case R.id.lly_birth_date:
                // Created on the first tap only, so the starting date comes from member as it is
                // at that moment; later loads do not change the popup.
                if (datePopup == null) {
                    int year, month, day;
                    // With no member or no saved date, and also on a parse failure below, 0 is
                    // passed for year, month and day.
                    if (member == null || member.birthdate == null) {
                        year = 0;
                        month = 0;
                        day = 0;
                    } else {
                        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            Date date = dft.parse(member.birthdate);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(date);
                            year = calendar.get(Calendar.YEAR);
                            // Calendar.MONTH is zero-based, hence the +1: "1990-03-15" gives year
                            // 1990, month 3, day 15.
                            month = calendar.get(Calendar.MONTH) + 1;
                            day = calendar.get(Calendar.DAY_OF_MONTH);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            year = 0;
                            month = 0;
                            day = 0;
                        }
                    }

                    datePopup = new DatePickerPopupWindow(context, new DatePickerPopupWindow.OnDateSelectedListener() {
                        @Override
                        public void onDateSelected(String year, String month, String day) {
                            // The parts are joined with hyphens exactly as the popup supplies
                            // them, e.g. "1990", "03", "15" gives "1990-03-15".
                            String string = year + "-" + month + "-" + day;
                            birthView.setText(string);
                            presenter.updateBirth(string, true);
                        }
                    }, inflate(R.layout.popupwindow_date_picker), year, month, day);
                    datePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    datePopup.showAtLocation
                            (genderRow, Gravity.BOTTOM, 0, 0);
                } else {
                    datePopup.startAnim();
                    datePopup.showAtLocation
                            (genderRow, Gravity.BOTTOM, 0, 0);
                }

                break;

            case R.id.lly_location:
                if (addressPopup == null) {
                    String province, city;
                    // Location lists are read as [country, province, city], so with fewer than
                    // three entries nothing is prefilled and empty strings go to the popup.
                    if (member == null || member.location == null || member.location.size() < 3) {
                        province = "";
                        city = "";
                    } else {
                        province = member.location.get(1);
                        city = member.location.get(2);
                    }
                    addressPopup = new ChooseAddressPopupWindow(context, LayoutInflater.from(context).inflate(R.layout.popupwindow_choose_address, null), new ChooseAddressPopupWindow.OnAddressSelectedListener() {
                        @Override
                        public void onAddressSelected(String province, String city) {
                            // Built in the same [country, province, city] order that the prefill
                            // reads; showLocation then drops the country for display.
                            ArrayList<String> location = new ArrayList<String>();
                            location.add("中国");
                            location.add(province);
                            location.add(city);
                            showLocation(location);
                            presenter.updateAddress(location, true);
                        }
                    }, province, city);
                    // Like the gender and birth popups, this one is created once and reused with
                    // startAnim on later taps.
                    addressPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    addressPopup.showAtLocation
                            (genderRow, Gravity.BOTTOM, 0, 0);
                } else {
                    addressPopup.startAnim();
                    addressPopup.showAtLocation
                            (genderRow, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.lly_autograph:
                Intent signature = new Intent(context, UpdateSignatureActivity.class);
                // Request code 1 brings the edited text back through the intent_signature extra.
                signature.putExtra("intent_signature", signatureView.getText().toString());
                navigator.startNewActivityForResult(
                        signature, 1);
                break;
        }
    }

    /**
     * Stops the bus handler from writing to nameView once the screen stops.
     */
    public void onStop() {
        // Nothing recreates the subscription afterwards.
        if (!busSubscription.isUnsubscribed()) busSubscription.unsubscribe();
    }

}
