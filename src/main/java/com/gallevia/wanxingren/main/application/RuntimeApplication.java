/*
 * Sets up the process at launch: installs CrashHandler as the default uncaught-exception handler,
 * starts TalkingData and Bugly with automatic upgrade checks off, initializes ARouter, then starts
 * the X5 web core. Registered lifecycle callbacks count started activities, and each time that
 * count rises from zero, wanInit posts a session request to v1/apps/sessions, with the push client
 * id when one is stored. Resumed activities report their class name to ActivityStack. A static
 * plugin flag is shared through synchronized accessors.
 */
package com.gallevia.wanxingren.main.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.tendcloud.tenddata.TCAgent;
import com.gallevia.framework.application.ActivityStack;
import com.gallevia.framework.application.ComponentProvider;
import com.gallevia.framework.application.CrashHandler;
import com.gallevia.framework.application.FrameworkApplication;
import com.gallevia.framework.date.ProcessUtils;
import com.gallevia.framework.datatype.config.RequestConfig;
import com.gallevia.wanxingren.main.net.HttpCallback;
import com.gallevia.wanxingren.main.request.InitRequest;

public class RuntimeApplication extends FrameworkApplication {

    /**
     * Counts activities between onStart and onStop. Example: A starts (0 to 1, wanInit runs), B
     * starts (1 to 2), A stops (2 to 1), B stops (1 to 0), and the next start calls wanInit again.
     */
    public int activityCount = 0;

    /**
     * Private, so it is read and written only through the synchronized static accessors below;
     * volatile also makes writes visible to readers outside those locks.
     */
    private static volatile boolean mPluginInited = false;

    public synchronized static boolean isPluginInited() {
        return mPluginInited;
    }

    public synchronized static void setPluginInited(boolean pluginInited) {
        mPluginInited = pluginInited;
    }

    /**
     * 启动时初始化tbs
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());


        TCAgent.init(this);
        TCAgent.setReportUncaughtExceptions(true);

        // Turns off Bugly's automatic upgrade check; it is assigned before Bugly.init so the
        // setting is in place when Bugly starts.
        Beta.autoCheckUpgrade = false;
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        com.alibaba.android.arouter.launcher.ARouter.init(this);
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Checked before the increment, so only a start from zero, when the app comes back
                // to the foreground, triggers wanInit.
                if (activityCount == 0){
                    wanInit();
                }
                activityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ActivityStack.getInstance().setName(activity.getLocalClassName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Paired with the increment in onActivityStarted, so the count is back at 0 once
                // every started activity has stopped.
                activityCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
        String processName = ProcessUtils.getCurrentProcessName(this);
        // 主进程判断，当前无额外处理
        if ("com.gallevia.wanxingren".equals(processName)) {
        }
        // Sits outside the process-name check, so the X5 core is initialized in every process that
        // creates this Application.
        initTbs();
    }

    /**
     * 初始化tbs浏览器内核
     */
    private void initTbs() {
        QbSdk.PreInitCallback callback = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean loaded) {
                Log.e("onViewInitFinished is ", loaded + "");
                // x5內核初始化完成的回调，为true表示x5内核加载成功
            }

            @Override
            public void onCoreInitFinished() {
                Log.e("onCoreInitFinished is ", "onCoreInitFinished");
            }
        };
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                Log.e("", "onDownloadFinish");
            }

            @Override
            public void onInstallFinish(int i) {
                Log.e("", "onInstallFinish");

            }

            @Override
            public void onDownloadProgress(int i) {
                Log.e("", "onDownloadProgress:" + i);
            }
        });
        // Starts X5 setup; completion reaches the callback above, which only logs whether the core
        // loaded.
        QbSdk.initX5Environment(getApplicationContext(), callback);
    }

    private void wanInit() {
        // A null or empty client id sends the session request with no body; otherwise the id
        // travels as InitRequest.cid. Both branches post to v1/apps/sessions with a new
        // HttpCallback.
        String clientId = ComponentProvider.getInstance().getUserSession().getGetuiClientId();
        if (TextUtils.isEmpty(clientId)){
            RequestConfig config = new RequestConfig("v1/apps/sessions",null,
                    null, RequestConfig.HttpMethod.REQ_POST,false);
            ComponentProvider.getInstance().getHttpClient().newCall(config,new HttpCallback());
        } else {
            InitRequest initRequest = new InitRequest(clientId);
            RequestConfig config = new RequestConfig("v1/apps/sessions",initRequest,
                    null, RequestConfig.HttpMethod.REQ_POST,false);
            ComponentProvider.getInstance().getHttpClient().newCall(config,new HttpCallback());
        }

    }
}
