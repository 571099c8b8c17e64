package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.DefaultEntryFilter;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.DefaultInterceptorPolicy;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ExitPointBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.FilterChainMiddle;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.FilterChainTail;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.NamedPointcut;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.util.ConfigLookup;
import org.apache.log4j.Logger;

class WebServiceEndpointRegistrar {
    private static final String entryMethod;
    private static final String fieldAccessor;
    private static final String exitMethod;
    private static final FilterChainMiddle entryHook;
    private static final FilterChainTail exitHook;
    private static final String bootClass1;
    private static final String bootClass2;
    private static final String bootClass3;
    private static final String methodNameKey;
    private static final String methodNameProp;
    private static final String fieldNameKey;
    private static final String fieldNameProp;
    private static final String classNameKey;
    private static final String classNameProp;
    private static final String failureMessage = decode(toChars(""));
    private static final Logger logger;
    private final InstrumentationSession engine;
    private final BciEngineContext registry;
    private String methodName;
    private String fieldName;
    private String className;

    WebServiceEndpointRegistrar(BciEngineContext registry) {
        this.registry = registry;
        this.engine = new InstrumentationSession(logger, registry);
    }

    void install() {
        this.loadConfig();
        boolean hookNullLoaderClasses = ((Object) this.registry).getClass().getClassLoader() == null;
        if (!hookNullLoaderClasses) {
            hookNullLoaderClasses = com.fenvetra.ee.agent.appagent.kernel.classloader.ClassLookup.isLoadable(bootClass1) && com.fenvetra.ee.agent.appagent.kernel.classloader.ClassLookup.isLoadable(bootClass2) && com.fenvetra.ee.agent.appagent.kernel.classloader.ClassLookup.isLoadable(bootClass3);
        }

        if (hookNullLoaderClasses) {
            this.registry.getClassMatchers().add(new ClassMatchRule(new StringMatch(StringMatchType.EQUALS, this.className.replace('.', '/'))));
            this.engine.begin();
            ExitPointBinding entryPoint = new ExitPointBinding(new NamedPointcut(this.methodName), entryHook, exitHook, new String[]{bootClass1}, new String[]{entryMethod});
            ExitPointBinding fieldPoint = new ExitPointBinding(new NamedPointcut(this.fieldName), entryHook, exitHook, new String[]{bootClass2}, new String[]{fieldAccessor});
            ExitPointBinding exitPoint = new ExitPointBinding(new NamedPointcut(this.className), entryHook, exitHook, new String[]{bootClass3}, new String[]{exitMethod});
            this.engine.addExitPointBinding(entryPoint);
            this.engine.addExitPointBinding(fieldPoint);
            this.engine.addExitPointBinding(exitPoint);

            try {
                this.engine.commit();
            } catch (BciException e) {
                e.logFailure(logger, failureMessage);
            }

        }
    }

    private void loadConfig() {
        this.methodName = ConfigLookup.getProperty(methodNameProp, methodNameKey);
        this.fieldName = ConfigLookup.getProperty(fieldNameProp, fieldNameKey);
        this.className = ConfigLookup.getProperty(classNameProp, classNameKey);
    }

    static {
        entryMethod = decode(toChars(""));
        fieldAccessor = decode(toChars(""));
        fieldNameKey = decode(toChars(""));
        classNameProp = decode(toChars(""));
        bootClass2 = decode(toChars(""));
        methodNameKey = decode(toChars(""));
        exitMethod = decode(toChars(""));
        methodNameProp = decode(toChars(""));
        classNameKey = decode(toChars(""));
        bootClass3 = decode(toChars(""));
        bootClass1 = decode(toChars(""));
        fieldNameProp = decode(toChars(""));
        logger = Logger.getLogger(decode(toChars("")));
        entryHook = new DefaultInterceptorPolicy();
        exitHook = new DefaultEntryFilter();
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ '/');
        }

        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            char ch = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 47;
            }

            chars[i] = (char) (ch ^ key);
        }

        return new String(chars).intern();
    }
}
