/*
 * Request payload holding a location list, kept as the same list reference the caller passed.
 */
package com.gallevia.wanxingren.personal.request;

import com.gallevia.framework.datatype.config.RequestData;

import java.util.ArrayList;

public class UpAddressRequest extends RequestData{
    public ArrayList<String> location;

    public UpAddressRequest(ArrayList<String> location) {
        this.location = location;
    }
}
