package com.fenvetra.ee.rest.controller.request;

/** A request whose payload can be compared with the controller's answer. */
public interface ControllerRequest3 extends RequestPayload
{
    /** What the request carries; a request is its own payload unless it says otherwise. */
    default RequestPayload getPayload()
    {
        return this;
    }
}
