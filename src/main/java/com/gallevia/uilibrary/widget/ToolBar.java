package com.gallevia.uilibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallevia.uilibrary.R;

/**
 * Title bar: back icon (toolbar_home_left), title, and a right text or icon (toolbar_home_right).
 */
public class ToolBar extends RelativeLayout {
    private final ImageView leftView;
    private final TextView titleView;
    private final TextView rightView;

    public ToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_toolbar, this);
        leftView = (ImageView) findViewById(R.id.toolbar_home_left);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        rightView = (TextView) findViewById(R.id.toolbar_home_right);
    }

    /**
     * A String, or an Integer string resource id (0 leaves the title).
     */
    public void setTitle(Object title) {
        if (title instanceof Integer) {
            if ((Integer) title != 0) titleView.setText((Integer) title);
        } else if (title != null) {
            titleView.setText(title.toString());
        }
    }

    /**
     * A String; an Integer string or drawable resource id (0 shows nothing).
     */
    public void setRightTitle(Object right) {
        if (right instanceof Integer) {
            int res = (Integer) right;
            if (res != 0 && "string".equals(getResources().getResourceTypeName(res))) {
                rightView.setText(res);
            } else if (res != 0) {
                rightView.setCompoundDrawablesWithIntrinsicBounds(0, 0, res, 0);
            }
        } else if (right != null) {
            rightView.setText(right.toString());
        }
    }

    /**
     * The listener gets clicks of the left and the right view.
     */
    public void setToolBarClickListener(View.OnClickListener listener) {
        leftView.setOnClickListener(listener);
        rightView.setOnClickListener(listener);
    }

    public ImageView getLeftIv() {
        return leftView;
    }

    public void setRightColor(int color) {
        rightView.setTextColor(color);
    }

    public void setRightEnabled(boolean enabled) {
        rightView.setEnabled(enabled);
    }
}
