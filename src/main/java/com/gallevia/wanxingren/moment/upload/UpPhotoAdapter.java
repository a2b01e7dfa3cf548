/*
 * Shows each image path in the list as a square thumbnail with a delete button in a grid cell,
 * reusing cells through a ViewHolder kept in the view's tag. Taps go to the listener as (position,
 * action): 0 for the image, 1 for the delete button.
 */
package com.gallevia.wanxingren.moment.upload;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.gallevia.framework.view.adapter.WHAdapter;
import com.gallevia.uilibrary.base.Callbacks;
import com.gallevia.uilibrary.nui.multiphotopicker.media.ImageLoader;
import com.gallevia.uilibrary.util.DensityUtil;
import com.gallevia.wanxingren.R;

public class UpPhotoAdapter extends WHAdapter<String> {

    private Callbacks.TwoArgCallback mListener;
    private int mImgWidth;
    private int mImgHeight;

    public UpPhotoAdapter(Context context, Callbacks.TwoArgCallback listener) {
        super(context);
        mListener = listener;
        // 115 dp converted to pixels for the screen density, with the height set equal so every
        // thumbnail loads square.
        mImgWidth = DensityUtil.dp2px(mContext, 115.0F);
        mImgHeight = mImgWidth;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // A holder is built only for a newly inflated cell; a recycled cell reuses the holder
            // stored in its tag.
            convertView = getInflateView(R.layout.adapter_up_photo);
            holder = new ViewHolder();

            holder.imageView = getElement(R.id.iv_img);
            holder.deleteButton = getElement(R.id.ib_del);

            convertView.setTag(holder);
        }

        final String uri = list.get(position);

        ImageLoader.getInstance(mContext).display(holder.imageView, uri, uri, true, mImgWidth, mImgHeight);

        // Listeners are set again on every bind because a recycled cell may now show another
        // position; each captures the position bound here.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.accept(position, 1);
            }

        });

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.accept(position, 0);
            }
        });

        return convertView;
    }


    public class ViewHolder {
        public ImageView imageView;
        public ImageButton deleteButton;

    }
}
