package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchSpec;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassInterceptionRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchPoint;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchPointPojo;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;
import org.apache.log4j.Logger;

import java.util.Iterator;
import java.util.List;

public class ExitCallMatcherRegistrar {

    private static final Logger LOG;
    private BciEngineContext engine;

    public ExitCallMatcherRegistrar(BciEngineContext engine) {
        this.engine = engine;
        InterceptorClassRegistryBoot.bindClass(TransactionMonitorInterceptor.class.getName(), TransactionMonitorInterceptor.class);
    }

    public void registerAll(List<ExitCallRule2> matchRules) {
        boolean DB = AgentFlags.branchFlag;
        Iterator<ExitCallRule2> iterator = matchRules.iterator();

        while (iterator.hasNext()) {
            ExitCallRule2 matchRule = iterator.next();

            this.registerMatch(matchRule);
            if (DB) {
                break;
            }
        }

    }

    private void registerMatch(ExitCallRule2 matchRule) {
        boolean DB = AgentFlags.branchFlag;
        POJOMatchType matchType = matchRule.getMatchType();
        String className = matchRule.getClassName();
        String methodName = matchRule.getMethodName();

        if (LOG.isDebugEnabled()) {
            LOG.debug(ExitCallMatcherRegistrar.STRINGS[1] + matchType + "");
        }

        // With the flag set, each case also registers the matchers of the following cases.
        switch (RuleTypeMap.matchTypeIndex[matchType.ordinal()]) {
            case 1:
                InterceptorSpec spec = new InterceptorSpec(className, new StringMatch(StringMatchType.EQUALS, methodName));

                System.out.println(ExitCallMatcherRegistrar.STRINGS[0] + className + ExitCallMatcherRegistrar.STRINGS[2] + methodName);
                this.registerExitCall(spec);
                if (!DB) {
                    return;
                }
            case 2:
                this.registerExitCall(new ClassMatchPoint(className, new StringMatch(StringMatchType.EQUALS, methodName)));
                if (!DB) {
                    return;
                }
            case 3:
                this.registerExitCall(new ClassMatchPointPojo(className, new StringMatch(StringMatchType.EQUALS, methodName)));
                if (!DB) {
                    return;
                }
            case 4:
                this.registerExitCall(new ClassInterceptionRule(className, new StringMatch(StringMatchType.EQUALS, methodName)));
            default:
                break;
        }

    }

    private void registerExitCall(ClassMatchSpec matchSpec) {
        InterceptorBinding binding = new InterceptorBinding(matchSpec, TransactionMonitorInterceptor.class);

        try {
            this.engine.getRegistry().register(binding);
        } catch (Throwable throwable) {
            ExitCallMatcherRegistrar.LOG.warn(ExitCallMatcherRegistrar.STRINGS[3], throwable);
        }

    }

    // First step of decoding an obfuscated string constant.
    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();

        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 125);
        }

        return chars;
    }

    // XORs each character with a rotating five-value key.
    private static String decodeString(char[] encoded) {
        char[] chars = encoded;
        int length = encoded.length;
        int index = 0;
        int limit = length;

        while (limit > index) {
            int key = chars[index];
            char current = (char) key;
            switch (index % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 125;
                    break;
            }

            chars[index] = (char) (current ^ key);
            ++index;
            limit = length;
        }

        return (new String(chars)).intern();
    }

    private static final String[] STRINGS = new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};

    static {
        LOG = Logger.getLogger(decodeString(decodeChars("")));
    }
}
