/*
 * Shows every image found by the scanner in a four-column grid and returns the user's pick to the
 * caller. Intent extras set the mode: multi-choice returns a list of paths under "image_list",
 * single choice returns one path under "key_intent_url", and clip mode first sends that single
 * path through ImageClipActivity. The adapter calls back through OnImageActionListener to report
 * checked items, open the camera, open the preview or hand over a single image. Those callbacks
 * and onActivityResult share mChosenList, mDataList and mTakePhotoFile. The temp directory is
 * emptied when the activity is destroyed.
 */
package com.gallevia.framework.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gallevia.framework.R;
import com.gallevia.framework.date.ImageUtils;
import com.gallevia.framework.date.TempFileUtils;
import com.gallevia.uilibrary.nui.multiphotopicker.adapter.ImageAllAdapter;
import com.gallevia.uilibrary.nui.multiphotopicker.media.ImageScanner;
import com.gallevia.uilibrary.nui.multiphotopicker.model.ImageItem;
import com.gallevia.uilibrary.util.DialogUtil;
import com.gallevia.uilibrary.widget.ToastUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageAllActivity extends BaseActivity implements ImageAllAdapter.OnImageActionListener {
    /**
     * Backing list handed to the adapter at construction; initData and the preview result clear
     * and refill it in place rather than replacing it.
     */
    private List<ImageItem> mDataList = new ArrayList<ImageItem>();

    /**
     * Replaced wholesale by the adapter's list in onImageChecked; camera results append to
     * whichever list it holds at that moment.
     */
    private List<ImageItem> mChosenList = new ArrayList<>();
    private ImageAllAdapter mAdapter;
    private ImageScanner mHelper;
    TextView mAddView;

    /**
     * Request codes told apart in onActivityResult: camera capture, preview screen and clipping
     * screen.
     */
    public final static int PHOTO_REQUEST_TAKE = 10;
    public final static int PHOTO_REQUEST_GALLERY = 11;
    public final static int PHOTO_REQUEST_CLIP = 12;
    /**
     * Camera target, created on the first takePhoto and reused for later shots in the same
     * activity instance.
     */
    private File mTakePhotoFile;
    /**
     * Mode flags are read from the "select_multi" and "select_clip" extras in initView; the
     * defaults are multi-choice on and clipping off.
     */
    private boolean mMultiChoice = true;
    private boolean mClipChoice = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //刷新相册
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM))));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_all);
        // The application context is passed, so this activity itself is not the context handed to
        // the shared scanner.
        mHelper = ImageScanner.getInstance(this.getApplicationContext());
        initView();
    }

    /***
     * 查询手机上的所有图片
     */
    private void initData() {
        // Cleared first so repeated calls do not duplicate entries; when the scan returns null or
        // nothing, setData is not called.
        mDataList.clear();
        List<ImageItem> images = mHelper.listImages(mContext);
        if (images != null && images.size() > 0) {
            mDataList.addAll(images);
            mAdapter.setData(mDataList);
        }
    }

    private void initView() {
        mMultiChoice = getIntent().getBooleanExtra("select_multi", true);
        mClipChoice = getIntent().getBooleanExtra("select_clip", false);
        mAddView = getElementView(R.id.add);
        RecyclerView rv = getElementView(R.id.rv);
        DialogUtil.initRecyclerView(mContext, rv, DialogUtil.LayoutType.RECYCLE_GV, 4);
        mAdapter = new ImageAllAdapter(mContext, R.layout.up_item_all, mDataList);
        // Upper bound on selections: the "can_add_image_size" extra, or else 6 in multi-choice
        // mode and 1 in single mode.
        int canAddImageSize = getIntent().getIntExtra("can_add_image_size", mMultiChoice ? 6 : 1);
        // In clip mode the add button, which confirms a multi-selection, is hidden, since one
        // picked image goes straight to clipping through onImageGot.
        if (mClipChoice) mAddView.setVisibility(View.GONE);
        mAdapter.setMaxSize(canAddImageSize);
        mAdapter.setListener(this);
        mAdapter.setMultiChoice(mMultiChoice);
        rv.setAdapter(mAdapter);
        // Must run after the adapter exists, because initData pushes the scanned list into it.
        initData();
    }


    @Override
    protected void launchBack() {
        // Backing out still reports RESULT_OK but with no data intent, so callers see RESULT_OK
        // with null data.
        setResult(RESULT_OK);
        super.launchBack();
    }

    public void launchBack(View view) {
        launchBack();
    }


    public void launchForward(View view) {
        // With nothing chosen the press is ignored and the activity stays open.
        if (mChosenList.size() > 0) {
            Intent intent = new Intent();
            List<String> strs = new ArrayList<>();
            for (ImageItem item : mChosenList) {
                strs.add(item.path);
            }
            // Only paths, not ImageItem objects, go back under "image_list"; ArrayList is
            // Serializable, so the cast holds.
            intent.putExtra("image_list", (Serializable) strs);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onImageChecked(List<ImageItem> dataList) {
        mChosenList = dataList;
        // The label shows the count, e.g. three checked items give "添加(3)" and zero gives plain
        // "添加".
        mAddView.setText(mChosenList.size() == 0 ? "添加" : "添加(" + mChosenList.size() + ")");
    }

    @Override
    public void takePhoto() {
        /***
         * 拍照
         */
        if (mTakePhotoFile == null) {
            // A null file is treated as missing external storage: the toast asks for an SD card
            // and the camera is not started.
            mTakePhotoFile = ImageUtils.createDcimImageFile();
            if (mTakePhotoFile == null) {
                ToastUtil.getInstance().show("请插入手机SdCard");
                return;
            }
        }
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the photo to this file; onActivityResult reads it back from
        // mTakePhotoFile, not from the returned intent.
        i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTakePhotoFile));
        startActivityForResult(i, PHOTO_REQUEST_TAKE);
    }

    @Override
    public void startImageViewActivity(List<ImageItem> dataList, List<ImageItem> chosenList, int position, int maxSize) {
        /***
         * 预览图片
         * @Position :预览的图片下标
         */
        Intent intent = new Intent(mContext, ImageViewActivity.class);
        intent.putExtra("key_intent_position", position);
        // The preview receives the full list, the current choices and the limit; when it returns,
        // the PHOTO_REQUEST_GALLERY branch adopts its lists.
        intent.putExtra("key_intent_action", 1);
        intent.putExtra("can_add_image_size", maxSize);
        intent.putExtra("image_list", (Serializable) dataList);
        intent.putExtra("image_chosen_list", (Serializable) chosenList);
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    @Override
    public void onImageGot(String path) {
        /***
         * 单选，直接返回
         */
        if (mClipChoice) {
            // Clip mode: the path goes to ImageClipActivity, and this activity waits for
            // PHOTO_REQUEST_CLIP to forward the clipped path.
            Intent intent = new Intent();
            intent.setClass(mContext, ImageClipActivity.class);
            intent.putExtra("key_intent_url", path);
            startActivityForResult(intent, PHOTO_REQUEST_CLIP);
        } else {
            // Plain single choice returns the path under "key_intent_url" and closes.
            Intent intent = new Intent();
            intent.putExtra("key_intent_url", path);
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including one caused by a configuration change.
        TempFileUtils.delete(TempFileUtils.getTempDir());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results do nothing, leaving the current selection as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == PHOTO_REQUEST_TAKE) {
                // The field is not saved in instance state, so after recreation it can be null
                // again, and then the shot is dropped.
                if (mTakePhotoFile != null) {
                    Intent resultIntent = new Intent();
                    if (mMultiChoice) {
                        ImageItem item = new ImageItem();
                        // In multi-choice mode the compressed copy is appended to the current
                        // choices and the whole list is returned at once, finishing the picker.
                        item.path = ImageUtils.compressImageFile(mTakePhotoFile, 500).getPath();
                        mChosenList.add(item);
                        List<String> strs = new ArrayList<>();
                        for (ImageItem img : mChosenList) {
                            strs.add(img.path);
                        }
                        resultIntent.putExtra("image_list", (Serializable) strs);
                    } else {
                        if (mClipChoice) {
                            resultIntent.setClass(mContext, ImageClipActivity.class);
                            resultIntent.putExtra("key_intent_url", mTakePhotoFile.getPath());
                            // The return skips setResult and finish; the clipper gets the
                            // uncompressed original, and its result comes back through
                            // PHOTO_REQUEST_CLIP.
                            startActivityForResult(resultIntent, PHOTO_REQUEST_CLIP);
                            return;
                        } else {
                            resultIntent.putExtra("key_intent_url", ImageUtils.compressImageFile(mTakePhotoFile, 500).getPath());
                        }
                    }
                    setResult(RESULT_OK, resultIntent);
                    finish();
                    // finish only schedules closing, so this rescan broadcast still runs and lets
                    // the new photo appear in the media store.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM))));
                }
            } else if (requestCode == PHOTO_REQUEST_GALLERY) {
                // The preview signals that it already built the final result, so its intent is
                // passed through unchanged.
                if (data.hasExtra("activity_finish")) {
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    // Otherwise the preview's lists replace the local ones in place; e.g.
                    // unchecking one of three items there leaves two here and the label reads
                    // "添加(2)".
                    mChosenList.clear();
                    mDataList.clear();
                    mChosenList.addAll((List<ImageItem>) data.getSerializableExtra("image_chosen_list"));
                    mDataList.addAll((List<ImageItem>) data.getSerializableExtra("image_list"));
                    mAddView.setText(mChosenList.size() == 0 ? "添加" : "添加(" + mChosenList.size() + ")");
                    mAdapter.setChosenList(mChosenList);
                    // The limit falls back to 0 if the preview leaves out the extra.
                    mAdapter.setMaxSize(data.getIntExtra("can_add_image_size", 0));
                    mAdapter.setData(mDataList);
                }
            } else if (requestCode == PHOTO_REQUEST_CLIP) {
                Intent resultIntent = new Intent();
                // Only the clipped path is forwarded; any other extras from the clipper are
                // dropped.
                resultIntent.putExtra("key_intent_url", data.getStringExtra("key_intent_url"));
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        }
    }
}
