/*
 * Base type for request parameters; toMap leaves the whole conversion of this object to JsonUtils.
 */
package com.gallevia.framework.datatype.config;

import com.gallevia.framework.date.JsonUtils;

import java.util.Map;

/**
 * 类作用：请求实体基类
 */
public class RequestData {
    /**
     * 转换成Map
     * @return map
     */
    public Map<String, Object> toMap(){
        return JsonUtils.toMap(this);
    }
}
