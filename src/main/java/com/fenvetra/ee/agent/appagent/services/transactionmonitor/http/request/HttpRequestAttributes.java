package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads the parts of an HTTP request (or of the servlet/target object that serves it). A source answers
 * null (or -1 for numbers) for what it cannot read.
 */
public interface HttpRequestAttributes
{
    default String getClassName(Object target) { return target == null ? null : target.getClass().getName(); }
    default String getSimpleClassName(Object target) { return target == null ? null : target.getClass().getSimpleName(); }
    default String getDisplayName(Object target) { return getClassName(target); }
    default String getScheme(Object request) { return null; }
    default String getMethod(Object request) { return null; }
    default String getSessionId(Object request) { return null; }
    default String getQueryString(Object request) { return null; }
    default String getUserPrincipalName(Object request) { return null; }
    default String getRequestUri(Object request) { return null; }
    default int getContentLength(Object request) { return -1; }
    default int getMaxInactiveInterval(Object request) { return -1; }
    default String[] getHeaderValues(Object request, String name) { return null; }
    default Map<String, String[]> getParameterMap(Object request) { return null; }
    default String getServerName(Object request) { return null; }
    default String getProtocol(Object request) { return null; }
    default int getRemotePort(Object request) { return -1; }
    default String getRemoteAddress(Object request) { return null; }
    default int getLocalPort(Object request) { return -1; }
    default String getPathInfo(Object request) { return null; }
    default String getContextPath(Object request) { return null; }
    default String getServletPath(Object request) { return null; }
    default List<CookieEntry> getCookies(Object request) { return Collections.emptyList(); }
    default String getHeader(Object request, String name) { return null; }
    default Enumeration<String> getHeaders(Object request, String name) { return null; }
    default Set<String> getHeaderNames(Object request) { return null; }
    default List<String> getParameterNames(Object request) { return null; }
    default String getPropertyValue(Object request, String key) { return null; }
    default String getParameterValue(Object request, String name) { return null; }
    default String getPropertyTypeName(Object request, String name) { return null; }
    default Enumeration<String> getSessionAttributeNames(Object request) { return null; }
    default void setAttribute(Object request, String key, Object value) { }

    /** A request attribute's value as a string. */
    default String getAttribute(Object request, String name) { return getParameterValue(request, name); }

    /** The request's cookies. */
    default List<CookieEntry> getEntries(Object request) { return getCookies(request); }
}
