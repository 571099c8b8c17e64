package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.AbstractSpiMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchSpec;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptionConfig;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InvocationContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.MethodInfo;
import org.objectweb.asm.Opcodes;

/**
 * Matches the actions of Java Play controllers: the public methods of the classes in the
 * application's controllers package, with at least the given number of parameters.
 */
class JavaPlayMatchCondition extends ClassMatchSpec {

    private static final String CONTROLLERS_PACKAGE = "controllers.";

    JavaPlayMatchCondition(final int minParameters) {
        super(new AbstractSpiMatcher() {
            @Override
            public boolean matchesClass(InvocationContext context) {
                String className = context.getClassName();
                return className != null && className.replace('/', '.').startsWith(CONTROLLERS_PACKAGE);
            }
        }, new InterceptionConfig() {
            @Override
            public boolean isInstrumentable(MethodInfo mi) {
                String[] parameters = mi.getParameterTypeNames();
                return (mi.getAccess() & Opcodes.ACC_PUBLIC) != 0 && !mi.getName().startsWith("<")
                        && (parameters == null ? 0 : parameters.length) >= minParameters;
            }
        }, new InterceptionConfig(), new InterceptionConfig());
    }
}
