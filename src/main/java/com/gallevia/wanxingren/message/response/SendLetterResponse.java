/*
 * Response to sending a letter, wrapping that letter as a LetterResponse.
 */
package com.gallevia.wanxingren.message.response;

import com.gallevia.framework.datatype.response.BaseResponse;

public class SendLetterResponse extends BaseResponse {

    public LetterResponse message;

}
