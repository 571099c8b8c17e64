package com.fenvetra.ee.rest;

/** How the value of a request argument is read. */
public enum RESTArgumentType
{
    STRING
    {
        public Object parse(String value)
        {
            return value;
        }
    };

    public abstract Object parse(String value);
}
