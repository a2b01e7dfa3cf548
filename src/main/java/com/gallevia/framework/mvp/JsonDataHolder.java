/*
 * Model holding one JSON object with a fixed default page size of 10; after clearData, getData
 * returns null until setData is called again.
 */
package com.gallevia.framework.mvp;

import com.google.gson.JsonObject;
import com.gallevia.framework.datatype.request.RequestContext;

public class JsonDataHolder extends BaseModel {
    public JsonDataHolder(RequestContext requestContext) {
        super(requestContext);
    }

    public JsonObject data;

    public int pageSize = 10;

    public int getPageSize() {
        return pageSize;
    }

    public JsonObject getData() {
        return data;
    }

    public void setData(JsonObject data) {
        this.data = data;
    }

    public void clearData() {
        this.data = null;
    }

}
