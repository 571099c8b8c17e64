package com.fenvetra.ee.rest;

/** A request to the controller failed, or its answer could not be read. */
public class ControllerException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ControllerException(String message)
    {
        super(message);
    }

    public ControllerException(Throwable cause)
    {
        super(cause);
    }

    public ControllerException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
