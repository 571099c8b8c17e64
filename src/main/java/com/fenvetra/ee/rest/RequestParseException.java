package com.fenvetra.ee.rest;

/** An incoming request could not be read. */
public class RequestParseException extends Exception
{
    private static final long serialVersionUID = 1L;

    public RequestParseException(String message)
    {
        super(message);
    }

    public RequestParseException(Throwable cause)
    {
        super(cause);
    }
}
