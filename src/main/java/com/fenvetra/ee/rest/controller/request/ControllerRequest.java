package com.fenvetra.ee.rest.controller.request;

/** A request the agent sends to the controller, or the controller's answer to it. */
public interface ControllerRequest
{
}
