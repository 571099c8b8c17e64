package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import org.apache.log4j.Logger;

/**
 * Copies a Scala iterable into a Java array.
 */
final class ScalaIterableHelper {

    private ScalaIterableHelper() {
    }

    static Object toJavaArray(Logger logger, Object iterable, Class<?> type) {
        return ScalaCollectionHelper.toArray(logger, iterable, type);
    }
}
