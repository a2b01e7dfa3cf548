/*
 * Draws a vertical list of text adapter items centred on the current index, passing one item view
 * back to the adapter for every row it measures and paints. Drags reach scrollItems through the
 * gesture detector; flings and snaps reach it through the Scroller polled in computeScroll.
 * scrollItems turns pixels into a new current index plus a leftover offset. When a gesture or
 * fling ends, snap animates the offset back to zero so the current item sits between the two
 * lines.
 */
package com.gallevia.uilibrary.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.gallevia.uilibrary.wheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: shows visibleItems adapter items around the current one, scrolls and
 * flings, snaps to an item, and reports every change of the current item, including one made by
 * setCurrentItem. A new adapter keeps the current index where it still has an item, else moves it to
 * the adapter's last item.
 */
public class WheelView extends View {
    private AbstractWheelTextAdapter adapter;
    private int currentItem;
    private int visibleItems = 5;
    /**
     * Row height measured from item 0; it stays 0 until a measure with items, and while 0 it
     * blocks scrolling and drawing.
     */
    private int itemHeight;
    /**
     * Drag distance in pixels past the current item, within half an item.
     */
    private float offset;
    /**
     * The Scroller's previous Y, so computeScroll passes only the change since the last frame;
     * reset before each fling or snap.
     */
    private int lastY;
    private View itemView;
    private final List<OnWheelChangedListener> listeners = new ArrayList<>();
    private final Paint paint = new Paint();
    private final Scroller scroller;
    private final GestureDetector detector;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        paint.setColor(0xFFDDDDDD);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops any fling or snap in progress so the finger takes over.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollItems(distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastY = 0;
                // The bounds are far beyond any list, so scrollItems does the real clamping; the
                // velocity is negated to match scroll distances.
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -1000000, 1000000);
                invalidate();
                return true;
            }
        });
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        itemView = null;
        // Re-clamps the current index to the new adapter's range, which may notify listeners.
        setCurrentItem(currentItem);
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemCount();
        index = Math.max(0, Math.min(count - 1, index));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : listeners) {
                listener.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        listeners.add(listener);
    }

    private void scrollItems(float dy) {
        if (adapter == null || adapter.getItemCount() == 0 || itemHeight == 0) return;
        // Position is the absolute scroll in pixels, clamped to the first and last rows. Example:
        // itemHeight 40, current 2, offset 10 and dy 15 give 105, so item 3 with offset -15.
        int current = Math.max(0, Math.min(adapter.getItemCount() - 1, currentItem));
        float position = Math.max(0, Math.min((adapter.getItemCount() - 1) * itemHeight, current * itemHeight + offset + dy));
        int item = Math.round(position / itemHeight);
        offset = position - item * itemHeight;
        setCurrentItem(item);
    }

    private void snap() {
        // Scrolling by -offset brings the current row back to the centre; the Scroller routes that
        // through scrollItems like a fling.
        int distance = Math.round(-offset);
        if (distance == 0) {
            offset = 0;
        } else {
            lastY = 0;
            scroller.startScroll(0, 0, 0, distance, 200);
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // When the fling ends, snap starts; when the snap ends with an offset that rounds to
            // 0, snap zeroes it.
            scrollItems(scroller.getCurrY() - lastY);
            lastY = scroller.getCurrY();
            if (scroller.isFinished()) snap();
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) return false;
        getParent().requestDisallowInterceptTouchEvent(true);
        detector.onTouchEvent(event);
        int action = event.getAction();
        // Snaps here only when this up started no fling; otherwise computeScroll snaps when the
        // fling ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            snap();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        if (adapter != null && adapter.getItemCount() > 0) {
            item(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
            // The view's height is itemHeight times visibleItems unless the parent's spec limits
            // it.
            itemHeight = itemView.getMeasuredHeight();
        }
        setMeasuredDimension(width, resolveSize(itemHeight * visibleItems, heightMeasureSpec));
    }

    private View item(int index) {
        itemView = adapter.getItem(index, itemView, null);
        if (itemView.getLayoutParams() == null) {
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return itemView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null || itemHeight == 0) return;
        int width = getWidth();
        float top = (getHeight() - itemHeight) / 2f;
        // One extra row is drawn beyond each side so that rows sliding in with the offset are
        // painted. With 5 visible and current 10, rows 7 to 13 are drawn.
        for (int i = currentItem - visibleItems / 2 - 1; i <= currentItem + visibleItems / 2 + 1; i++) {
            if (i < 0 || i >= adapter.getItemCount()) continue;
            item(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            itemView.layout(0, 0, width, itemHeight);
            canvas.save();
            // Row i sits (i - current) rows from the centre slot, shifted up by the offset.
            canvas.translate(0, top + (i - currentItem) * itemHeight - offset);
            itemView.draw(canvas);
            canvas.restore();
        }
        // The two lines frame the centre slot that the current item snaps into.
        canvas.drawLine(0, top, width, top, paint);
        canvas.drawLine(0, top + itemHeight, width, top + itemHeight, paint);
    }
}
