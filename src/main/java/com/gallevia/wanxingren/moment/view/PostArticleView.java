/*
 * Screen for writing a new post with at most 2000 characters of text and six images, acting as the
 * view for a PostPresenter. Picked images arrive through onActivityResult into imagePaths and go
 * on to an UpPhotoController that draws the grid. The toolbar's right button is the send button;
 * the text watcher, picker results and onEmptyChanged toggle it through updateRightButton, which
 * needs bindToolBar to have run. launchForward calls presenter.publish. An AliyunOssResponse is
 * handed to presenter.startUpload, and a PostArticleResponse ends the screen, returning the new
 * post to the caller.
 */
package com.gallevia.wanxingren.moment.view;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gallevia.framework.bus.EventBus;
import com.gallevia.framework.date.JsonUtils;
import com.gallevia.framework.datatype.request.BasePresenter;
import com.gallevia.framework.datatype.response.AliyunOssResponse;
import com.gallevia.framework.datatype.response.ResponseWrapper;
import com.gallevia.framework.view.activity.ImageAllActivity;
import com.gallevia.framework.view.navigation.ActivityNavigator;
import com.gallevia.uilibrary.util.DialogUtil;
import com.gallevia.uilibrary.widget.StretchGridView;
import com.gallevia.uilibrary.widget.ToastUtil;
import com.gallevia.uilibrary.widget.ToolBar;
import com.gallevia.wanxingren.R;
import com.gallevia.wanxingren.moment.feed.PostContract;
import com.gallevia.wanxingren.moment.feed.presenter.PostPresenter;
import com.gallevia.wanxingren.moment.response.MomentResponse;
import com.gallevia.wanxingren.moment.response.PostArticleResponse;
import com.gallevia.wanxingren.moment.upload.UpPhotoController;
import com.gallevia.wanxingren.personal.eventmodel.ProfileRefreshEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PostArticleView extends BasePresenter<PostContract.PostMvp> implements DialogUtil.DialogCallback, PostContract.PostView, UpPhotoController.PhotoCallback {


    private EditText contentEdit;
    private StretchGridView imageGrid;
    /**
     * Chosen image paths, pushed to the uploader with setPhotos; sending and launchBack read
     * uploader.getPhotos instead.
     */
    private List<String> imagePaths = new ArrayList<>();
    private ToolBar toolBar;
    /**
     * Over-limit notice, shown for 3 seconds after the text passes 2000 characters.
     */
    private TextView toastView;

    private UpPhotoController uploader;

    public PostArticleView( LayoutInflater inflater,  ViewGroup container, ActivityNavigator navigator) {
        super(inflater, container, navigator);
        presenter = new PostPresenter(this, this);
        // uploader must exist before initViews runs, which sets up its grid.
        uploader = new UpPhotoController(context, this);
        presenter.initViews();
    }

    /**
     * Sets the send label and starts with sending disabled; toolBar is null before this runs, and
     * every updateRightButton call uses it.
     */
    public void bindToolBar(ToolBar toolBar) {
        this.toolBar = toolBar;
        this.toolBar.setRightTitle("发送");
        updateRightButton(false);
    }

    @Override
    public View getView() {
        return inflate(R.layout.activity_post);
    }

    @Override
    public void initViews() {
        contentEdit = findView(R.id.content);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The selection is read before trimming, so it marks the cursor just after the new
                // input.
                int selectionStart = contentEdit.getSelectionStart();
                int selectionEnd = contentEdit.getSelectionEnd();

                CharSequence text = contentEdit.getText();
                // Limit is 2000 characters. Example: typing at position 2000 gives length 2001,
                // and delete(2000, 2001) drops the new character; a paste loses its last characters
                // over the limit in one delete.
                if (text.length() > 2000) {
                    toastView.setVisibility(View.VISIBLE);
                    // Each overflow schedules its own hide after 3000 ms, so an earlier pending
                    // hide can hide the notice sooner.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toastView.setVisibility(View.GONE);
                        }
                    }, 3000);
                    // Removes the characters over the limit, from before the cursor to the selection end.
                    s.delete(selectionStart - (text.length() - 2000), selectionEnd);
                    // setText with the trimmed text fires this watcher again, now at or under the
                    // limit.
                    contentEdit.setText(s);
                } else if (text.length() == 0) {
                    // Empty text disables sending only when no images are chosen.
                    if (imagePaths.size() == 0) {
                        updateRightButton(false);
                    }
                } else {
                    updateRightButton(true);
                }
                // Moves the cursor to the end after every change, including edits made mid-text.
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
            }
        });
        imageGrid = findView(R.id.gv);
        toastView = findView(R.id.toast);
        findView(R.id.photo).setOnClickListener(this);
        uploader.setupGrid(imageGrid, true);
        // Six photos at most, the same limit onClick uses for the picker.
        uploader.setMaxCount(6);
        uploader.setMaxSize(2048);
    }

    private void updateRightButton(boolean showHighlight) {
        if (showHighlight) {
            // Dark right text when sending is possible, light grey when not; the enabled state
            // follows the same flag.
            toolBar.setRightColor(0xFF2C2C2C);
        } else {
            toolBar.setRightColor(0xFFDBDBDB);
        }
        toolBar.setRightEnabled(showHighlight);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.photo:
                // With six or more images a dialog refuses; otherwise the picker gets the
                // remaining slots, so 2 chosen gives 4.
                if (imagePaths.size() > 5) {
                    DialogUtil.showDialog(context, R.string.str_photo_count_beyond, R.string.str_known, false, true);
                } else {
                    Intent intent = new Intent(context, ImageAllActivity.class);
                    intent.putExtra("can_add_image_size", 6 - imagePaths.size());
                    navigator.startNewActivityForResult(intent, 11);
                }
                break;
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int request) {
        navigator.startNewActivityForResult(intent, request);
    }

    public void onActivityResult(int request, Intent data) {
        // Request 11 appends picks to the list and request 12 replaces the whole list. Either way,
        // the send button is recomputed from images and text whenever data is returned, even
        // without an image list.
        if (request == 11) {
            if (data != null) {
                Serializable serializable = data.getSerializableExtra("image_list");
                if (serializable != null) {
                    imagePaths.addAll((List<String>) serializable);
                    uploader.setPhotos(imagePaths);
                }
                updateRightButton(imagePaths.size() > 0 || !TextUtils.isEmpty(contentEdit.getText().toString()));
            }
        } else if (request == 12) {
            if (data != null) {
                Serializable serializable = data.getSerializableExtra("image_list");
                if (serializable != null) {
                    imagePaths.clear();
                    imagePaths.addAll((List<String>) serializable);
                    uploader.setPhotos(imagePaths);
                }
                updateRightButton(imagePaths.size() > 0 || !TextUtils.isEmpty(contentEdit.getText().toString()));
            }
        }
    }

    @Override
    public boolean handleResult(ResponseWrapper wrapper) {
        boolean isBreakHere = false;
        // A finished post posts a profile refresh and a toast, attaches the author record to the
        // article, then sends it back to the caller and finishes the screen.
        if (wrapper.data instanceof PostArticleResponse) {
            ProfileRefreshEvent profileRefreshEvent = new ProfileRefreshEvent();
            EventBus.getInstance().post(profileRefreshEvent);
            ToastUtil.getInstance().show("已发布");
            isBreakHere = true;
            Intent intent = new Intent();
            PostArticleResponse postArticleResponse = (PostArticleResponse) wrapper.data;
            if (postArticleResponse.members != null) {
                for (String key : postArticleResponse.members.keySet()) {
                    // Members are raw JSON objects, parsed one at a time; the loop stops at the
                    // first one whose _id matches the article's author_id.
                    MomentResponse.MemberResponse memberResponse = JsonUtils.fromJson(postArticleResponse.members.getAsJsonObject(key).toString(), MomentResponse.MemberResponse.class);
                    if (memberResponse != null && memberResponse._id.equals(postArticleResponse.article.author_id)) {
                        postArticleResponse.article.member = memberResponse;
                        break;
                    }
                }
            }
            intent.putExtra("intent_post", postArticleResponse.article);
            // The caller receives the new post in "intent_post".
            navigator.setResult(Activity.RESULT_OK, intent);
            navigator.finish();
        } else if (wrapper.data instanceof AliyunOssResponse) {
            // The OSS response goes to presenter.startUpload and counts as handled.
            presenter.startUpload((AliyunOssResponse) wrapper.data,"");
            isBreakHere = true;
        }
        return isBreakHere;
    }

    @Override
    public boolean launchBack() {
        // With no text and no photos, back goes to the base handling; otherwise a confirm dialog
        // opens and back reports as handled.
        String content = contentEdit.getText().toString();
        List<String> imageList = uploader.getPhotos();
        boolean isLaunch = false;
        if (TextUtils.isEmpty(content) && imageList.size() <= 0) {
            isLaunch = super.launchBack();
        } else {
            isLaunch = true;
            DialogUtil.showDialog(context, R.string.str_post_exit, this, "继续编辑", "退出");
        }
        return isLaunch;
    }

    @Override
    public void launchForward() {
        // The base call runs first; an empty post only toasts, while anything else sends the text
        // and the uploader's photos to presenter.publish.
        super.launchForward();
        List<String> imageList = uploader.getPhotos();
        String contentString = contentEdit.getText().toString();
        if (imageList.size() == 0 && TextUtils.isEmpty(contentString)) {
            ToastUtil.getInstance().show("请输入内容");
        } else {
            presenter.publish(contentString, imageList);
        }
    }

    @Override
    public boolean shouldHandleError(String url, Object tag) {
        super.shouldHandleError(url, tag);
        boolean isBreakHere = false;
        // Unlike the feed list, any no-internet error here becomes a toast and is consumed.
        if (tag instanceof Integer && (int) tag == R.drawable.img_no_internet) {
            ToastUtil.getInstance().show(R.string.str_net_unavailable);
            isBreakHere = true;
        }
        return isBreakHere;
    }

    @Override
    public void onDialogResult(Object t) {
        // Only a result equal to the str_post_exit resource id finishes the screen; any other
        // result leaves it open.
        if (t.equals(R.string.str_post_exit)) {
            navigator.finish();
        }
    }

    @Override
    public void onEmptyChanged(boolean isEmpty) {
        // This only disables sending, and only when there is no text either. Re-enabling is left to
        // the text watcher and onActivityResult.
        if (isEmpty && TextUtils.isEmpty(contentEdit.getText().toString())) {
            updateRightButton(false);
        }
    }

}
