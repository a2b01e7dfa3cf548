/*
 * OkHttp callback that turns failures and error replies into toasts. Transport failures map the
 * exception type to a retry message. Successful HTTP responses have their body parsed as JSON, and
 * a negative code or 401 shows the server's message. Non-2xx HTTP responses produce no toast.
 */
package com.gallevia.wanxingren.main.net;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.gallevia.framework.datatype.JsonObjectWrapper;
import com.gallevia.uilibrary.widget.ToastUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * usage: 网络请求回调
 */
public class HttpCallback implements Callback {

    @Override
    public void onFailure(Call call, IOException e) {

        // Default for any other IOException; timeouts and unresolved hosts get their own text.
        String msg = "请求失败，点击重试";
        if (e instanceof SocketTimeoutException) {//判断超时异常
            msg = "网络请求超时，请点击重试";
        } else if (e instanceof UnknownHostException) {//网络异常
            msg = "请检查网络是否打开";
        }
        ToastUtil.getInstance().show((Object)msg);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        // string() reads the whole body at once. A parse failure toasts the exception message and
        // leaves the wrapper null, so the code checks are skipped.
        if (response.isSuccessful()) {
            //请求成功
            String json = response.body().string();
            JsonObjectWrapper jsonObjectWrapper = null;
            try {
                jsonObjectWrapper = new JsonObjectWrapper(json);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.getInstance().show((Object)e.getMessage());
            }
            if (null != jsonObjectWrapper) {
                int code = jsonObjectWrapper.optInt("code");
                // For example, {"code":-1,"message":"x"} toasts x, and code 401 in the body does
                // the same, while other non-negative codes show nothing.
                if (code < 0) {
                    String msg = jsonObjectWrapper.optString("message"); // 获取错误消息
                    ToastUtil.getInstance().show((Object)msg);
                } else {
                    if (code == 401) {
                        String msg = jsonObjectWrapper.optString("message"); // 获取错误消息
                        ToastUtil.getInstance().show((Object)msg);
                    } else {
                        if (jsonObjectWrapper.has("data")) {//Payload
                        }
                    }
                }
            }
        }
    }
}
