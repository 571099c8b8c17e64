package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchSpec;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.DefaultEntryFilter;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.IgnoredClassesFilter;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.MethodMatchFilter;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.NamedPointcut;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

import java.util.HashSet;
import java.util.Set;

class InterceptorRegistrar
{
    private static final Logger LOG;
    private static final String targetClassName;
    private static final String ignoredClassName;
    private static final String secondaryClassName;
    private static final String methodSuffix = decodeString(encodeChars(""));

    InterceptorRegistrar()
    {
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new ClassInterceptor());
    }

    void instrument()
    {
        ClassMatchSpec spec;
        StringMatch matchString = new StringMatch(StringMatchType.EQUALS, targetClassName);
        ClassMatchRule matchRule = new ClassMatchRule(matchString);
        try
        {
            BciEngineContext context = TransactionMonitorService3.getInstance().getBciEngineContext();

            context.getClassMatchRegistry().addRule(matchRule);

            Set<String> ignored = new HashSet<>();
            ignored.add(ignoredClassName);
            ignored.add(secondaryClassName);

            spec = new ClassMatchSpec(
                    new NamedPointcut(targetClassName),
                    new MethodMatchFilter(
                            new StringMatch(
                                    StringMatchType.EQUALS,
                                    targetClassName.replace('/', '.'))),
                    new DefaultEntryFilter(),
                    new IgnoredClassesFilter(ignored)
            );

            InterceptorBinding binding = new InterceptorBinding(spec, ClassInterceptor.class);

            InstrumentationSession session = new InstrumentationSession(LOG, context, true);
            session.begin();
            session.addBinding(binding);
            session.commit();
        }
        catch (BciException e)
        {
            e.log(LOG, getClass().getSimpleName() + methodSuffix);
        }
    }
    private static char[] encodeChars(String source) {
        char chars[] = source.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 52);
        }
        return chars;
    }
    private static String decodeString(char[] source) {
        for (int i = 0, length = source.length; i < length; i++) {
            switch (i % 5) {
                case 0: source[i] = (char) (source[i] ^ 60); break;
                case 1: source[i] = (char) (source[i] ^ 14); break;
                case 2: source[i] = (char) (source[i] ^ 28); break;
                case 3: source[i] = (char) (source[i] ^ 98); break;
                default: source[i] = (char) (source[i] ^ 52); break;
            }
        }
        return new String(source).intern();
    }

    static
    {
        String tmpClassName;

        tmpClassName = decodeString(encodeChars(""));

        ignoredClassName = tmpClassName;

        tmpClassName = decodeString(encodeChars(""));

        secondaryClassName = tmpClassName;

        tmpClassName = decodeString(encodeChars(""));

        targetClassName = tmpClassName;

        String tmpLoggerName = decodeString(encodeChars(""));

        LOG = Logger.getLogger(tmpLoggerName);
    }
}
