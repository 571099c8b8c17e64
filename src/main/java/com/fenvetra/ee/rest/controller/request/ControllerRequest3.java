package com.fenvetra.ee.rest.controller.request;

/** A request whose payload can be compared with the controller's answer. */
public interface ControllerRequest3
{
    RequestPayload getPayload();
}
