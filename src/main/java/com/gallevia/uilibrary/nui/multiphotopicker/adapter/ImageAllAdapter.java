/*
 * Drives the photo picker grid and keeps the pick state in step between the shown items and the
 * chosen list. Taps reach accept through the item click listener set in the constructor: position
 * 0 is the camera header, and later positions are offset by one into data. Check-mark taps go to
 * toggle, which updates maxSize, renumbers the items and reports the chosen list to the listener.
 * setListener and setMaxSize must be called before the grid is used, since accept and toggle use
 * their values without checks.
 */
package com.gallevia.uilibrary.nui.multiphotopicker.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallevia.uilibrary.R;
import com.gallevia.uilibrary.base.Callbacks;
import com.gallevia.uilibrary.base.quickadapter.BaseQuickAdapter;
import com.gallevia.uilibrary.base.quickadapter.BaseViewHolder;
import com.gallevia.uilibrary.nui.multiphotopicker.model.ImageItem;
import com.gallevia.uilibrary.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker grid: a camera tile (the header, position 0), then the pictures. In multi mode a tap
 * opens the preview and the check mark picks in order; in single mode a tap returns the picture.
 */
public class ImageAllAdapter extends BaseQuickAdapter<ImageItem> implements Callbacks.OneArgCallback<Integer> {

    public interface OnImageActionListener {
        void onImageChecked(List<ImageItem> chosen);

        void takePhoto();

        void startImageViewActivity(List<ImageItem> data, List<ImageItem> chosen, int position, int maxSize);

        void onImageGot(String path);
    }

    private List<ImageItem> chosenList = new ArrayList<>();
    private OnImageActionListener listener;
    private boolean multiChoice;
    /**
     * Free slots: lowered by each pick, raised by each unpick.
     */
    private int maxSize;

    /**
     * The header layout is the camera tile, and the adapter is its own item click callback.
     */
    public ImageAllAdapter(Context context, int layoutId, List<ImageItem> list) {
        super(context, layoutId, list);
        setHeaderLayoutId(R.layout.up_item_camera);
        setOnItemClickListener(this);
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setListener(OnImageActionListener listener) {
        this.listener = listener;
    }

    public void setMultiChoice(boolean multiChoice) {
        this.multiChoice = multiChoice;
    }

    /**
     * Neither maxSize nor the item numbers change here, so callers pass the remaining slots
     * through setMaxSize, and the numbers shown come from each item's fields until the next
     * toggle.
     */
    public void setChosenList(List<ImageItem> chosenList) {
        this.chosenList = chosenList;
        notifyDataSetChanged();
    }

    @Override
    public void accept(Integer position) {
        // Position 0 is the camera tile; position 3, for example, maps to data index 2.
        if (position == 0) {
            listener.takePhoto();
        } else if (multiChoice) {
            // Hands the preview the live data and chosen lists and the number of free slots.
            listener.startImageViewActivity(data, chosenList, position - 1, maxSize);
        } else {
            listener.onImageGot(data.get(position - 1).path);
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, final ImageItem item) {
        Glide.with(context).load(item.path).into((ImageView) holder.getView(R.id.image));
        TextView check = (TextView) holder.getView(R.id.check);
        // In single mode the check mark is hidden, so toggle can only be reached in multi mode.
        check.setVisibility(multiChoice ? View.VISIBLE : View.GONE);
        check.setSelected(item.selected);
        check.setText(item.selected ? String.valueOf(item.selectedNumber) : "");
        // A fresh listener is bound on each call because a recycled holder shows a different item.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(item);
            }
        });
    }

    private void toggle(ImageItem item) {
        // remove matches by equals; an unpick frees a slot, and a pick with no free slot shows the
        // limit dialog and changes nothing.
        if (chosenList.remove(item)) {
            maxSize++;
        } else if (maxSize <= 0) {
            DialogUtil.showDialog(context, R.string.str_photo_count_beyond, R.string.str_known, false, true);
            return;
        } else {
            maxSize--;
            chosenList.add(item);
        }
        // Numbers follow the pick order; the lists may hold different copies of one picture.
        for (ImageItem image : data) {
            // With chosenList [B, A], B gets 1, A gets 2, and every other item gets 0 and is
            // unselected.
            image.selectedNumber = chosenList.indexOf(image) + 1;
            image.selected = image.selectedNumber > 0;
        }
        for (ImageItem image : chosenList) {
            // The chosen list's own objects get the same numbers, so views built from that list
            // agree with the grid.
            image.selectedNumber = chosenList.indexOf(image) + 1;
            image.selected = true;
        }
        notifyDataSetChanged();
        // The listener receives the adapter's live list, not a snapshot.
        listener.onImageChecked(chosenList);
    }
}
