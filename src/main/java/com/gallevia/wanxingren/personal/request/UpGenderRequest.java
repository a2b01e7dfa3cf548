/*
 * Request payload with a boxed gender, so null is a possible value.
 */
package com.gallevia.wanxingren.personal.request;

import com.gallevia.framework.datatype.config.RequestData;

public class UpGenderRequest extends RequestData{
    public Integer gender;

    public UpGenderRequest(Integer gender) {
        this.gender = gender;
    }
}
