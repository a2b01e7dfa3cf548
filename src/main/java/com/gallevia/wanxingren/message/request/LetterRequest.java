/*
 * Request data for sending one letter: receiver id, content and content type.
 */
package com.gallevia.wanxingren.message.request;

import com.gallevia.framework.datatype.config.RequestData;

public class LetterRequest extends RequestData {

    public String receiver_id;

    public String content;

    public String content_type;

}
