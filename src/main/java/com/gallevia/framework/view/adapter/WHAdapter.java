package com.gallevia.framework.view.adapter;

import android.content.Context;
import android.view.View;

import com.gallevia.framework.date.ColorUtils;
import com.gallevia.uilibrary.base.Callbacks;
import com.gallevia.uilibrary.base.OralAdapter;

/**
 * 必须继承此类
 */

public abstract class WHAdapter<D> extends OralAdapter<D> {

    /**
     * Stored callbacks are read when a click happens, not when a view is bound.
     */
    private Callbacks.OneArgCallback mChildClickListener;
    private Callbacks.TwoArgCallback mItemClickListener;

    protected WHAdapter(Context context) {
        super(context);
    }

    /**
     * @param id       索引位置
     * @param <V>      {@link View}的泛型
     * @return 返回当前的{@link View}对象
     */
    protected <V extends View> V getElement(int id) {
        // Searches within the convertView field that this class uses without declaring it.
        return getElement(convertView, id);
    }

    /**
     * @param view     控件
     * @param id       索引位置
     * @param <V>      {@link View}的泛型
     * @return 返回当前的{@link View}对象
     */
    protected <V extends View> V getElement(View view, int id) {
        // The id is passed to ColorUtils.findView unchanged.
        return ColorUtils.findView(view, id);
    }

    /**
     * 设置ListView的Children点击事件监听
     */
    public void setOnChildClickListener(Callbacks.OneArgCallback clickListener) {
        mChildClickListener = clickListener;
    }

    /**
     * 设置ListView的Item点击事件监听
     */
    public void setItemClickListener(Callbacks.TwoArgCallback clickListener) {
        mItemClickListener = clickListener;
    }

    public Callbacks.OneArgCallback getChildClickListener() {
        return mChildClickListener;
    }

    public Callbacks.TwoArgCallback getItemClickListener() {
        return mItemClickListener;
    }

    /**
     * 设置Child点击事件监听
     *
     * @param view      ListView item对象
     * @param parameter 回调参数
     */
    protected void setOnChildClickListener(View view, final Object parameter) {
        // The callback field is read at click time, so a listener set after binding still takes
        // effect. The parameter is fixed when the view is bound.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChildClickListener.accept(parameter);
            }
        });
    }

    /**
     * 设置Item点击事件监听
     *
     * @param view      ListView item对象
     * @param parameter 回调参数
     * @param p2        第二个回调参数
     */
    protected void setOnItemClickListener(View view, final Object parameter, final Object p2) {
        // Both arguments are fixed when the view is bound. The callback is read at click time.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickListener.accept(parameter, p2);
            }
        });
    }
}
