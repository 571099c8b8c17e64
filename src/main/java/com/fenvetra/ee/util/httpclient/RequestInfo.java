package com.fenvetra.ee.util.httpclient;

/**
 * The method and URI of an HTTP request, for the logs.
 */
class RequestInfo {
    private final String method;
    private final String uri;

    RequestInfo(String method, String uri) {
        this.method = method;
        this.uri = uri;
    }

    String describe() {
        return this.method + ' ' + this.uri;
    }
}
