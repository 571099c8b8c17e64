package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.util.spi.ResponseStatus;

/** A request built of name/value pairs; its context is the status of its exchange. */
public interface NameValueSource
{
    ResponseStatus getContext();
}
