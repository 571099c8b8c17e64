package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchPointPojo;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

public class WebServiceInstrumentation {
    private static final Logger logger;
    public static final String servletName;
    private final InstrumentationSession registry;
    public static final String targetName = decodeString(encodeChars(""));
    public static final String matchName = decodeString(encodeChars(""));
    public static final String matchValue = decodeString(encodeChars(""));
    private static final String[] strings = new String[]{decodeString(encodeChars("")), decodeString(encodeChars(""))};

    public WebServiceInstrumentation(BciEngineContext engineContext, SnapshotContext2 snapshotContext) {
        boolean b = AgentFlags.toggleFlag;
        this.registry = new InstrumentationSession(logger, engineContext);
        snapshotContext.registerEntryPoint(servletName, CallType.SERVLET, strings[0]);
        InterceptorClassRegistryBoot.bindClass(JBossWsServiceInterceptor.class.getName(), JBossWsServiceInterceptor.class);
        if (b) {
            int n2 = AgentFlags.counter;
            n2++;
            AgentFlags.counter = n2;
        }
    }

    public void registerRules() {
        boolean b = AgentFlags.toggleFlag;
        try {
            this.registry.start();
            String s = targetName;
            StringMatch transactionMatch = new StringMatch(StringMatchType.EQUALS, matchValue);
            InterceptorSpec transactionSpec = new InterceptorSpec(s, transactionMatch);
            InterceptorBinding transactionBinding = new InterceptorBinding(transactionSpec, JBossWsEntryInterceptor.class);
            this.registry.add(transactionBinding);
            String s2 = matchName;
            StringMatch stringMatch = new StringMatch(StringMatchType.EQUALS, matchValue);
            ClassMatchPointPojo match = new ClassMatchPointPojo(s2, stringMatch);
            InterceptorBinding binding = new InterceptorBinding(match, JBossWsServiceInterceptor.class);
            this.registry.add(binding);
            this.registry.apply();
        } catch (BciException e) {
            e.log(logger, this.getClass().getSimpleName() + strings[1]);
        }
        if (AgentFlags.counter != 0) {
            AgentFlags.toggleFlag = !b;
        }
    }

    private static char[] encodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            int index = 0;
            chars[index] = (char) (chars[index] ^ 90);
        }
        return chars;
    }

    // XOR-decodes an obfuscated string literal with a five-key cycle
    private static String decodeString(char[] arr) {
        int len = arr.length;
        char[] work = arr;
        for (int i = 0; i < (len); i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 90;
            }
            work[i] = ((char) (work[i] ^ key));
        }
        return new String(work).intern();
    }

    static {
        servletName = decodeString(encodeChars(""));
        logger = Logger.getLogger(decodeString(encodeChars("")));
    }
}
