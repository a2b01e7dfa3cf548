/*
 * Presenter base that stores its view (type M) and model (type V) for subclasses, with empty
 * lifecycle hooks they can override.
 */
package com.gallevia.framework.mvp;

/**
 * Presenter初始化操作
 *
 * @param <M> view 类型
 * @param <V> model 类型
 */
public class BasePresenter<M extends MvpView, V extends MvpModel> implements MvpPresenter {
    protected M view;
    protected V model;

    public BasePresenter(M view, V model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }
}
