package com.fenvetra.ee.agent.appagent.services.bciengine;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** The XML configuration document that a binding was read from. */
public class ConfigDocumentHolder
{
    private final Document document;

    public ConfigDocumentHolder(Document document)
    {
        this.document = document;
    }

    public Document getDocument()
    {
        return document;
    }

    public Element getDocumentElement()
    {
        return document.getDocumentElement();
    }
}
