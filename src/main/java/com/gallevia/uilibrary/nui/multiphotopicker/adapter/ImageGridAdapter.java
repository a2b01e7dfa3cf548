/*
 * Binds each picture of the inherited list to a grid cell: the check view follows the item's
 * checked flag, and the picture is loaded from its path through Glide.
 */
package com.gallevia.uilibrary.nui.multiphotopicker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gallevia.uilibrary.R;
import com.gallevia.uilibrary.base.OralAdapter;
import com.gallevia.uilibrary.nui.multiphotopicker.model.ImageItem;

/**
 * Grid of one album's pictures; checked ones show the check mark.
 */
public class ImageGridAdapter extends OralAdapter<ImageItem> {

    public ImageGridAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : getInflateView(R.layout.up_item_all);
        ImageItem item = list.get(position);
        // Both visibility and selected state follow item.checked, so a recycled cell is reset for
        // unchecked items too.
        view.findViewById(R.id.check).setVisibility(item.checked ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.check).setSelected(item.checked);
        Glide.with(mContext).load(item.path).into((ImageView) view.findViewById(R.id.image));
        return view;
    }
}
