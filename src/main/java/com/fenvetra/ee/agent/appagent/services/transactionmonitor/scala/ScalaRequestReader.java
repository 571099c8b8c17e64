package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import org.apache.log4j.Logger;

/**
 * Reads the URL, host and port of a Spray request.
 */
final class ScalaRequestReader {

    private ScalaRequestReader() {
    }

    static String getRequestUrl(Logger logger, Object request) {
        return RequestReflectionHelper.buildRequestInfo(logger, request).getRawUrl();
    }

    static String getServerName(Logger logger, Object request) {
        return RequestReflectionHelper.getRequestPath(logger, request);
    }

    static int getServerPort(Logger logger, Object request) {
        return RequestReflectionHelper.getRequestPort(logger, request);
    }

    static int getLocalPort(Logger logger, Object request) {
        return RequestReflectionHelper.getRequestPort(logger, request);
    }
}
