package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices.jaxrs;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

public class JaxRsInterceptorRegistrar {
    private static final Logger log = Logger.getLogger(decode(decodeChars("")));

    public static final String ENTRY_TARGET_CLASS =
            decode(decodeChars(""));
    public static final String EXIT_TARGET_CLASS =
            decode(decodeChars(""));
    public static final String MATCH_VALUE =
            decode(decodeChars(""));

    private final InstrumentationSession registry;

    private static final String errorMessage = decode(decodeChars(""));

    public JaxRsInterceptorRegistrar(BciEngineContext bciEngineContext) {
        this.registry = new InstrumentationSession(log, bciEngineContext);
    }

    public void registerInterceptors() {
        InterceptorClassRegistryBoot.bindClass(JaxRsEntryInterceptor.class.getName(), JaxRsEntryInterceptor.class);
        InterceptorClassRegistryBoot.bindClass(JaxRsExitInterceptor.class.getName(), JaxRsExitInterceptor.class);
        bindRules();
    }

    private void bindRules() {
        registry.begin();
        InterceptorSpec exitInterceptor1 =
                new InterceptorSpec(EXIT_TARGET_CLASS, new StringMatch(StringMatchType.EQUALS, MATCH_VALUE));
        InterceptorBinding exitInterceptorBinding1 = new InterceptorBinding(exitInterceptor1, JaxRsExitInterceptor.class);
        registry.add(exitInterceptorBinding1);

        InterceptorSpec entryInterceptor1 =
                new InterceptorSpec(ENTRY_TARGET_CLASS, new StringMatch(StringMatchType.EQUALS, MATCH_VALUE));
        InterceptorBinding entryInterceptorBinding1 = new InterceptorBinding(entryInterceptor1, JaxRsEntryInterceptor.class);
        registry.add(entryInterceptorBinding1);
        try {
            registry.apply();
        } catch (BciException e) {
            e.logError(log, errorMessage);
        }
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 9);
        }

        return chars;
    }

    private static String decode(char[] chars) {
        int byteskey;
        int keypos;
        int length;
        int index;
        for (index = 0; index < (length = chars.length); ++index) {
            switch (index % 5) {
                case 0:
                    keypos = 17;
                    break;
                case 1:
                    keypos = 95;
                    break;
                case 2:
                    keypos = 86;
                    break;
                case 3:
                    keypos = 122;
                    break;
                default:
                    keypos = 9;
            }

            byteskey = chars[index];
            byteskey ^= keypos;
            chars[index] = (char) byteskey;
        }

        return (new String(chars)).intern();
    }
}
