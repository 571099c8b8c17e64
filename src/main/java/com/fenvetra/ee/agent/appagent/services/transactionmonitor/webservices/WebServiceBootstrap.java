package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

public class WebServiceBootstrap {
    private static final Logger logger;
    public static final String nameKey;
    private final InstrumentationSession registry;
    private static final String typeKey;
    private static final String typeValue;
    private static final String nameValue;
    private static final String suffix = decodeString(encodeChars(""));

    public WebServiceBootstrap(BciEngineContext engineContext) {
        int n = AgentFlags.secondaryCounter;
        this.registry = new InstrumentationSession(logger, engineContext);
        InterceptorClassRegistryBoot.bindClass(WebServiceDecorator.class.getName(), WebServiceDecorator.class);
        InterceptorClassRegistryBoot.bindClass(UrlConnectionCorrelationInterceptor.class.getName(), UrlConnectionCorrelationInterceptor.class);
        if (AgentFlags.counter != 0) {
            ++n;
            AgentFlags.secondaryCounter = n;
        }
    }

    public void register() {
        try {
            this.registry.start();
            String s = typeKey;
            String typeMatch = typeValue;
            StringMatch typeMatcher = new StringMatch(StringMatchType.EQUALS, typeMatch);
            InterceptorSpec typeSpec = new InterceptorSpec(s, typeMatcher);
            InterceptorBinding typeBinding = new InterceptorBinding(typeSpec, WebServiceDecorator.class);
            this.registry.add(typeBinding);
            String nameKey = WebServiceBootstrap.nameKey;
            String s2 = nameValue;
            StringMatch nameMatch = new StringMatch(StringMatchType.EQUALS, s2);
            InterceptorSpec nameSpec = new InterceptorSpec(nameKey, nameMatch);
            InterceptorBinding nameBinding = new InterceptorBinding(nameSpec, UrlConnectionCorrelationInterceptor.class);
            this.registry.add(nameBinding);
            this.registry.apply();
        } catch (BciException e) {
            e.log(logger, this.getClass().getSimpleName() + suffix);
        }
    }

    private static char[] encodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            int index = 0;
            chars[index] = (char) (chars[index] ^ 104);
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
                    key = 37;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 104;
            }
            work[i] = ((char) (work[i] ^ key));
        }
        return new String(work).intern();
    }

    static {
        typeKey = decodeString(encodeChars(""));
        nameValue = decodeString(encodeChars(""));
        nameKey = decodeString(encodeChars(""));
        typeValue = decodeString(encodeChars(""));
        logger = Logger.getLogger(decodeString(encodeChars("")));
    }
}
