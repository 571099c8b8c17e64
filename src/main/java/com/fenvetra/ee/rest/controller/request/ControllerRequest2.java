package com.fenvetra.ee.rest.controller.request;

/** A statistics request to the controller, or the controller's answer to it. */
public interface ControllerRequest2
{
}
