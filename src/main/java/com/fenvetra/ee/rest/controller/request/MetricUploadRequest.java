package com.fenvetra.ee.rest.controller.request;

/** Uploads the agent's metric values to the controller. */
public interface MetricUploadRequest extends ControllerRequest3
{
    void setNodeIdString(String nodeId);

    boolean isModified();

    Object getSummary();
}
