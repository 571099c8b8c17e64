package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices.jaxrs;

/** Names of the JAX-RS naming configuration. */
public class JaxRsConfiguration
{
    /** Where the template parser is: in text, in a placeholder's parameter, or in its getter chain. */
    public enum ParserState
    {
        TEXT,
        PARAM,
        GETTER_CHAIN
    }
}
