/*
 * Full-screen wheel picker: it makes the system bars translucent, inflates dialog_wheel and adds
 * one WheelView for each row of mResParams, side by side at equal widths. The wheels report
 * changes through onWheelChanged. Cancel and touches that no view consumes close the screen, and
 * confirm calls launchForward, which subclasses fill in. Because initView runs inside onCreate,
 * mResParams must already be set by then, for example in a field initializer.
 */
package com.gallevia.framework.view.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevia.framework.R;
import com.gallevia.framework.date.DensityUtil;
import com.gallevia.uilibrary.wheel.OnWheelChangedListener;
import com.gallevia.uilibrary.wheel.WheelView;
import com.gallevia.uilibrary.wheel.adapter.WheelAdapter;

public class BaseDateActivity extends BaseActivity implements OnWheelChangedListener {
    public static final String DATE_MIN = "date_min";
    public static final String DATE_YEAR = "date_year";
    public static final String DATE_MONTH = "date_month";
    public static final String DATE_DAY = "date_day";
    public static final String DATE_TODAY = "date_today";
    public static final String DATE_BEFORE = "date_before";
    public static final String DATE_TIME = "date_time";

    /**
     * Each format has one integer placeholder, so FORMAT_MONTH with 12 gives "12月".
     */
    final String FORMAT_YEAR = "%1$d年";
    final String FORMAT_MONTH = "%1$d月";
    final String FORMAT_DAY = "%1$d日";
    final String FORMAT_HOUR = "%1$d时";
    final String FORMAT_MINUTE = "%1$d分";

    /**
     * One row per wheel; a row's element at index 3, when present, is the wheel's starting item
     * and must be an Integer.
     */
    Object[][] mResParams;
    WheelView[] mWvs;
    WheelAdapter[] mWvAdapters;
    private int mWvCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // 透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 透明导航栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.dialog_wheel);
        initView();
    }

    void initView() {
        int screenWidth = DensityUtil.getScreenWidth();
        if (mResParams != null) {
            mWvCount = mResParams.length;
        }
        // Every wheel gets the same share of the screen width, for example 1080 / 3 = 360 for
        // three rows, with weight 1.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / mWvCount, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
        mWvs = new WheelView[mWvCount];
        mWvAdapters = new WheelAdapter[mWvCount];
        for (int i = 0; i < mWvCount; i++) {
            mWvs[i] = new WheelView(mContext);
            mWvAdapters[i] = new WheelAdapter(mContext, mResParams[i]);
            mWvs[i].setViewAdapter(mWvAdapters[i]);
            if (mResParams[i] != null) {
                if (mResParams[i].length>3) {
                    mWvs[i].setCurrentItem((Integer) mResParams[i][3]);
                }
            }
            // Scroll changes reach onChanged, which forwards them to the onWheelChanged hook.
            mWvs[i].addChangingListener(this);
            layout.addView(mWvs[i], params);
        }

        TextView cancel = (TextView) findViewById(R.id.cancel);
        TextView confirm = (TextView) findViewById(R.id.confirm);

        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }


    /**
     * The setAdapter overloads replace one wheel's content after initView, so pos must be below
     * the wheel count.
     */
    void setAdapter(int pos, Object[] args) {
        mWvAdapters[pos] = new WheelAdapter(mContext, args);
        mWvs[pos].setViewAdapter(mWvAdapters[pos]);
    }
    void setAdapter(int pos,int min,int max,String format){
        mWvAdapters[pos]=new WheelAdapter(mContext,min, max,format);
        mWvs[pos].setViewAdapter(mWvAdapters[pos]);
    }
    /**
     * Unlike the other two overloads, this one is protected and so can also be called from
     * subclasses in other packages.
     */
    protected void setAdapter(int pos,int min,int max,String format,int year){
        mWvAdapters[pos]=new WheelAdapter(mContext,min, max,format,year);
        mWvs[pos].setViewAdapter(mWvAdapters[pos]);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that no view consumes closes the picker.
        launchBack();
        return true;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        onWheelChanged(wheel, oldValue, newValue);
    }

    /**
     * Empty hook; because it is package-private, only subclasses in this package can override it.
     */
    void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
    }
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cancel) {
            launchBack();
        } else if (view.getId() == R.id.confirm) {
            launchForward();
        }
    }
    /**
     * Replaces BaseActivity's version, so cancel, outside touches and the back key only finish the
     * screen and do not hide the keyboard.
     */
    @Override
    public void launchBack() {
        finish();
    }

}
