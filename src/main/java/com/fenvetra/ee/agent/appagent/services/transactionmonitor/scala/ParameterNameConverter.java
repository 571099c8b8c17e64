package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.kernel.config.ValueConverter;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;

/**
 * Takes the name out of a request parameter, a Scala (name, value) pair.
 */
class ParameterNameConverter implements ValueConverter<Object, String> {

    public String convert(Object parameter) {
        Object name = parameter == null ? null : ReflectionUtil.invoke(parameter, "_1", true);
        return name == null ? null : name.toString();
    }
}
