package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.AbstractSpiMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InvocationContext;
import com.fenvetra.ee.agent.util.AgentFlags;

import java.util.HashSet;
import java.util.Set;

/** Rejects classes whose names start with an excluded prefix. */
class ClassExclusionFilter extends AbstractSpiMatcher {

    final ClassFilterConfig owner;
    private final Set<String> excludedPrefixes = new HashSet<String>();
    private static final String baseExcludedPrefix;
    static {
        baseExcludedPrefix = getString("".toCharArray());
    }


    ClassExclusionFilter(ClassFilterConfig owner) {
        this.owner = owner;
        excludedPrefixes.add(baseExcludedPrefix);
    }

    public boolean isAllowed(InvocationContext invocationContext) {
        return isAllowed(invocationContext.getClassName());
    }

    public boolean isAllowed(String invocationClassName) {
        for (String excludePrefix : excludedPrefixes) {
            if (AgentFlags.scanFlag != 0) {
                if (invocationClassName.startsWith(excludePrefix)) {
                    return false;
                }
                break;
            } else {
                if (invocationClassName.startsWith(excludePrefix)) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        return ClassExclusionFilter.class.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        return (other != null) && other instanceof ClassExclusionFilter;
    }

    public void initializeClasses() throws ClassNotFoundException {
        Class.forName(InvocationContext.class.getName());
    }


	
        private static String getString(char[] b)
        {
        for (int j = 0, length = b.length; length > j; j++)
            {
            int k = j % 5;
            char c;
            switch (k)
            {
            case 0:
                    c =  (char)'a';
                break;
            case 1:
                    c =  (char)'&';
                break;
            case 2:
                    c =  (char)'B';
                break;
            case 3:
                    c =  (char)'\037';
                break;
            default:
                    c =  (char)'\017';
            }

            b[j] = (char) (b[j] ^ c);
        }
        return new String(b).intern();
    }

}
