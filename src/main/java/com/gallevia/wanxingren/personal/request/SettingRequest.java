/*
 * Fieldless request payload; everything it sends comes from RequestData.
 */
package com.gallevia.wanxingren.personal.request;

import com.gallevia.framework.datatype.config.RequestData;

public class SettingRequest extends RequestData {
}
