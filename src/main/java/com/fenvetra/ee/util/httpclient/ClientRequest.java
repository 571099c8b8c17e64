package com.fenvetra.ee.util.httpclient;

/**
 * The HTTP client through which a request was sent.
 */
interface ClientRequest {
}
