package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassInterceptionRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchPoint;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchPointPojo;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchSpec;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;
import org.apache.log4j.Logger;

import java.util.List;

public class ExitCallInterceptorRegistrar {
    private BciEngineContext instrumentationService;

    private static final Logger logger = Logger.getLogger(decodeString(decodeChars("")));

    public ExitCallInterceptorRegistrar(BciEngineContext instrumentationService) {
        this.instrumentationService = instrumentationService;
        InterceptorClassRegistryBoot.bindClass(ReflectiveArgExitCall.class.getName(), ReflectiveArgExitCall.class);
        InterceptorClassRegistryBoot.bindClass(CustomAsyncExitCallInterceptor.class.getName(), CustomAsyncExitCallInterceptor.class);
    }

    public void registerRules(List<ExitCallRule> rules) {
        for(ExitCallRule rule : rules) {
            registerRule(rule);
            if (AgentFlags.breakFlag) break;
        }
    }

    private void registerRule(ExitCallRule rule) {
        POJOMatchType matchType = rule.getMatchType();
        String className = rule.getClassName();
        String methodName = rule.getMethodName();
        if(logger.isDebugEnabled()) {
            logger.debug(encodedStrings[1]+matchType+ "");
        }


        switch (matchType) {
            case MATCHES_CLASS:
                ClassInterceptionRule classInterceptionRule = new ClassInterceptionRule(className,
                        new StringMatch(StringMatchType.EQUALS, methodName));
                System.out.println(encodedStrings[0]+className+ encodedStrings[2]+methodName);
                bindInterceptor(classInterceptionRule, rule.isAsync());
                break;
            case INHERITS_FROM_CLASS:
                bindInterceptor(new ClassMatchPoint(className,
                        new StringMatch(StringMatchType.EQUALS, methodName)), rule.isAsync());
                break;
            case IMPLEMENTS_INTERFACE:
                bindInterceptor(new InterceptorSpec(className,
                        new StringMatch(StringMatchType.EQUALS, methodName)), rule.isAsync());
                break;
            case HAS_CLASS_ANNOTATION:
                bindInterceptor(new ClassMatchPointPojo(className,
                        new StringMatch(StringMatchType.EQUALS, methodName)), rule.isAsync());
                break;
        }
    }

    private void bindInterceptor(ClassMatchSpec classMatchSpec, boolean  async) {
        if(async){
            InterceptorBinding interceptorBinding = new InterceptorBinding(classMatchSpec, CustomAsyncExitCallInterceptor.class);
            try {
                instrumentationService.getInterceptorRegistry().register(interceptorBinding);
            } catch (Throwable throwable) {
                logger.warn(encodedStrings[3], throwable);
            }
            if(!AgentFlags.breakFlag) return;
        }
        InterceptorBinding interceptorBinding = new InterceptorBinding(classMatchSpec, ReflectiveArgExitCall.class);
        try {
            instrumentationService.getInterceptorRegistry().register(interceptorBinding);
        } catch (Throwable throwable) {
            logger.warn(encodedStrings[4], throwable);
        }
    }


    private static final String[] encodedStrings;
    static {
        String[] strings = new String[5];
        
        strings[0] = decodeString(decodeChars(""));
        
        strings[1] = decodeString(decodeChars(""));
        
        strings[2] = decodeString(decodeChars(""));
        
        strings[3] = decodeString(decodeChars(""));
        
        strings[4] = decodeString(decodeChars(""));
        encodedStrings = strings;
    }

    private static char[] decodeChars(String arg) {
        char[] charArray = arg.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= 0x5d;
        }
        return charArray;
    }

    private static String decodeString(char[] charArray) {
        for (int i = 0, length = charArray.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 0x6a;
                    break;
                case 1:
                    key = 0x4a;
                    break;
                case 2:
                    key = 0x1c;
                    break;
                case 3:
                    key = 0x64;
                    break;
                default:
                    key = 0x5d;
                    break;
            }
            charArray[i] = (char) (charArray[i] ^ key);
        }
        return new String(charArray).intern();
    }
}
