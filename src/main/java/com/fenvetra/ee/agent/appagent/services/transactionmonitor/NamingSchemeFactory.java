package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.CorrelationValueExtractor;

/** Makes the naming scheme of web requests' transactions (cookie, parameter or URI) of the given type. */
public class NamingSchemeFactory {

    public static CorrelationValueExtractor create(String namingType) {
        return new TransactionConfigParser().getExtractor(namingType);
    }
}
