/*
 * Keeps the list of photo paths behind an upload grid and handles taps from its cells. setupGrid
 * attaches an UpPhotoAdapter that reports taps to accept, and setPhotos swaps the list and redraws
 * it, so setupGrid must run first. Tapping a photo asks the host through PhotoCallback to start
 * ImageDeleteActivity with request code 0x0C. Tapping delete removes the photo, redraws the grid
 * and tells the host whether it is now empty.
 */
package com.gallevia.wanxingren.moment.upload;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import com.gallevia.framework.core.http.Endpoint;
import com.gallevia.framework.mvp.MvpModel;
import com.gallevia.framework.view.activity.ImageDeleteActivity;
import com.gallevia.uilibrary.base.Callbacks;

import java.util.ArrayList;
import java.util.List;

public class UpPhotoController implements Callbacks.TwoArgCallback<Integer, Integer> {

    public interface PhotoCallback {
        void startActivityForResult(Intent intent, int requestCode);

        void onEmptyChanged(boolean isEmpty);
    }


    /**
     * Paths shown in the grid; starts as an empty list only when a store is given, otherwise it
     * stays null until setPhotos.
     */
    private List<String> photos;
    private PhotoCallback callback;
    private Context context;
    private UpPhotoAdapter adapter;
    private int maxCount = 5;
    private int maxSize = 1024;
    private Endpoint logger;
    private boolean editable = false;
    private MvpModel store;


    public UpPhotoController(Context context, PhotoCallback callback) {
        this(context, callback, null);
    }

    public UpPhotoController(Context context, PhotoCallback callback, MvpModel store) {
        this.context = context;
        this.callback = callback;
        this.store = store;

        if (this.store != null) {
            this.photos = new ArrayList<>();
        }

        this.logger = new Endpoint(getClass().getName());

    }

    public void setupGrid(GridView gridView, boolean editable) {
        this.editable = editable;
        this.adapter = new UpPhotoAdapter(context, this);
        gridView.setAdapter(adapter);
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * Returns a copy so callers cannot change the grid's list; null photos give an empty list.
     */
    public List<String> getPhotos() {
        List<String> tmp = new ArrayList<>();
        if (photos != null) tmp.addAll(photos);
        return tmp;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
        this.adapter.invalidateData(photos);
    }

    @Override
    public void accept(Integer index, Integer action) {
        if (action == 0) {
            Intent intent = new Intent(context, ImageDeleteActivity.class);
            List<String> uris = new ArrayList<>();
            uris.addAll(photos);

            String[] urlArray = new String[uris.size()];
            uris.toArray(urlArray);

            intent.putExtra("key_intent_action", 1);
            intent.putExtra("key_intent_urls", urlArray);
            intent.putExtra("key_intent_position", index);
            callback.startActivityForResult(intent, 0x0C);

        } else if (action == 1) {
            Object object = photos.get(index);

            removePhotos(object);

        }
    }


    /**
     * remove(Object) drops the first equal path, so with the same path at 0 and 2, a delete at 2
     * removes the one at 0 and leaves the same contents; a null or empty argument does nothing.
     */
    private void removePhotos(Object... objArray) {
        if (objArray == null || objArray.length == 0) return;
        for (Object obj : objArray) {
            photos.remove(obj);
        }

        this.adapter.invalidateData(photos);

        // Reports true once the last photo is gone, for example after deleting the only one.
        callback.onEmptyChanged(photos == null || photos.size() == 0);
    }


}
