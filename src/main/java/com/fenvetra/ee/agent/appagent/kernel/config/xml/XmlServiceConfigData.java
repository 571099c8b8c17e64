package com.fenvetra.ee.agent.appagent.kernel.config.xml;

import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfigData;
import org.w3c.dom.Element;

/**
 * A service's data configuration read from its element of the agent's XML settings.
 */
public class XmlServiceConfigData extends ServiceConfigData
{
    public XmlServiceConfigData()
    {
        super();
    }

    public void parse(Element element)
    {
        this.data = element;
    }
}
