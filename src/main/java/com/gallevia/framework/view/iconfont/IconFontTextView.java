/*
 * A TextView that, in each of its three constructors, loads the icon_font.ttf typeface from the
 * app assets and applies it, so any text set on the view is drawn with that font.
 */
package com.gallevia.framework.view.iconfont;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 字体图标对应View类
 */
public class IconFontTextView extends TextView {

    public IconFontTextView(Context context) {
        super(context);
        init(context);
    }

    public IconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IconFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The font is read from assets again for every new instance; nothing is cached between
        // views.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "icon_font.ttf");
        this.setTypeface(typeface);
    }
}
