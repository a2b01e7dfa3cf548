/*
 * Request data naming the member whose conversation is read, settable directly or through the
 * setter.
 */
package com.gallevia.wanxingren.message.request;

import com.gallevia.framework.datatype.config.RequestData;

public class MessageRequest extends RequestData {

    public String read_with_member_id;

    public void setRead_with_member_id(String read_with_member_id) {
        this.read_with_member_id = read_with_member_id;
    }
}
