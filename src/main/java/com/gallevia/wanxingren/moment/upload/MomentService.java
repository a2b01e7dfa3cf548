/*
 * Publishes a post of text and local images from a started service. onStartCommand stores the
 * content and paths and calls sendPosts, which moves one step further each time it is called.
 * Without temporary OSS credentials it requests them, and their answer calls sendPosts again. With
 * credentials and images not yet uploaded, it uploads each image on a pool thread, and the upload
 * that completes the set calls sendPosts with the collected URLs. Otherwise it posts the content
 * with those URLs to v1/posts and hands the created article to MomentFragment on the main thread.
 * mContent, mImgList, mUploadList and the credentials are shared by these steps, and mCallMap ties
 * each HTTP call to its path.
 */
package com.gallevia.wanxingren.moment.upload;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.JsonArray;
import com.gallevia.framework.application.ActivityStack;
import com.gallevia.framework.application.pool.ThreadPoolManager;
import com.gallevia.framework.date.FileUtils;
import com.gallevia.framework.date.JsonUtils;
import com.gallevia.framework.datatype.JsonObjectWrapper;
import com.gallevia.framework.datatype.config.RequestConfig;
import com.gallevia.framework.datatype.config.RequestData;
import com.gallevia.framework.application.ComponentProvider;
import com.gallevia.framework.datatype.response.AliyunOssResponse;
import com.gallevia.uilibrary.widget.ToastUtil;
import com.gallevia.wanxingren.R;
import com.gallevia.framework.application.FrameworkApplication;
import com.gallevia.wanxingren.moment.fragment.MomentFragment;
import com.gallevia.wanxingren.moment.request.PostRequest;
import com.gallevia.wanxingren.moment.response.PostArticleResponse;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MomentService extends Service {
    /**
     * The post text, kept here because the token and upload steps pass only lists and the final
     * post request reads it from this field.
     */
    private String mContent;
    /**
     * Local image paths to upload; cleared once the number of uploaded URLs matches its size.
     */
    private List<String> mImgList;

    /**
     * Returning null means the service can only be started, not bound, so all work arrives through
     * onStartCommand.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Maps each in-flight call to its API path. onResponse uses the path to pick a handler. Taking
     * the entry out ensures each call's result is handled at most once.
     */
    private Map<Call,String> mCallMap = new ConcurrentHashMap<>();

    /**
     * 处理请求结果回调
     */
    private final Callback mCallback = new Callback() {

        @Override
        public void onFailure(Call call, IOException e) {
            // A call already taken, or never tracked here, gets no toast; timeouts and unknown
            // hosts get their own text, and any other IOException gets the generic retry message.
            if (take(call) != null) {
                String message = "请求失败，点击重试";
                if (e instanceof SocketTimeoutException) {
                    message = "网络请求超时，请点击重试";
                } else if (e instanceof UnknownHostException) {
                    message = "请检查网络是否打开";
                }
                ToastUtil.getInstance().show(message);

            }
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            String apiPath = take(call);
            if (apiPath != null) {
                if (response.isSuccessful()) {
                    // Reading the body as a string consumes and closes it, while the unsuccessful
                    // branch below closes the response itself because its body is never read.
                    String body = response.body().string();
                    JsonObjectWrapper result = null;
                    // A body that is not JSON shows the parse error, then the server-error toast
                    // below, and stops there.
                    try {
                        result = new JsonObjectWrapper(body);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.getInstance().show(e.getMessage());
                    }
                    if (result == null) {
                        ToastUtil.getInstance().show("服务器内部错误");
                        return;
                    }
                    int code = result.optInt("code");
                    // Negative codes and 401 both show the server's message and stop; any other
                    // code goes on only if the body carries "data".
                    if (code < 0) {
                        ToastUtil.getInstance().show(result.optString("message"));
                    } else if (code == 401) {
                        ToastUtil.getInstance().show(result.optString("message"));
                    } else if (result.has("data")) {
                        // Token answer: the credentials are stored and sendPosts runs again with
                        // the stored content and paths, so this time it reaches the upload or post
                        // step.
                        if (apiPath.equals("v1/aliyun/oss/ststokens")) {
                            mAliyunOssResponse = JsonUtils.fromJson(result.getSafeJsonObject("data").toString(),
                                    AliyunOssResponse.class);
                            sendPosts(mContent, mImgList);
                        } else if (apiPath.equals("v1/posts")) {
                            final PostArticleResponse post = JsonUtils.fromJson(result.getSafeJsonObject("data").toString(),
                                    PostArticleResponse.class);
                            final Fragment momentFragment = ActivityStack.getInstance().findFragment(MomentFragment.class.getName());
                            if (momentFragment != null) {
                                // the list is the main thread's: this answer comes on OkHttp's
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((MomentFragment) momentFragment).updateFollowedPosts(post.article);
                                    }
                                });
                            }

                        }
                    } else {
                        ToastUtil.getInstance().show("请求失败");
                    }

                } else {
                    // The body of an unsuccessful response is not read, so the response is closed
                    // here to release its connection.
                    response.close();
                    ToastUtil.getInstance().show("请求失败");
                }
            }

        }
    };


    /**
     * Every request goes out as POST; postData is null for the token request.
     */
    private void sendRequest(String apiPath, RequestData postData) {
        RequestConfig config = new RequestConfig(apiPath, postData, null, RequestConfig.HttpMethod.REQ_POST);
        // newCall already enqueues: the call is recorded under the lock that take waits for, so an
        // answer that comes first still finds it.
        synchronized (mCallMap) {
            mCallMap.put(ComponentProvider.getInstance().getHttpClient().newCall(config, mCallback), apiPath);
        }
    }

    private String take(Call call) {
        synchronized (mCallMap) {
            return mCallMap.remove(call);
        }
    }

    /**
     * Temporary OSS credentials with bucket and region; once set, later sendPosts calls reuse them
     * and skip the token request.
     */
    private AliyunOssResponse mAliyunOssResponse;

    /**
     * Uploads one file on a pool thread; nothing happens when the bucket is empty or the
     * credentials are missing.
     */
    private void uploadImage(final AliyunOssResponse response, final String imgPath) {

        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {

                String bucket = response.Bucket;
                if (!TextUtils.isEmpty(bucket) && response.Credentials != null) {
                    final String keyId = response.Credentials.AccessKeyId;
                    final String keySecret = response.Credentials.AccessKeySecret;
                    final String token = response.Credentials.SecurityToken;

                    OSSStsTokenCredentialProvider provider = new OSSStsTokenCredentialProvider(keyId, keySecret, token);

                    // Example: region "r" gives endpoint "r.aliyuncs.com/", which onUploadSuccess
                    // also uses to build the public URL.
                    final String endPoint = response.Region + ".aliyuncs.com/";

                    OSS oss = new OSSClient(FrameworkApplication.getApplication(), endPoint, provider);

                    File file = new File(imgPath);

                    //生成key值

                    String filename = file.getName();

                    // The object key is the lowercased MD5 of the file's contents plus its
                    // original extension, so "cat.PNG" becomes "<lowercase md5>.PNG" and identical
                    // files share a key.
                    StringBuilder fileKey = new StringBuilder();

                    try {
                        String md5 = FileUtils.md5OfFile(file);

                        if (TextUtils.isEmpty(md5)) {

                            // An empty digest, or any exception while building the key, shows a
                            // retry toast and skips this image.
                            ToastUtil.getInstance().show(R.string.str_retry);
                            return;
                        }

                        fileKey.append(md5.toLowerCase());

                        // A name without a dot makes lastIndexOf return -1, so the whole name
                        // becomes the extension: "photo" gives "<md5>.photo".
                        String extension = filename.substring(filename.lastIndexOf(".") + 1);

                        fileKey.append(".").append(extension);
                    } catch (Exception e) {
                        ToastUtil.getInstance().show(R.string.str_retry);
                        return;
                    }


                    PutObjectRequest put = new PutObjectRequest(bucket, fileKey.toString(), imgPath);

                    put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                        @Override
                        public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                            reportProgress(request, currentSize, totalSize);
                        }


                        // Logs the bytes sent against the total for each progress step.
                        public void reportProgress(PutObjectRequest request, long currentSize, long totalSize) {

                            Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);

                            final Fragment momentFragment = ActivityStack.getInstance().findFragment(MomentFragment.class.getName());
                            if (momentFragment != null) {
                                MomentFragment fragment = (MomentFragment) momentFragment;
                            }
                        }

                    });

                    OSSAsyncTask task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {

                            onUploadSuccess(request, result);

                        }

                        @Override
                        public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {

                            handleUploadFailure(request, clientException, serviceException);
                        }


                        public void onUploadSuccess(PutObjectRequest request, PutObjectResult result) {

                            Log.d("PutObject", "UploadSuccess");

                            String fileKey = request.getObjectKey();

                            final String imgUrl = "http://" + mAliyunOssResponse.Bucket + "." + endPoint + fileKey;

                            // URLs are appended in completion order, which need not match the
                            // order of mImgList. Uploads end on several threads at once, so each
                            // adds and counts under the list's lock.
                            synchronized (mUploadList) {
                                mUploadList.add(imgUrl);

                                // With three paths, the third completion makes the size 3, clears
                                // mImgList and calls sendPosts; that call sees a non-empty
                                // mUploadList, keeps mImgList and goes straight to the post
                                // request with the three URLs.
                                if (mUploadList.size() == mImgList.size()) {
                                    mImgList.clear();
                                    sendPosts(mContent, mUploadList);

                                }
                            }


                        }


                        public void handleUploadFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {

                            if (clientException != null) {
                                // 本地异常如网络异常等
                                clientException.printStackTrace();
                            }

                        }

                    });

                    // Blocks this pool thread until the upload task is finished, so each pool task
                    // covers one whole upload.
                    task.waitUntilFinished(); // 等待直到任务完成

                }
            }

        });


    }

    /**
     * Public URLs of this publish's uploaded images; sendPosts checks whether it is empty to
     * decide if uploads still need starting.
     */
    private List<String> mUploadList = new ArrayList<>();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Expects a "content" string and a serializable list of local paths under "imgs". A restart
        // of the service after it was killed brings no intent, and nothing to publish.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        mContent = intent.getStringExtra("content");
        // The cast is unchecked; a missing "imgs" extra leaves mImgList null, which sendPosts
        // treats as no images.
        mImgList = (List<String>) intent.getSerializableExtra("imgs");
        // A new publish: the URLs of an earlier one's uploads are not its own.
        mUploadList.clear();
        sendPosts(mContent, mImgList);
        // The base class's result governs restarting after the process is killed, and such a
        // restart arrives with the null intent handled above.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Starts one pool task per path, so uploads can run and finish at the same time; credentials
     * must already be set.
     */
    private void upload() {
        mUploadList.clear();


        for (int i = 0, j = mImgList.size(); i < j; i++) {
            uploadImage(mAliyunOssResponse, mImgList.get(i));

        }

    }


    /**
     * A null list gives an empty JSON array, so a post without images still goes out.
     */
    private void sendPostRequest(List<String> fileList) {
        JsonArray images = new JsonArray();
        if (fileList != null) {
            for (String img : fileList) {
                images.add(img);
            }
        }
        PostRequest post = new PostRequest(mContent, images);
        sendRequest("v1/posts", post);

    }


    /**
     * Example with two paths: the first call, without credentials, requests a token; the call from
     * the token answer finds mUploadList empty and starts uploads; the call from the last upload
     * passes two URLs and sends the post. With credentials and no images, it posts at once.
     */
    public void sendPosts(String content, List<String> imgList) {
        this.mContent = content;
        // mImgList is replaced only while no URLs are collected, so the call from the last upload,
        // which passes mUploadList, leaves it as it is.
        if (mUploadList == null || mUploadList.size() == 0) {
            mImgList = imgList;
        }

        if (mAliyunOssResponse == null) {
            sendRequest("v1/aliyun/oss/ststokens", null);

        } else {
            if ((mUploadList == null || mUploadList.size() == 0) && imgList != null && imgList.size() > 0) {
                upload();
            } else {
                sendPostRequest(imgList);
            }

        }

    }
}
