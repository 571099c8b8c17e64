package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.kernel.config.ValueConverter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.CookieEntry;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;

/**
 * Turns a Scala request header into a name-value entry.
 */
class HeaderConverter implements ValueConverter<Object, CookieEntry> {

    public CookieEntry convert(Object header) {
        if (header == null) {
            return null;
        }
        Object name = ReflectionUtil.invoke(header, "name", true);
        Object value = ReflectionUtil.invoke(header, "value", true);
        return new CookieEntry(String.valueOf(name), value == null ? null : value.toString());
    }
}
