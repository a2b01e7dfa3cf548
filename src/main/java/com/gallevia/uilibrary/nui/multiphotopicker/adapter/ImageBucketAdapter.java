/*
 * Binds each album in the inherited list to a row: name, picture count, a check mark shown only
 * for the selected album, and a cover loaded through Glide.
 */
package com.gallevia.uilibrary.nui.multiphotopicker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallevia.uilibrary.R;
import com.gallevia.uilibrary.base.OralAdapter;
import com.gallevia.uilibrary.nui.multiphotopicker.model.ImageFolder;

/**
 * Album rows: cover, name, picture count and a mark on the selected album.
 */
public class ImageBucketAdapter extends OralAdapter<ImageFolder> {

    public ImageBucketAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the list hands one back; otherwise gets a new row from
        // getInflateView.
        View view = convertView != null ? convertView : getInflateView(R.layout.item_image_bucket);
        ImageFolder folder = list.get(position);
        ((TextView) view.findViewById(R.id.name)).setText(folder.name);
        ((TextView) view.findViewById(R.id.count)).setText(String.valueOf(folder.count));
        view.findViewById(R.id.check).setVisibility(folder.selected ? View.VISIBLE : View.GONE);
        // Only an album with a non-null, non-empty picture list gets a cover, and the first
        // picture's path is used for it.
        if (folder.images != null && !folder.images.isEmpty()) {
            Glide.with(mContext).load(folder.images.get(0).path).into((ImageView) view.findViewById(R.id.image));
        }
        return view;
    }
}
