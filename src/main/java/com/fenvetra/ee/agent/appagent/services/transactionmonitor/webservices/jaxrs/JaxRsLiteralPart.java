package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices.jaxrs;

/** A literal part of a JAX-RS naming template: its text as it is. */
public class JaxRsLiteralPart extends JaxRsFormatPart
{
    private final String text;

    public JaxRsLiteralPart(String text)
    {
        super(null, text);
        this.text = text;
    }

    public void appendTo(JaxrsRequestInfo requestInfo, StringBuilder buffer)
    {
        buffer.append(text);
    }
}
