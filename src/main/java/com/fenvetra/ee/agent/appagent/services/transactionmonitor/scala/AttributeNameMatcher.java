package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;

/**
 * Matches the attribute (a Scala name-value element) of one name.
 */
class AttributeNameMatcher {

    private final String name;

    AttributeNameMatcher(String name) {
        this.name = name;
    }

    boolean matches(Object attribute) {
        return attribute != null && name.equals(ReflectionUtil.invoke(attribute, "name", true));
    }

    @Override
    public String toString() {
        return name;
    }
}
