/*
 * Request payload with no fields of its own beyond RequestData.
 */
package com.gallevia.wanxingren.personal.request;

import com.gallevia.framework.datatype.config.RequestData;

public class ProfileRequest extends RequestData {
}
