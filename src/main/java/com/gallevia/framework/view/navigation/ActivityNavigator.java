/*
 * Navigation contract through which code holding no activity, such as BaseRequest, can start
 * screens, set results and open route paths; BaseActivity implements it.
 */
package com.gallevia.framework.view.navigation;

import android.content.Intent;
import android.os.Bundle;

/**
 * 类作用：统一接口
 */
public interface ActivityNavigator {
    void startNewActivity (Intent intent);
    void setResult(int resultCode);
    void setResult(int resultCode, Intent intent);
    void finish();
    void startNewActivityForResult(Intent intent, int requestCode);
    void navigate(String path, int reqCode);
    void navigate(String path, int reqCode, Bundle bundle);
}
