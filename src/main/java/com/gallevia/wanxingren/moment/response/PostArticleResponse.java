/*
 * Response pairing one post, in the feed's PostsResponse shape, with raw members JSON.
 */
package com.gallevia.wanxingren.moment.response;

import com.google.gson.JsonObject;
import com.gallevia.framework.datatype.response.BaseResponse;

public class PostArticleResponse extends BaseResponse {
    public MomentResponse.PostsResponse article;
    public JsonObject members;
}
