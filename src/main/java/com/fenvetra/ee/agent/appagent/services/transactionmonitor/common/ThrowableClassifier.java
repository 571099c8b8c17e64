package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/**
 * Tells the throwables an interceptor must report (unchecked ones: a fault of the interceptor or of
 * the VM) from the checked ones it expects while it reads the intercepted objects.
 */
final class ThrowableClassifier {

    private ThrowableClassifier() {
    }

    static boolean isSevere(Throwable t) {
        return t instanceof RuntimeException || t instanceof Error;
    }
}
