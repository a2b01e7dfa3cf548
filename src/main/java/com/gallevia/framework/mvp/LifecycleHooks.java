package com.gallevia.framework.mvp;

/**
 * view生命周期回调
 */
public interface LifecycleHooks {
    /**
     * view初始化时
     */
    void onCreate();

    /**
     * view停止时
     */
    void onStop();

    /**
     * view销毁时,释放资源
     */
    void onDestroy();
}
