package com.gallevia.wanxingren.main.net;

import a.aa;
import a.e;
import a.f;

import com.gallevia.framework.datatype.JsonObjectWrapper;
import com.gallevia.uilibrary.widget.ToastUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * usage: 网络请求回调
 */
public class HttpCallback implements f {

    @Override
    public void a(e call, IOException e) {

        // A timeout and an unknown host each get their own message. Any other IOException gets the
        // generic one.
        String msg = "请求失败，点击重试";
        if (e instanceof SocketTimeoutException) {//判断超时异常
            msg = "网络请求超时，请点击重试";
        } else if (e instanceof UnknownHostException) {//网络异常
            msg = "请检查网络是否打开";
        }
        ToastUtil.getInstance().show((Object)msg);
    }

    @Override
    public void a(e call, aa response) throws IOException {

        if (response.d()) {
            //请求成功
            String json = response.h().e();
            JsonObjectWrapper jsonObjectWrapper = null;
            try {
                jsonObjectWrapper = new JsonObjectWrapper(json);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.getInstance().show((Object)e.getMessage());
            }
            if (null != jsonObjectWrapper) {
                int code = jsonObjectWrapper.optInt("code");
                // Negative codes and 401 both show the server message. Other codes show no toast.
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
