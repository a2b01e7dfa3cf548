/*
 * Base for presenter-backed fragments whose whole view is built in onCreate from fragment_base;
 * onCreateView only returns it. onCreate finds the container, shadow, toolbar and loading views.
 * It then lets the subclass fill the container through setupContent and hands the loading view to
 * the presenter. After that it runs setupData. onDestroy cancels the presenter.
 */
package com.gallevia.framework.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gallevia.framework.R;
import com.gallevia.framework.application.ComponentProvider;
import com.gallevia.framework.datatype.request.BasePresenter;
import com.gallevia.uilibrary.widget.ToolBar;

/**
 * 所有Fragment页面必须要继承此抽象类
 *
 * @param <T> 页面的presenter类型
 */
public abstract class WHFragment<T extends BasePresenter> extends BaseFragment {

    protected T presenter;

    protected ImageView shadow;
    protected ToolBar toolBar;
    protected ViewGroup loadingView;

    protected View rootView;
    protected ViewGroup container;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = getLayoutInflater(savedInstanceState);
        // Inflated against the decor view without attaching, so the layout params come from the
        // decor view while the view itself is added later, when onCreateView returns it.
        rootView = inflater.inflate(R.layout.fragment_base, (ViewGroup) getActivity().getWindow().getDecorView(), false);
        container = (ViewGroup) rootView.findViewById(R.id.container);

        shadow = (ImageView) rootView.findViewById(R.id.shadow);
        toolBar = (ToolBar) rootView.findViewById(R.id.toolbar);
        loadingView = (ViewGroup) rootView.findViewById(R.id.loading);

        setupContent(inflater, container, savedInstanceState);
        // setupContent must assign presenter, since presenter is used here with no null check.
        presenter.setContainer(loadingView);

        super.onCreate(savedInstanceState);

        setPresenter(presenter);
        setupData(inflater, container, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return rootView;
    }

    protected abstract void setupContent(LayoutInflater inflater, @Nullable View container,
            @Nullable Bundle savedInstanceState);

    protected abstract void setupData(LayoutInflater inflater, @Nullable View container,
            @Nullable Bundle savedInstanceState);

    /**
     * @param presenter presenter对象
     * @return 返回是否设置成功
     */
    private boolean setPresenter(T presenter) {
        boolean add = false;
        if (presenter != null) {
            this.presenter = presenter;
            add = true;
        }
        return add;
    }

    @Override
    public void onLowMemory() {
        // Clears the image loader's memory cache before the framework's own low-memory handling.
        ComponentProvider.getInstance().getImageLoader().clearMemory();
        super.onLowMemory();
    }

    @Override
    public void onDestroy() {
        // The presenter's work is cancelled before the base class destroys the fragment and starts
        // its leak watch.
        presenter.cancel();
        super.onDestroy();
    }
}
