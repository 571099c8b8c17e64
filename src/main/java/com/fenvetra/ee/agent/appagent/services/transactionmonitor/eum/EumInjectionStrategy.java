package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

/** A way of putting an EUM value onto a response (a header setter, a field, a byte stream). */
interface EumInjectionStrategy
{
    void inject(Object target, String name, String value);
}
