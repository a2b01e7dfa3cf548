/*
 * Lists image folders from the scanner and, on a tap, opens ImageChooseActivity with that folder's
 * images and the selection limit, then closes itself. Folders are reloaded on every onResume, so
 * the list matches the scanner's current result each time the screen comes to the front. The
 * "can_add_image_size" extra, 3 by default, is passed on unchanged.
 */
package com.gallevia.framework.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gallevia.framework.R;
import com.gallevia.uilibrary.nui.multiphotopicker.adapter.ImageBucketAdapter;
import com.gallevia.uilibrary.nui.multiphotopicker.media.ImageScanner;
import com.gallevia.uilibrary.nui.multiphotopicker.model.ImageFolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageBucketActivity extends BaseActivity {
    private ImageBucketAdapter mAdapter;
    private List<ImageFolder> mDataList = new ArrayList<>();
    private ImageScanner mHelper;
    /**
     * Selection limit read from the intent in initData and forwarded on each folder tap.
     */
    private int availableSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_bucket);
        mHelper = ImageScanner.getInstance(this.getApplicationContext());
        initView();
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the folders whenever the screen resumes;
        // initView must already have created mAdapter.
        initData();
    }

    private void initData() {
        mDataList.clear();
        // The field is pointed at the scanner's result, and the click handler reads the field on
        // each tap, so it always indexes the newest list.
        mDataList = mHelper.loadFolders(true);
        availableSize = this.getIntent().getIntExtra("can_add_image_size", 3);
        mAdapter.invalidateData(mDataList);
    }


    private void initView() {
        ListView listView = (ListView) findViewById(R.id.listview);
        mAdapter = new ImageBucketAdapter(mContext);
        listView.setAdapter(mAdapter);
        listView.setDividerHeight(0);
        listView.setCacheColorHint(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Marks the tapped folder, then passes its images as a Serializable extra with its
                // name and the limit.
                selectOne(position);
                Intent intent = new Intent(mContext, ImageChooseActivity.class);
                intent.putExtra("image_list", (Serializable) mDataList.get(position).images);
                intent.putExtra("buck_name", mDataList.get(position).name);
                intent.putExtra("can_add_image_size", availableSize);
                startNewActivity(intent);
                // Finishing after the launch means going back from the chooser does not return to
                // this folder list.
                finish();
            }
        });
    }

    private void selectOne(int index) {
        int sizeOfData = mDataList.size();
        // Exactly one folder ends selected: tapping index 2 of 5 sets only entry 2 to true and the
        // other four to false.
        for (int i = 0; i != sizeOfData; ++i) {
            mDataList.get(i).selected = (i == index);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void launchForward() {
        super.launchForward();
    }

}
