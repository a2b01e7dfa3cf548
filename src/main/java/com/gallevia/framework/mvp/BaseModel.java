/*
 * Model base that keeps the RequestContext and, through getClass, the concrete subclass's name.
 */
package com.gallevia.framework.mvp;

import com.gallevia.framework.datatype.request.RequestContext;

public class BaseModel {
    public RequestContext requestContext;
    public String className = getClass().getName();

    public BaseModel(RequestContext requestContext) {
        this.requestContext  = requestContext;
    }

}
