/*
 * Shows one image full screen with pinch zoom from PhotoViewAttacher, loading it with Glide while
 * a progress bar is visible. The URL and a finish-on-tap flag travel in the arguments bundle that
 * newInstance sets, and they are read in onCreate. The views are wired in onCreateView. The load
 * starts in onActivityCreated, once those views exist.
 */
package com.gallevia.framework.view.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.gallevia.uilibrary.R;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 显示详细图片
 */

public class ImageDetailFragment extends Fragment {

    private String imageUrl;
    private ImageView imageView;
    private PhotoViewAttacher attacher;
    private ProgressBar progressBar;
    private boolean finishOnTap = true;

    public static ImageDetailFragment newInstance(String imageUrl, boolean finish) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        args.putBoolean("finish", finish);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageUrl = getArguments() != null ? getArguments().getString("url") : null;
        // With no arguments the flag defaults to true, but arguments that lack the "finish" key
        // yield false from getBoolean.
        finishOnTap = getArguments() != null ? getArguments().getBoolean("finish") : true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sen_image_detail, container, false);
        imageView = (ImageView) view.findViewById(R.id.image);
        attacher = new PhotoViewAttacher(imageView);

        attacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // Tapping anywhere on the image closes the host activity only when the flag is
                // set.
                if (finishOnTap)
                    getActivity().finish();
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The custom target shows the progress bar when the load starts. Once the drawable
        // arrives, it hides the bar and calls attacher.update so the zoom bounds fit the new image
        // size.
        Glide.with(this).load(imageUrl).into(new ImageViewTarget<Drawable>(imageView) {
            @Override
            protected void setResource(Drawable resource) {
                showDrawable(resource);
            }

            protected void showDrawable(Drawable resource) {
                imageView.setImageDrawable(resource);
                progressBar.setVisibility(View.GONE);
                attacher.update();
            }

            @Override
            public void onStart() {
                super.onStart();
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Pauses the Glide requests tied to this fragment when the system reports low memory.
        Glide.with(this).pauseRequests();
    }
}
