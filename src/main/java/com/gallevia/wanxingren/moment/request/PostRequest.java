/*
 * Request data with a post's text and a JSON array of image URLs; the fields are private and set
 * only by the constructor.
 */
package com.gallevia.wanxingren.moment.request;

import com.google.gson.JsonArray;
import com.gallevia.framework.datatype.config.RequestData;

public class PostRequest extends RequestData {
    private String content;
    private JsonArray image_urls;

    public PostRequest(String content, JsonArray image_urls) {
        this.content = content;
        this.image_urls = image_urls;
    }
}
