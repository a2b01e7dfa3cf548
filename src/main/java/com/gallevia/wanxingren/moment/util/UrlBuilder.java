/*
 * Maps a content type and an id to a relative detail-page path.
 */
package com.gallevia.wanxingren.moment.util;

public class UrlBuilder {
    public static String buildDetailUrl(String type, String id) {
        StringBuilder sb = new StringBuilder();
        if(type.equals("posts")) {
            sb.append("app/post/detail/");
        } else if(type.equals("news")) {
            sb.append("app/info/detail/");
        }

        // Types other than "posts" and "news" add no prefix, so only the id is returned.
        return sb.append(id).toString();
    }
}
