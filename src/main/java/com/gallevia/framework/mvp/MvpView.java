package com.gallevia.framework.mvp;

/**
 * <p>View 标记接口</p>
 */
public interface MvpView {
}
