package com.fenvetra.ee.agent.appagent.kernel.spi;

import com.fenvetra.ee.controller.api.dto.ReregisterNodeTicket;

/**
 * The state of the agent's registration with the controller.
 */
public interface ConfigurationContext
{
    ReregisterNodeTicket getReregisterNodeTicket();

    boolean isFullRegistration();

    void setReregistrationRequested(boolean requested);
}
