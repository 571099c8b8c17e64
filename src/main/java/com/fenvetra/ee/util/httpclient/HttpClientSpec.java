package com.fenvetra.ee.util.httpclient;

/**
 * What an HTTP client sends to the controller: its name, body, content type, whether it posts and
 * whether it goes over TLS, and the context it carries.
 */
public abstract class HttpClientSpec {

    public abstract String getName();

    public abstract byte[] getPayload();

    public abstract boolean isPost();

    public abstract String getContentType();

    public abstract boolean isSecure();

    public abstract Object getContext();
}
