/*
 * Edit text whose right compound drawable is a clear icon, hidden at start. onTextChanged shows it
 * while there is text, but only once the owner has set the focus flag through setHasFocus; a tap
 * released over the right padding area, while the icon shows, empties the text.
 */
package com.gallevia.uilibrary.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.gallevia.uilibrary.R;

/**
 * Text field with a clear icon on the right while it has focus and text; tapping the icon empties
 * it. The owner reports focus through setHasFocus.
 */
public class ClearEditText extends EditText {
    private final Drawable clearIcon;
    private boolean hasFocus;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An icon set as the right drawable in XML is used in place of the default one.
        Drawable right = getCompoundDrawables()[2];
        clearIcon = right != null ? right : getResources().getDrawable(R.drawable.ui_clear);
        // Bounds must be set because setCompoundDrawables, unlike the WithIntrinsicBounds variant,
        // draws with the drawable's own bounds.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
    }

    public void setHasFocus(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }

    public void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearIcon : null, drawables[3]);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (hasFocus) setClearIconVisible(text.length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            // Clearing runs onTextChanged, which hides the icon while the flag is set.
            setText("");
        }
        return super.onTouchEvent(event);
    }
}
