package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.AbstractSpiMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InvocationContext;

/**
 * Keeps a class-name rule of the custom exit point configuration to the named class itself: a call
 * on an object of a subclass that inherits the method does not match.
 */
public class ClassMatchFilter extends AbstractSpiMatcher
{
    public ClassMatchFilter(ConfigLoader loader)
    {
    }

    public boolean matchesClass(InvocationContext context)
    {
        Object target = context.getTarget();
        if (target == null || context.getClassName() == null) {
            return true;
        }
        return target.getClass().getName().equals(context.getClassName().replace('/', '.'));
    }
}
