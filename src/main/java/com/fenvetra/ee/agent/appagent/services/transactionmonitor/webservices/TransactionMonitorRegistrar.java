package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

/**
 * Registers an interceptor binding for a web service class with the BCI engine.
 */
public class TransactionMonitorRegistrar {
    private static final Logger logger;
    public static final String targetClassName;
    public static final String methodPattern;
    private final InstrumentationSession engine;
    private static final String logSuffix = decode(toChars(""));

    public TransactionMonitorRegistrar(BciEngineContext context, SnapshotContext2 snapshotContext) {
        int flag = AgentFlags.stateFlag;
        this.engine = new InstrumentationSession(logger, context);
        InterceptorClassRegistryBoot.bindClass(WebServicesInterceptorDescriptor.class.getName(), WebServicesInterceptorDescriptor.class);
        if (flag != 0) {
            ++AgentFlags.stateCounter;
        }
    }

    public void instrument() {
        int flag = AgentFlags.stateFlag;
        try {
            this.engine.begin();
            this.registerPointcut();
            this.engine.commit();
        } catch (BciException e) {
            e.logFailure(logger, this.getClass().getSimpleName() + logSuffix);
        }

        if (AgentFlags.stateCounter != 0) {
            flag++;
            AgentFlags.stateFlag = flag;
        }

    }

    private void registerPointcut() {
        InterceptorSpec spec = new InterceptorSpec(targetClassName, new StringMatch(StringMatchType.EQUALS, methodPattern));
        InterceptorBinding binding = new InterceptorBinding(spec, HttpWebServiceExitInterceptor.class);
        this.engine.addInterceptorBinding(binding);
    }

    static {
        methodPattern = decode(toChars(""));
        targetClassName = decode(toChars(""));
        logger = Logger.getLogger(decode(toChars("")));
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ '7');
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
                    key = 84;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 55;
            }

            chars[i] = (char) (ch ^ key);
        }

        return new String(chars).intern();
    }
}
