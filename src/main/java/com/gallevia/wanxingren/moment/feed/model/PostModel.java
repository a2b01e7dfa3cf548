/*
 * Publishes a post with optional images. With no images the post is sent at once; otherwise each
 * local file is uploaded on a pool thread, and the post is sent once every upload has reported a
 * URL. publish stores content and images, and the upload callbacks read them later, so publish
 * must run first. onUploaded counts results against images.size() before passing the collected
 * URLs to submitPost.
 */
package com.gallevia.wanxingren.moment.feed.model;

import com.google.gson.JsonArray;
import com.gallevia.framework.application.pool.ThreadPoolManager;
import com.gallevia.framework.datatype.config.RequestConfig;
import com.gallevia.framework.datatype.config.RequestConfig.HttpMethod;
import com.gallevia.framework.datatype.request.RequestContext;
import com.gallevia.framework.datatype.response.AliyunOssResponse;
import com.gallevia.framework.mvp.OssUploadBase;
import com.gallevia.wanxingren.moment.feed.PostContract;
import com.gallevia.wanxingren.moment.request.PostRequest;
import com.gallevia.wanxingren.moment.response.PostArticleResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传图片并发布文章
 */
public class PostModel extends OssUploadBase implements PostContract.PostDataSource {
    private String content;
    private List<String> images;
    private List<String> uploadedUrls = new ArrayList<>();//已上传成功的listUrl

    public PostModel(RequestContext requestContext) {
        super(requestContext);
    }

    @Override
    public void publish(String content, List<String> images) {
        this.content = content;
        this.images = images;
        // A null or empty list skips uploading, and submitPost then sends an empty image array.
        if (images == null || images.size() == 0) {
            submitPost(images);
        } else if (requestStsToken() && images != null && images.size() > 0) {
            uploadImages();
        }
    }

    private void submitPost(List<String> listUrl) {
        JsonArray jsonArray = new JsonArray();
        if (listUrl != null) {
            for (String url : listUrl) {
                jsonArray.add(url);
            }
        }
        PostRequest request = new PostRequest(content, jsonArray);
        RequestConfig config = new RequestConfig("v1/posts", request,
                PostArticleResponse.class, HttpMethod.REQ_POST, true);
        requestContext.sendRequest(config);
    }

    /**
     * 获取到sts token后开始上传
     */
    @Override
    public void startUpload(AliyunOssResponse response, String filePath) {
        super.startUpload(response, filePath);
        uploadImages();
    }

    private void uploadImages() {
        // Cleared before each batch, so URLs from an earlier attempt do not count toward this one.
        uploadedUrls.clear();//清除上一次已上传成功的URL
        requestContext.showLoading();
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                int length = images.size();
                for (int i = 0; i < length; i++) {
                    uploadFile(images.get(i));
                }
            }
        });
    }

    @Override
    public void onUploaded(String url) {
        uploadedUrls.add(url);
        // Completion is a count: three images need three onUploaded calls before the post is sent.
        // URLs are kept in the order they arrive.
        if (uploadedUrls.size() == images.size()) {
            requestContext.hideLoading();
            // images is the caller's list and is cleared in place. After that, further onUploaded
            // calls no longer match the count.
            images.clear();
            submitPost(uploadedUrls);
        }
    }
}
