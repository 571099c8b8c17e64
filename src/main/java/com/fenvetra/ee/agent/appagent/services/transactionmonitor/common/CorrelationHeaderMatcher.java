package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/** Tells whether a value an activity's payload carried is a correlation header: one with entries to continue the transaction from. */
final class CorrelationHeaderMatcher
{
    static final CorrelationHeaderMatcher INSTANCE = new CorrelationHeaderMatcher();

    boolean matches(String value)
    {
        return value != null && !new HeaderBuilder(value).getValues().isEmpty();
    }
}
