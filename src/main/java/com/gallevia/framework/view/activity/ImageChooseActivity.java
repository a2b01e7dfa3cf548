/*
 * Shows one folder's images, passed in as "image_list", in a grid and lets the user toggle checks
 * up to a limit. A checked item is tracked both by its checked flag, which the adapter draws, and
 * in selectedImgs keyed by image id. Incoming items are unchecked and the list is reversed before
 * display.
 */
package com.gallevia.framework.view.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.gallevia.framework.R;
import com.gallevia.uilibrary.nui.multiphotopicker.adapter.ImageGridAdapter;
import com.gallevia.uilibrary.nui.multiphotopicker.model.ImageItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ImageChooseActivity extends BaseActivity {
    private ArrayList<ImageItem> mDataList = new ArrayList<ImageItem>();
    private GridView mGridView;
    private ImageGridAdapter mAdapter;
    private int availableSize;

    /**
     * Keyed by ImageItem.id; its size is compared with availableSize to enforce the limit.
     */
    private final HashMap<String, ImageItem> selectedImgs = new HashMap<String, ImageItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_choose);
        mDataList = (ArrayList<ImageItem>) getIntent().getSerializableExtra("image_list");
        if (mDataList == null) {
            mDataList = new ArrayList<ImageItem>();
        } else {
            // Every incoming item starts unchecked, whatever state the sender left it in.
            for (int i = 0; i < mDataList.size(); i++) {
                mDataList.get(i).checked = false;
            }
        }
        // The display order is reversed, and the click handler indexes this same list, so grid
        // positions and items stay aligned.
        Collections.reverse(mDataList);
        if (!(TextUtils.isEmpty(getIntent().getStringExtra("buck_name")))) {

        }
        // Defaults to 3 when the caller gives no limit.
        availableSize = this.getIntent().getIntExtra("can_add_image_size", 3);
        initView();
        initListener();
    }

    private void initListener() {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ImageItem item = mDataList.get(position);
                // Tapping a checked item always unchecks it, even when the limit has been reached.
                if (item.checked) {
                    item.checked = false;
                    selectedImgs.remove(item.id);
                } else {
                    // With availableSize 3 and three already chosen, a fourth tap shows "最多选择3张图片"
                    // and leaves the item unchecked.
                    if (selectedImgs.size() >= availableSize) {
                        Toast.makeText(ImageChooseActivity.this, "最多选择" + availableSize + "张图片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    item.checked = true;
                    item.position = 0;
                    selectedImgs.put(item.id, item);
                }
                // Redraws the grid so the check marks follow the flags.
                mAdapter.notifyDataSetChanged();
            }
        });
    }


    private void initView() {
        mGridView = (GridView) findViewById(R.id.gridview);
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mAdapter = new ImageGridAdapter(mContext);
        mGridView.setAdapter(mAdapter);
        // The adapter gets the list after it has been reversed and cleared of checks.
        mAdapter.invalidateData(mDataList);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
