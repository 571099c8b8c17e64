package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MethodInvocationContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMatcher;
import com.fenvetra.ee.agent.util.ControlFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.spring.beans.SpringBeanMatchRule;
import org.apache.log4j.Logger;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Matcher for Spring bean rules. Every criterion set on a rule must match the invoked bean, and at least one
 * criterion must be set, for the bean to be selected as transaction entry point.
 */
public class SpringBeanRuleMatcher implements TransactionMatcher {

    private final static Logger logger = Logger.getLogger(xorDecode(toXorChars("")));

    private static final String[] messages = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
    };


    /**
     * Tests on entry point whether the invoked object matches the given rule.
     */
    public boolean matches(TransactionContext ctx,
                                     IMatchPointRule rule, String methodSignature, boolean isStartingPoint) {
        MethodInvocationContext springBeanInvocationContext = (MethodInvocationContext) ctx;
        AtomicReference<Boolean> anyMatch = new AtomicReference<Boolean>(false);
        SpringBeanMatchRule springBeanMatchRule = (SpringBeanMatchRule) rule;

        if (logger.isTraceEnabled()) {
            logger.trace(messages[10]
                    + springBeanMatchRule);
        }

        Object object = springBeanInvocationContext.getInvocation().getInvokedObject();
        if (object == null) {
            return false;
        }

        return matchRule(springBeanMatchRule, object, springBeanInvocationContext.getInvocation().getMethodName(),
                anyMatch);
    }


    public boolean matchRule(SpringBeanMatchRule springBeanMatchRule, Object object,
                             String methodName, AtomicReference<Boolean> anyMatch) {
        try {
            if ((!matchBeanId(springBeanMatchRule, object, methodName, anyMatch))
                    || (!matchClassName(springBeanMatchRule, object, methodName, anyMatch))
                    || (!matchBusinessIntf(springBeanMatchRule, object, methodName, anyMatch))
                    || (!matchExtendsFrom(springBeanMatchRule, object, methodName, anyMatch))
                    || (!matchMethods(springBeanMatchRule, object, methodName, anyMatch))) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return anyMatch.get();
    }

    private boolean matchBeanId(
            SpringBeanMatchRule springBeanMatchRule, Object object, String methodName,
            AtomicReference<Boolean> anyMatch) {
        if (springBeanMatchRule.getBeanID() != null) {
            if (logger.isDebugEnabled()) {
                logger.debug(messages[5]
                        + springBeanMatchRule.getBeanID().getMatchPattern()
                        + messages[3]
                        + SpringBeanInterceptor.getAliasedName(object.getClass().getName()));
            }
            // bean id pattern match fails, then return false
            if (!springBeanMatchRule.getBeanID()
                    .matchString(SpringBeanInterceptor.getAliasedName(object.getClass().getName())))
                return false;

            anyMatch.set(true);
            if (logger.isDebugEnabled()) {
                logger.debug(messages[4]
                        + SpringBeanInterceptor.getAliasedName(object.getClass().getName()));
            }
        }
        return true;
    }

    private boolean matchClassName(SpringBeanMatchRule springBeanMatchRule, Object object,
                                   String methodName, AtomicReference<Boolean> anyMatch) {
        // classname
        if (springBeanMatchRule.getClassName() != null) {
            if (logger.isDebugEnabled()) {
                logger.debug(messages[0]
                        + springBeanMatchRule.getClassName().getMatchPattern()
                        + messages[2]
                        + object.getClass().getName());
            }
            if (!springBeanMatchRule.getClassName()
                    .matchString(object.getClass().getName()))
                return false;
            anyMatch.set(true);
            if (logger.isDebugEnabled()) {
                logger.debug(messages[1]
                        + object.getClass()
                        .getName());
            }
        }
        return true;
    }

    private boolean matchBusinessIntf(
            SpringBeanMatchRule springBeanMatchRule, Object object, String methodName,
            AtomicReference<Boolean> anyMatch) {
        if (springBeanMatchRule.getBusinessIntf() != null) {
            if (logger.isDebugEnabled()) {
                logger.debug(messages[9]
                        + springBeanMatchRule.getBusinessIntf().getMatchPattern());
            }
            if (!ReflectionUtil.implementsInterface(object.getClass(),
                    springBeanMatchRule.getBusinessIntf()))
                return false;
            else {
                if (logger.isDebugEnabled()) {
                    logger.debug(messages[8]
                            + springBeanMatchRule.getBusinessIntf().getMatchPattern());
                }
                anyMatch.set(true);
            }

        }
        return true;
    }

    private boolean matchExtendsFrom(SpringBeanMatchRule springBeanMatchRule, Object object,
                                     String methodName, AtomicReference<Boolean> anyMatch) {
        // extends rule
        if (springBeanMatchRule.getExtendsFromClass() != null) {
            if (logger.isDebugEnabled()) {
                logger.debug(messages[11]
                        + springBeanMatchRule.getExtendsFromClass().getMatchPattern());
            }
            if (!ReflectionUtil.extendsClass(object.getClass(),
                    springBeanMatchRule.getExtendsFromClass()))
                return false;
            anyMatch.set(true);
            if (logger.isDebugEnabled()) {
                logger.debug(messages[12]
                        + springBeanMatchRule.getExtendsFromClass().getMatchPattern());
            }
        }
        return true;
    }

    private boolean matchMethods(SpringBeanMatchRule springBeanMatchRule, Object object,
                                 String methodName, AtomicReference<Boolean> anyMatch) {
        int loopFlag = ControlFlags.methodMatchFlag;
        if (springBeanMatchRule.getMethodMatchData() != null) {
            for (StringMatch stringMatch : springBeanMatchRule
                    .getMethodMatchData()) {
                if (stringMatch.matchString(methodName)) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(messages[7]
                                + object.getClass()
                                .getName()
                                + messages[6]
                                + methodName);
                    }
                    anyMatch.set(true);
                    return true;
                }
                if (loopFlag != 0) {
                    return false;
                }
            }
        } else {
            return true;
        }
        return false;
    }

    // Decodes the string constants of this class
    private static char[] toXorChars(final String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0xB;
        }
        return chars;
    }

    private static String xorDecode(final char[] encoded) {
        char[] decoded = encoded;
        int j = 0, l = decoded.length;
        for (; j < l; ++j) {
            decoded[j] ^= (char) switch (j % 5) {
                case 0:
                    yield 0x21;
                case 1:
                    yield 0x4F;
                case 2:
                    yield 0x76;
                case 3:
                    yield 0x7C;
                default:
                    yield 0xB;
            };
        }
        return new String(decoded).intern();

    }
}
