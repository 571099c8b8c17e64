package com.fenvetra.ee.rest.controller.request;

/** What a request carries; its {@code toString()} shows it in logs. */
public interface RequestPayload
{
}
