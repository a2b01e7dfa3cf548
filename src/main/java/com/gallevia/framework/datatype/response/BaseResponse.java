package com.gallevia.framework.datatype.response;

import java.io.Serializable;

/**
 * Base of the response types that Gson fills from a response's data.
 */
public class BaseResponse implements Serializable {
}
