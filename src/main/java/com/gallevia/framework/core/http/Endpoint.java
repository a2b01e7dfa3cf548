/*
 * Wraps one URL string, which the public constructor sets.
 */
package com.gallevia.framework.core.http;

public class Endpoint {
    private String url;

    public Endpoint(String url) {
        this.url = url;
    }

    private Endpoint(){
    }
}
