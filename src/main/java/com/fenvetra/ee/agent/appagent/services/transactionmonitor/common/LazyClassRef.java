package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ClassResolver;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.util.logging.AgentLogger;
import org.apache.log4j.Logger;

public class LazyClassRef
extends MethodInvocationContext {
    private static final Logger logger;
    private static final AgentLogger resolverLogger;
    protected Class targetClass;
    protected String targetClassName;

    public Class getTargetClass() {
        if (null == this.targetClass) {
            this.targetClass = ClassResolver.resolveClass(this.classReference, resolverLogger);
        }
        return this.targetClass;
    }

    public String getTargetClassName() {
        if (null == this.targetClassName) {
            this.targetClassName = ClassResolver.resolveClassName(this.classReference, resolverLogger);
        }
        return this.targetClassName;
    }

    @Override
    public void reset() {
        super.reset();
        this.targetClass = null;
        this.targetClassName = null;
    }

    // Decodes the logger name with a five-value repeating XOR key.
    static {
        char[] buf = "".toCharArray();
        int count = buf.length;
        int i = 0;
        while (i < count) {
            char c = buf[i];
            buf[i] = (char)(c ^ (i % 5 == 0 ? 2 : (i % 5 == 1 ? 62 : (i % 5 == 2 ? 92 : (i % 5 == 3 ? 91 : 36)))));
            ++i;
        }
        logger = Logger.getLogger(new String(buf).intern());
        resolverLogger = new LoggerAdapter(logger);
    }
}
