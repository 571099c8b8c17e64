package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestAttributes;
import org.apache.log4j.Logger;

import java.util.List;
import java.util.Set;

/**
 * Reads the parts of a Spray request through reflection.
 */
final class ScalaRequestSupport implements HttpRequestAttributes {

    private static final ScalaRequestSupport INSTANCE = new ScalaRequestSupport();

    static ScalaRequestSupport getInstance() {
        return INSTANCE;
    }

    private static Logger logger() {
        return RequestReflectionHelper.getLogger();
    }

    @Override
    public String getRequestUri(Object request) {
        return RequestReflectionHelper.getRequestUri(logger(), request);
    }

    @Override
    public String getMethod(Object request) {
        return RequestReflectionHelper.getRequestMethod(logger(), request);
    }

    @Override
    public String getQueryString(Object request) {
        return RequestReflectionHelper.getQueryString(logger(), request);
    }

    @Override
    public String getServerName(Object request) {
        return RequestReflectionHelper.getRequestPath(logger(), request);
    }

    @Override
    public int getLocalPort(Object request) {
        return RequestReflectionHelper.getRequestPort(logger(), request);
    }

    @Override
    public Set<String> getHeaderNames(Object request) {
        return RequestReflectionHelper.getRequestHeaderNames(logger(), request);
    }

    @Override
    public String getHeader(Object request, String name) {
        String[] values = RequestReflectionHelper.invokeStringArrayMethod(logger(), request, name);
        return values == null || values.length == 0 ? null : values[0];
    }

    @Override
    public List<String> getParameterNames(Object request) {
        return RequestReflectionHelper.getParameterNames(logger(), request);
    }
}
