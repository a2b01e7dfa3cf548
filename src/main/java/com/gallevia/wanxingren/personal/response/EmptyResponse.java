/*
 * Response type that adds no fields to BaseResponse.
 */
package com.gallevia.wanxingren.personal.response;

import com.gallevia.framework.datatype.response.BaseResponse;

public class EmptyResponse extends BaseResponse {
}
