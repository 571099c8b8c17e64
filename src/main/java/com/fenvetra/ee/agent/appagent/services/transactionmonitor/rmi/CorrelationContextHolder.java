package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

/**
 * What the server side of a remote call learnt on the calling thread before the entry point runs:
 * the caller's correlation, the transaction name carried by the call, and the bean being invoked.
 */
public class CorrelationContextHolder {
    private static final CorrelationContextHolder instance = new CorrelationContextHolder();

    private final ThreadLocal<String> correlation = new ThreadLocal<String>();
    private final ThreadLocal<String> transactionName = new ThreadLocal<String>();
    private final ThreadLocal<String> beanName = new ThreadLocal<String>();

    public static CorrelationContextHolder getInstance() {
        return instance;
    }

    public void setCorrelation(String value) {
        correlation.set(value);
    }

    public void setCorrelationId(String value) {
        correlation.set(value);
    }

    public String getCorrelationId() {
        return correlation.get();
    }

    public void setTransactionName(String name) {
        transactionName.set(name);
    }

    public String getTransactionName() {
        return transactionName.get();
    }

    /** Records the bean the call is invoking. */
    public void register(String name) {
        beanName.set(name);
    }

    public String getBeanName() {
        return beanName.get();
    }

    public void clear() {
        correlation.remove();
        transactionName.remove();
        beanName.remove();
    }
}
