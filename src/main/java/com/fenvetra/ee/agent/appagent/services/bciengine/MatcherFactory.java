package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatch;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.MethodMatcher;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;
import java.util.List;
import org.apache.log4j.Logger;

/** Makes the match points of rules read from configuration (see {@link TransactionMatchers}). */
public class MatcherFactory
{
    public static MethodMatcher createMatcher(POJOMatchType matchType, String className, String methodName, List<String> parameterTypes,
                                              boolean noArgsOnly, List<ClassMatch> methods, Logger logger)
    {
        return TransactionMatchers.create(matchType, className, methodName, parameterTypes, noArgsOnly, methods, logger);
    }
}
