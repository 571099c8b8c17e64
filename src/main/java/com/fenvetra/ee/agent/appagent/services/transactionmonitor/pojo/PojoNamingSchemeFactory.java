package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.CorrelationValueExtractor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.MonitorConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJONamingSchemeType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJONamingSchemeTypeParser;

public class PojoNamingSchemeFactory
implements MonitorConfig {
    private static FullyQualifiedClassNameResolver fullyQualifiedNamer = new FullyQualifiedClassNameResolver();
    private static InvokedClassNameExtractor defaultNamer = new InvokedClassNameExtractor();

    @Override
    public CorrelationValueExtractor getExtractor(String string) throws IllegalArgumentException {
        if (POJONamingSchemeTypeParser.parse(string) == POJONamingSchemeType.FULLY_QUALIFIED_CLASS_NAME) {
            return fullyQualifiedNamer;
        }
        return defaultNamer;
    }
}
