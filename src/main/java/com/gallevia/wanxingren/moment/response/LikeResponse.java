/*
 * Response with two nested objects, me and news, each carrying one count as a String rather than a
 * number.
 */
package com.gallevia.wanxingren.moment.response;

import com.gallevia.framework.datatype.response.BaseResponse;

public class LikeResponse extends BaseResponse {
    public MeResponse me;
    public NewsResponse news;

    public class NewsResponse extends BaseResponse {
        public String likers_count;
    }

    public class MeResponse extends BaseResponse {
        public String liked_news_count;
    }
}
