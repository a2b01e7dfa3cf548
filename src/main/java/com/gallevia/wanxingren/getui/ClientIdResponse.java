/*
 * Response type for the client id upload, adding nothing to BaseResponse.
 */
package com.gallevia.wanxingren.getui;

import com.gallevia.framework.datatype.response.BaseResponse;

public class ClientIdResponse extends BaseResponse {
}
