package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

/** A class rule for a service endpoint's classes. */
public class ServiceEndpointMatchRule extends ClassMatchRule
{
    public ServiceEndpointMatchRule(StringMatch nameMatch)
    {
        super(nameMatch);
    }
}
