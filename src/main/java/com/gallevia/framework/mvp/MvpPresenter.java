package com.gallevia.framework.mvp;

/**
 * <p>接收View的生命周期回调</p>
 */
public interface MvpPresenter extends MvpView, LifecycleHooks, MvpModel {
}
