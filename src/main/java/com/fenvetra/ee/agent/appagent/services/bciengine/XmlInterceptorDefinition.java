package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorDefinition;
import org.w3c.dom.Element;

/** An interceptor defined by an element of an XML interceptor configuration file. */
public class XmlInterceptorDefinition extends InterceptorDefinition
{
    public XmlInterceptorDefinition(Element configElement)
    {
        super(configElement);
    }
}
