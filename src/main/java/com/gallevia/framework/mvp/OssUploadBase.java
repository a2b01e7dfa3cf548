/*
 * Uploads a local image to Aliyun OSS with temporary STS credentials and reports the resulting URL
 * to a subclass. startUpload must run first: it stores the credentials response that every later
 * step reads, then hands uploadFile to a pool thread. uploadFile compresses the image when it
 * exceeds 500 KB, names the object from its MD5 and pixel size, builds a fresh OSS client, and
 * blocks until the async put finishes. On success the URL is composed and passed to onUploaded.
 * ossResponse and uploadedUrl are instance state shared across these steps.
 */
package com.gallevia.framework.mvp;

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
import com.gallevia.framework.R;
import com.gallevia.framework.application.FrameworkApplication;
import com.gallevia.framework.application.pool.ThreadPoolManager;
import com.gallevia.framework.date.FileUtils;
import com.gallevia.framework.date.ImageUtils;
import com.gallevia.framework.datatype.config.RequestConfig;
import com.gallevia.framework.datatype.request.RequestContext;
import com.gallevia.framework.datatype.response.AliyunOssResponse;
import com.gallevia.uilibrary.widget.ToastUtil;

import java.io.File;

/**
 * Aliyun Oss Upload
 *
 */

public abstract class OssUploadBase extends BaseModel implements OssUploadContract.OssUploadView {

    /**
     * Set only by startUpload. uploadFile and its callbacks read it, so calling uploadFile with a
     * non-empty path before startUpload throws NullPointerException.
     */
    private AliyunOssResponse ossResponse;
    private String uploadedUrl;

    public OssUploadBase(RequestContext requestContext) {
        super(requestContext);
    }

    @Override
    public boolean requestStsToken() {
        // POSTs to the STS token path with no parameters, expecting an AliyunOssResponse.
        RequestConfig config =
                new RequestConfig("v1/aliyun/oss/ststokens", null, AliyunOssResponse.class, RequestConfig.HttpMethod.REQ_POST, true);
        requestContext.sendRequest(config);
        // The result only reports whether startUpload already stored a response; this class
        // assigns ossResponse nowhere else.
        return ossResponse != null;
    }

    @Override
    public void startUpload(AliyunOssResponse response, final String filePath) {
        this.ossResponse = response;
        // Runs the upload off the caller's thread, because uploadFile blocks in waitUntilFinished.
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                uploadFile(filePath);
            }
        });
    }

    /**
     * Receives the object URL after a successful put; it is not called on any failure path.
     */
    public abstract void onUploaded(String headUrl);

    /**
     * Each check below ends silently: an empty path, an empty bucket, null credentials or an empty
     * object key upload nothing and never call onUploaded.
     */
    public void uploadFile(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            String bucketKey = ossResponse.Bucket;
            if (!TextUtils.isEmpty(bucketKey)) {
                if (ossResponse.Credentials != null) {
                    // Files over 500 KB are replaced by a compressed JPEG copy in the cache
                    // directory. Smaller files, and files whose compression fails, upload
                    // unchanged.
                    File file = compressImage(filePath);
                    String fileName = buildObjectKey(file);
                    if (TextUtils.isEmpty(fileName)) {
                        return;
                    }
                    // The put targets the response's bucket under the generated key and reads from
                    // the path of the possibly compressed file.
                    final PutObjectRequest put = new PutObjectRequest(bucketKey, fileName, file.getPath());
                    // 异步上传时可以设置进度回调
                    put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                        @Override
                        public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                            // Progress is only logged, as bytes sent so far and the total.
                            logProgress(request, currentSize, totalSize);
                        }

                        public void logProgress(PutObjectRequest request, long currentSize, long totalSize) {
                            Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                        }
                    });
                    // A new client is built for each upload, so it always uses the credentials in
                    // the current ossResponse.
                    OSS oss = createOssClient();
                    // With a Region of "r" this gives "r.aliyuncs.com/". onPutSuccess reuses it,
                    // and the trailing slash separates the host from the object key.
                    final String endpoint = ossResponse.Region + ".aliyuncs.com/";
                    OSSAsyncTask task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(final PutObjectRequest request, PutObjectResult result) {
                            onPutSuccess(request, result);
                        }

                        @Override
                        public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                            onPutFailure(request, clientException, serviceException);
                        }

                        public void onPutSuccess(PutObjectRequest request, PutObjectResult result) {
                            Log.d("PutObject", "UploadSuccess");
                            String objectKey = request.getObjectKey();
                            String bucket = ossResponse.Bucket;
                            uploadedUrl = "http://" + bucket + "." + endpoint + objectKey;
                            onUploaded(uploadedUrl);
                        }

                        // Either exception is logged; onUploaded is not called.
                        public void onPutFailure(PutObjectRequest request, ClientException clientException,
                                                 ServiceException serviceException) {
                            // 请求异常
                            if (clientException != null) {
                                // 本地异常如网络异常等
                                clientException.printStackTrace();
                            }
                            if (serviceException != null) {
                                serviceException.printStackTrace();
                            }
                        }
                    });
                    // Blocks this pool thread until the async put has finished.
                    task.waitUntilFinished();
                }
            }
        }
    }

    private File compressImage(String headImageName) {
        File file = new File(headImageName);
        // 500 is the kilobyte limit passed to compressImageFile.
        file = ImageUtils.compressImageFile(file, 500);
        return file;
    }

    /**
     * Returns "" after a retry toast and stopping requests when the MD5 is empty, and "" when any
     * step throws; uploadFile then uploads nothing.
     */
    private String buildObjectKey(File file) {
        StringBuilder builder = new StringBuilder();
        try {
            // Hashes the file actually being uploaded, so a compressed copy gets a different MD5
            // from the original.
            String imgMd5 = FileUtils.md5OfFile(file);
            if (TextUtils.isEmpty(imgMd5)){
                ToastUtil.getInstance().show(R.string.str_retry);
                requestContext.cancelAll();
                return "";
            }
            // Key layout is lowercase MD5, underscore, width x height, dot, extension: a 1080x720
            // image in a .jpg file gives <md5>_1080x720.jpg. Identical content therefore maps to
            // the same key.
            builder.append(imgMd5.toLowerCase());
            builder.append("_");
            int[] imageSize = ImageUtils.getImageSize(file.getPath());
            builder.append(String.valueOf(imageSize[0]));
            builder.append("x");
            builder.append(String.valueOf(imageSize[1]));
            String fileName = file.getName();
            // Takes everything after the last dot. For a name without a dot, lastIndexOf is -1, so
            // the whole name becomes the extension.
            String extName = fileName.substring(fileName.lastIndexOf(".") + 1);
            builder.append(".");
            builder.append(extName);
        }catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return builder.toString();
    }

    private OSS createOssClient() {
        String accessKeyId = ossResponse.Credentials.AccessKeyId;
        String accessKeySecret = ossResponse.Credentials.AccessKeySecret;
        String securityToken = ossResponse.Credentials.SecurityToken;
        String endpoint;
        // STS provider built from the three temporary credential parts in the response.
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
        endpoint = ossResponse.Region + ".aliyuncs.com/";
        // The client uses the application context from FrameworkApplication.
        return new OSSClient(FrameworkApplication.getApplication(), endpoint, credentialProvider);
    }

}
