package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

import org.w3c.dom.Element;

/** An interceptor defined in XML configuration: its element. */
public class InterceptorDefinition
{
    private final Element configElement;

    public InterceptorDefinition(Element configElement)
    {
        this.configElement = configElement;
    }

    public Element getConfigElement()
    {
        return configElement;
    }
}
