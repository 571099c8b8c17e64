package com.fenvetra.ee.agent.appagent.services.transactionmonitor.config;

import org.w3c.dom.Element;

public class XmlConfigSource {
    private Element element;

    public XmlConfigSource(Element element) {
        this.element = element;
    }

}
