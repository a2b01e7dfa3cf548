package com.gallevia.framework.mvp;

/**
 * MVP中的Model标记接口
 */
public interface MvpModel {


}
