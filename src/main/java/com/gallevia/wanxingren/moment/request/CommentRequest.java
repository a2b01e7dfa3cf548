/*
 * Request data holding a comment's content and an at_comment_id, both set once in the constructor.
 */
package com.gallevia.wanxingren.moment.request;

import com.gallevia.framework.datatype.config.RequestData;

public class CommentRequest extends RequestData {
    public String at_comment_id;
    public String content;

    public CommentRequest(String at_comment_id, String content) {
        this.at_comment_id = at_comment_id;
        this.content = content;
    }
}
