package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatch;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

public class WebServicesRegistrar {
    private static final Logger log;
    private static final String[] strings;
    private final InstrumentationSession engine;
    public static final String interceptorClassName;
    public static final String matchValue;
    private static final String methodName;
    private static final ClassMatch methodSignature;

    public WebServicesRegistrar(BciEngineContext engineContext, SnapshotContext2 snapshotContext) {
        boolean bl = AgentFlags.stateFlag != 0;
        this.engine = new InstrumentationSession(log, engineContext);
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new ServiceNameInterceptor());
        InterceptorClassRegistryBoot.bindClass(GlueHttpCorrelationInterceptor.class.getName(), GlueHttpCorrelationInterceptor.class);
        if (!bl) return;
        int n = AgentFlags.counter;
        n = n + 1;
        AgentFlags.counter = n;
    }

    public void registerRules() {
        boolean bl = AgentFlags.stateFlag != 0;
        try {
            this.engine.begin();
            InterceptorSpec interceptorSpec = new InterceptorSpec(interceptorClassName, new StringMatch(StringMatchType.EQUALS, matchValue));
            InterceptorBinding interceptorBinding = new InterceptorBinding(interceptorSpec, GlueHttpCorrelationInterceptor.class);
            this.engine.addBinding(interceptorBinding);
            InterceptorSpec interceptorSpec2 = new InterceptorSpec(methodName, methodSignature);
            InterceptorBinding interceptorBinding2 = new InterceptorBinding(interceptorSpec2, ServiceNameInterceptor.class);
            this.engine.addBinding(interceptorBinding2);
            this.engine.commit();
        }
        catch (BciException bciException) {
            bciException.report(log, this.getClass().getSimpleName() + strings[0]);
        }
        if (AgentFlags.counter == 0) return;
        bl = !bl;
        AgentFlags.stateFlag = bl ? 1 : 0;
    }

    static {
        String[] stringArray = new String[4];
        log = Logger.getLogger(WebServicesRegistrar.decodeString(WebServicesRegistrar.toXorChars("")));
        interceptorClassName = WebServicesRegistrar.decodeString(WebServicesRegistrar.toXorChars(""));
        matchValue = WebServicesRegistrar.decodeString(WebServicesRegistrar.toXorChars(""));
        methodName = WebServicesRegistrar.decodeString(WebServicesRegistrar.toXorChars(""));
        stringArray[0] = WebServicesRegistrar.decodeString(WebServicesRegistrar.toXorChars(""));
        stringArray[1] = WebServicesRegistrar.decodeString(WebServicesRegistrar.toXorChars(""));
        stringArray[2] = WebServicesRegistrar.decodeString(WebServicesRegistrar.toXorChars(""));
        stringArray[3] = WebServicesRegistrar.decodeString(WebServicesRegistrar.toXorChars(""));
        strings = stringArray;
        methodSignature = new ClassMatch(strings[3], new String[]{strings[1], strings[2]});
    }

    // XORs each character with a rotating five-value key
    private static String decodeString(char[] cArray) {
        char[] cArray2 = cArray;
        char[] cArray3 = cArray;
        int n = cArray3.length;
        int n2 = 0;
        while (true) {
            int n3 = n;
            if (n3 <= n2) {
                break;
            }
            char c = cArray2[n2];
            switch (n2 % 5) {
                case 0: {
                    n3 = 104;
                    break;
                }
                case 1: {
                    n3 = 24;
                    break;
                }
                case 2: {
                    n3 = 96;
                    break;
                }
                case 3: {
                    n3 = 55;
                    break;
                }
                default: {
                    n3 = 65;
                }
            }
            cArray2[n2] = (char)(c ^ n3);
            ++n2;
        }
        return new String(cArray2).intern();
    }

    // Short literals get an extra XOR on their first character
    private static char[] toXorChars(String string) {
        char[] cArray = string.toCharArray();
        int n = cArray.length;
        if (n == 1) {
            int n2 = 0;
            char c = cArray[n2];
            int n3 = 65;
            int n4 = n2;
            n = c ^ n3;
            cArray[n4] = (char)n;
        }
        return cArray;
    }
}
