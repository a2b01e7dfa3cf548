/*
 * Request payload carrying the birthdate string exactly as the caller formatted it.
 */
package com.gallevia.wanxingren.personal.request;

import com.gallevia.framework.datatype.config.RequestData;

public class UpBirthRequest extends RequestData {
    public String birthdate;

    public UpBirthRequest(String birthdate) {
        this.birthdate = birthdate;
    }
}
