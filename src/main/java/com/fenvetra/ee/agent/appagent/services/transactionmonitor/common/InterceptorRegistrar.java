package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassInterceptionRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchPoint;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchPointPojo;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.NameMatcher;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

public class InterceptorRegistrar extends InstrumentationSession {

    private static final Logger logger = Logger.getLogger(decodeToString(decodeToChars("")));

    private final InstrumentationSession ruleSet;

    private static final String wClassName = decodeToString(decodeToChars(""));

    private static final String xClassName = decodeToString(decodeToChars(""));
    private static final String annotationField = decodeToString(decodeToChars(""));
    static final String classNameField = decodeToString(decodeToChars(
            ""));
    static final String targetNameField = decodeToString(decodeToChars(
            ""));

    private static final String targetMatchValue = decodeToString(decodeToChars(""));
    private static final String alternateTargetMatchValue = decodeToString(decodeToChars(""));

    private static final String matchValue = decodeToString(decodeToChars(""));

    private static final String broState = decodeToString(decodeToChars(""));
    private static final String matchMethodValue = decodeToString(decodeToChars(
            ""));

    private static final String primaryReceiveField = decodeToString(decodeToChars(""));
    private static final String secondaryReceiveField = decodeToString(decodeToChars(""));

    public InterceptorRegistrar(BciEngineContext bciContext) {
        super(logger, bciContext);

        int count = AgentFlags.adCount;

        InterceptorClassRegistryBoot.bindClass(WebSocketOnOpenInterceptor.class.getName(), WebSocketOnOpenInterceptor.class);
        InterceptorClassRegistryBoot.bindClass(WebSocketOnCloseInterceptor.class.getName(), WebSocketOnCloseInterceptor.class);
        InterceptorClassRegistryBoot.bindClass(TargetMatchInterceptor.class.getName(), TargetMatchInterceptor.class);
        InterceptorClassRegistryBoot.bindClass(AlternateTargetMatchInterceptor.class.getName(), AlternateTargetMatchInterceptor.class);
        InterceptorClassRegistryBoot.bindClass(WebSocketReceiveInterceptor.class.getName(), WebSocketReceiveInterceptor.class);

        ruleSet = new InstrumentationSession(logger, bciContext);

        if (AgentFlags.enabled) {
            AgentFlags.adCount = count + 1;
        }
    }

    public void registerRules() {
        registerPrimaryRules();
        registerSecondaryRules();
    }

    private void registerPrimaryRules() {
        final NameMatcher hbXClassNameFack = new NameMatcher(xClassName);
        final ClassInterceptionRule wsClientInterceptionRule = new ClassInterceptionRule(classNameField, hbXClassNameFack);
        InterceptorBinding matchPoint = new InterceptorBinding(wsClientInterceptionRule, WebSocketOnOpenInterceptor.class);
        ruleSet.addBinding(matchPoint);

        final NameMatcher hbWClassNameFack = new NameMatcher(wClassName);
        final ClassMatchPoint wsClientInterceptionRule2 = new ClassMatchPoint(classNameField, hbWClassNameFack);
        InterceptorBinding matchPoint2 = new InterceptorBinding(wsClientInterceptionRule2, WebSocketOnCloseInterceptor.class);
        ruleSet.addBinding(matchPoint2);

        final ClassMatchPointPojo wsServerInterceptionRule = new ClassMatchPointPojo(broState, new StringMatch(StringMatchType.EQUALS, matchValue));
        InterceptorBinding matchPoint3 = new InterceptorBinding(wsServerInterceptionRule, WebSocketOnCloseInterceptor.class);
        ruleSet.addBinding(matchPoint3);


        final ClassMatchPoint strutsRule = new ClassMatchPoint(targetNameField, new StringMatch(StringMatchType.EQUALS, targetMatchValue));
        InterceptorBinding matchPoint4 = new InterceptorBinding(strutsRule, TargetMatchInterceptor.class);
        ruleSet.addBinding(matchPoint4);


        final ClassMatchPoint struts2Rule = new ClassMatchPoint(targetNameField, new StringMatch(StringMatchType.EQUALS, alternateTargetMatchValue));
        InterceptorBinding matchPoint5 = new InterceptorBinding(struts2Rule, AlternateTargetMatchInterceptor.class);
        ruleSet.addBinding(matchPoint5);
    }

    private void registerSecondaryRules() {
        final ClassMatchPoint wsClientInterceptionRule = new ClassMatchPoint(primaryReceiveField
                , new StringMatch(StringMatchType.EQUALS, matchMethodValue));
        InterceptorBinding matchPoint = new InterceptorBinding(wsClientInterceptionRule,
                WebSocketReceiveInterceptor.class);
        ruleSet.addBinding(matchPoint);

        final ClassMatchPoint wsServerInterceptionRule = new ClassMatchPoint(secondaryReceiveField
                , new StringMatch(StringMatchType.EQUALS, matchMethodValue));
        InterceptorBinding matchPoint2 = new InterceptorBinding(wsServerInterceptionRule,
                WebSocketReceiveInterceptor.class);
        ruleSet.addBinding(matchPoint2);


        final NameMatcher hbMClassNameFack = new NameMatcher(annotationField);
        final ClassInterceptionRule serializablePrm5 = new ClassInterceptionRule(classNameField, hbMClassNameFack);
        InterceptorBinding matchPoint3 = new InterceptorBinding(serializablePrm5, WebSocketReceiveInterceptor.class);
        ruleSet.addBinding(matchPoint3);
    }

    // Reverses the XOR string obfuscation for single-character strings.
    private static char[] decodeToChars(String inputStr) {
        char[] chars = inputStr.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x40;
        }
        return chars;
    }

    // Reverses the XOR string obfuscation with a key cycling every five characters.
    private static String decodeToString(char[] chars) {
        for (int index = 0, length = chars.length; length > index; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 64;
                    break;
            }
            chars[index] ^= key;
        }
        return new String(chars).intern();
    }
}
