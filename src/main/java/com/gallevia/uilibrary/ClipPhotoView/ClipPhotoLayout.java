/*
 * Lays a PhotoView under a dimmed overlay with a clear square window, and exports that window's
 * pixels. onSizeChanged recomputes the square each time the layout is sized. dispatchDraw paints
 * the overlay after the children, so it sits on top of the picture. clipBitmap renders only the
 * PhotoView into a bitmap the size of the square before saving it.
 */
package com.gallevia.uilibrary.ClipPhotoView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoView;

/**
 * A zoomable, movable picture under a fixed square frame; clipBitmap saves what the frame shows.
 */
public class ClipPhotoLayout extends FrameLayout {
    private final PhotoView photoView;
    private final Rect frame = new Rect();
    private final Paint paint = new Paint();

    public ClipPhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        photoView = new PhotoView(context);
        addView(photoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
    }

    public ImageView getPhotoView() {
        return photoView;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The square is four fifths of the shorter side, centred; for 1080 by 1920 the side is 864
        // and the frame is (108, 528, 972, 1392).
        int side = Math.min(w, h) * 4 / 5;
        frame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        // The top and bottom bands span the full width, and the left and right strips fill the
        // rows between them, so the dimming covers everything outside the frame without overlap;
        // alpha 0x99 is about 60% opacity.
        canvas.drawRect(0, 0, getWidth(), frame.top, paint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
        // A white outline marks the frame's edge.
        canvas.drawRect(frame, paint);
    }

    /**
     * Saves the picture inside the frame and returns its path (null if it could not be saved).
     */
    public String clipBitmap() {
        // Needs a laid-out view: before onSizeChanged the frame is empty, and createBitmap rejects
        // a zero width.
        Bitmap bitmap = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifting by the frame's corner puts that corner at the bitmap's origin, so only the
        // framed part of the picture lands in the bitmap; the overlay is not included because only
        // photoView is drawn.
        canvas.translate(-frame.left, -frame.top);
        photoView.draw(canvas);
        return ImageFileHelper.saveBitmap(bitmap);
    }
}
