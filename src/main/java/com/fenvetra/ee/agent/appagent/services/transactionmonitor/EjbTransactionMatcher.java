package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.LazyClassRef;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MethodInvocationContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMatcher;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ejb.EJBMatchRule;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class EjbTransactionMatcher implements TransactionMatcher {
    private static final Logger logger = Logger.getLogger(xorDecode(toXorChars("")));

    public static final Set<String> ejbMarkerNames = new HashSet<String>(4);
    private static final String[] strings = {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    static {
        ejbMarkerNames.add(strings[6]);
        ejbMarkerNames.add(strings[7]);
        ejbMarkerNames.add(strings[4]);
        ejbMarkerNames.add(strings[3]);
    }

    public boolean matches(TransactionContext transactionContext, IMatchPointRule iMatchPointRule, String key, boolean parseClassData) {
        MethodInvocationContext methodInvocationContext = (MethodInvocationContext) transactionContext;
        if (methodInvocationContext.getInvocation().getInvokedObject() == null) {
            logger.debug(strings[15] + methodInvocationContext.getInvocation().getMethodName() + strings[16] + methodInvocationContext.getInvocation().getClassName() + "");
            return false;
        } else {
            return this.matchEjbInvocation((EJBMatchRule) iMatchPointRule, methodInvocationContext, parseClassData);
        }
    }

    private boolean matchEjbInvocation(EJBMatchRule ejbRule, MethodInvocationContext methodInvocationContext, boolean exactClassMatch) {
        try {
            if (methodInvocationContext instanceof LazyClassRef && ((LazyClassRef) methodInvocationContext).getTargetClass() != null && !StringUtil.isEmpty(methodInvocationContext.getInvocation().getMethodName())) {
                return this.matchEjbClass(ejbRule, ((LazyClassRef) methodInvocationContext).getTargetClass(), methodInvocationContext.getInvocation().getMethodName(), exactClassMatch);
            } else {
                return this.matchEjbClass(ejbRule, methodInvocationContext.getInvocation().getInvokedObject().getClass(), methodInvocationContext.getInvocation().getMethodName(), exactClassMatch);
            }
        } catch (Exception e) {
            if (logger.isDebugEnabled()) {
                logger.debug(strings[8], e);
            }

            return false;
        }
    }

    public boolean matchEjbClass(EJBMatchRule ejbRule, Class aClass, String methodName, boolean exactClassMatch) {
        AtomicReference<Boolean> isMatch = new AtomicReference<Boolean>(false);
        if (logger.isTraceEnabled()) {
            logger.trace(strings[12] + aClass);
        }

        try {
            if (!this.matchEjbType(ejbRule, aClass, methodName, isMatch)) {
                return false;
            }

            if (!this.matchEjbName(ejbRule, aClass, methodName, isMatch)) {
                return false;
            }

            if (!this.matchClassName(ejbRule, aClass, methodName, isMatch, exactClassMatch)) {
                return false;
            }

            if (!this.matchBusinessInterface(ejbRule, aClass, methodName, isMatch)) {
                return false;
            }

            if (!this.matchExtendsClass(ejbRule, aClass, methodName, isMatch)) {
                return false;
            }

            if (!this.matchMethodName(ejbRule, aClass, methodName, isMatch)) {
                return false;
            }

        } catch (Exception ignored) {
            if (logger.isDebugEnabled()) {
                logger.debug(strings[14] + aClass.getName());
            }

            return false;
        }

        if (logger.isDebugEnabled()) {
            logger.debug(strings[13] + aClass.getName());
        }

        return isMatch.get();
    }

    private boolean matchEjbType(EJBMatchRule ejbRule, Class aClass, String methodName, AtomicReference<Boolean> isMatch) {
        try {
            if (logger.isTraceEnabled()) {
                logger.trace(strings[34]);
            }

            return this.matchEjbTypeDeclared(ejbRule, aClass, methodName, isMatch) || this.matchEjbTypeInherited(ejbRule, aClass, methodName, isMatch);
        } catch (Exception ignored) {
            return false;
        }
    }

    private boolean matchEjbTypeDeclared(EJBMatchRule ejbRule, Class aClass, String methodName, AtomicReference<Boolean> matched) {
        if (ejbRule.getEjbType() == null) {
            // no EJB type constraint
            return true;
        }

        switch (ejbRule.getEjbType().ordinal() + 1) {
            case 1:
                if (ReflectionUtil.isMarkedWith(aClass, strings[6]) || ReflectionUtil.isMarkedWith(aClass, strings[7])) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(aClass.getName() + strings[2]);
                    }

                    matched.set(true);
                } else {
                    return false;
                }
                break;

            case 2:
                if (ReflectionUtil.isMarkedWith(aClass, strings[4])) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(aClass.getName() + strings[5]);
                    }

                    matched.set(true);

                } else {
                    return false;
                }
                break;

            case 3:
                if (ReflectionUtil.isMarkedWith(aClass, strings[3])) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(aClass.getName() + strings[0]);
                    }

                    matched.set(true);
                } else {
                    return false;
                }
        }

        if (!matched.get()) {
            if (logger.isDebugEnabled()) {
                logger.debug(aClass.getName() + strings[1]);
            }

            return false;
        }

        return true;
    }

    private boolean matchEjbTypeInherited(EJBMatchRule ejbRule, Class aClass, String methodName, AtomicReference<Boolean> matched) {
        if (logger.isDebugEnabled()) {
            logger.debug(aClass.getName() + strings[18]);
        }

        if (ejbRule.getEjbType() == null) {
            // no EJB type constraint
            return true;
        }

        switch (ejbRule.getEjbType().ordinal() + 1) {
            case 1:
                if (ReflectionUtil.isSubtypeOf(aClass, strings[19])) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(aClass.getName() + strings[2]);
                    }

                    matched.set(true);
                } else {
                    return false;
                }
                break;

            case 2:
                if (ReflectionUtil.isSubtypeOf(aClass, strings[20])) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(aClass.getName() + strings[5]);
                    }

                    matched.set(true);
                } else {
                    return false;
                }
                break;

            case 3:
                if (ReflectionUtil.isSubtypeOf(aClass, strings[17])) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(aClass.getName() + strings[0]);
                    }

                    matched.set(true);
                } else {
                    return false;
                }
        }

        return true;
    }

    private boolean matchEjbName(EJBMatchRule ejbRule, Class aClass, String methodName, AtomicReference<Boolean> matchedc) {
        if (ejbRule.getEjbName() == null) {
            // not trying to match on name
            return true;
        }

        if (logger.isDebugEnabled()) {
            logger.debug(strings[30] + ejbRule.getEjbName().getMatchPattern() + strings[32]);
        }

        String target = null;

        try {
            target = (String) ReflectionUtil.getMarkerAttribute(aClass, ejbMarkerNames, strings[33]);
        } catch (ReflectionException2 e) {
            if (logger.isDebugEnabled()) {
                logger.debug(strings[29] + e.getMessage(), e);
            }

            return false;
        }

        if (StringUtil.isEmpty(target)) {
            target = aClass.getSimpleName();
        }

        if (!ejbRule.getEjbName().matchString(target)) {
            if (logger.isDebugEnabled()) {
                logger.debug(strings[31] + target);
            }

            return false;
        }

        matchedc.set(true);
        if (logger.isDebugEnabled()) {
            logger.debug(strings[28] + target);
        }

        return true;
    }

    private boolean matchClassName(EJBMatchRule ejbRule, Class aClass, String methodName, AtomicReference<Boolean> matched, boolean exactClassMatch) {
        if (ejbRule.getClassName() == null) {
            return true;
        }

        if (logger.isDebugEnabled()) {
            logger.debug(strings[36] + ejbRule.getClassName().getMatchPattern() + strings[35] + aClass.getName());
        }

        // exact match on the class itself, otherwise on any class in its hierarchy
        if (exactClassMatch) {

            if (!ejbRule.getClassName().matchString(aClass.getName())) {
                if (logger.isDebugEnabled()) {
                    logger.debug(strings[38] + ejbRule.getClassName().getMatchPattern() + strings[35] + aClass.getName());
                }
                return false;
            }

            matched.set(true);
            if (logger.isDebugEnabled()) {
                logger.debug(strings[37] + aClass.getName());
            }

            return true;
        }

        if (!this.matchesClassHierarchy(ejbRule, aClass)) {
            if (logger.isDebugEnabled()) {
                logger.debug(strings[38] + ejbRule.getClassName().getMatchPattern() + strings[35] + aClass.getName());
            }

            return false;
        }

        matched.set(true);
        if (logger.isDebugEnabled()) {
            logger.debug(strings[37] + aClass.getName());
        }
        return true;
    }

    private boolean matchesClassHierarchy(EJBMatchRule ejbRule, Class aClass) {
        Class current = aClass;

        while (current != null) {
            if (ejbRule.getClassName().matchString(current.getName())) {
                // matched one class in the hierarchy
                return true;
            } else {
                current = current.getSuperclass();
            }
        }

        return false;
    }

    private boolean matchBusinessInterface(EJBMatchRule ejbRule, Class aClass, String methodName, AtomicReference<Boolean> isMatch) {
        if (ejbRule.getBusinessIntf() == null) {
            return true;
        }

        if (logger.isDebugEnabled()) {
            logger.debug(strings[9] + ejbRule.getBusinessIntf());
        }

        if (!ReflectionUtil.implementsInterface(aClass, ejbRule.getBusinessIntf())) {
            if (!ReflectionUtil.inheritsInterface(aClass, ejbRule.getBusinessIntf())) {

                if (logger.isDebugEnabled()) {
                    logger.debug(strings[10] + ejbRule.getBusinessIntf() + "" + aClass.getName());
                }

                return false;
            }
        }

        isMatch.set(true);
        if (logger.isDebugEnabled()) {
            logger.debug(strings[11] + ejbRule.getBusinessIntf().getMatchPattern() + "" + aClass.getName());
        }

        return true;
    }

    private boolean matchExtendsClass(EJBMatchRule ejbRule, Class aClass, String methodName, AtomicReference<Boolean> isMatched) {
        if (ejbRule.getExtendsFromClass() == null) {
            return true;
        }

        if (logger.isDebugEnabled()) {
            logger.debug(strings[22] + ejbRule.getExtendsFromClass());
        }

        if (!ReflectionUtil.extendsClass(aClass, ejbRule.getExtendsFromClass())) {
            if (logger.isDebugEnabled()) {
                logger.debug(strings[23] + ejbRule.getExtendsFromClass() + strings[21] + aClass.getName());
            }

            return false;
        }

        isMatched.set(true);
        if (logger.isDebugEnabled()) {
            logger.debug(strings[24] + ejbRule.getExtendsFromClass().getMatchPattern());
        }

        return true;
    }

    private boolean matchMethodName(EJBMatchRule ejbRule, Class aClass, String methodName, AtomicReference<Boolean> isMatched) {
        if (ejbRule.getMethodMatchData() == null) {
            return true;
        }

        for (StringMatch stringMatch : ejbRule.getMethodMatchData()) {
            if (logger.isDebugEnabled()) {
                logger.debug(strings[27] + aClass.getName() + strings[26] + methodName);
            }

            if (stringMatch.matchString(methodName)) {
                if (logger.isDebugEnabled()) {
                    logger.debug(strings[25] + aClass.getName() + strings[26] + methodName);
                }

                isMatched.set(true);
                return true;
            }
        }

        return false;
    }


    private static char[] toXorChars(String charSequence) {
        char[] cs = charSequence.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= '9';
        }
        return cs;
    }

    private static String xorDecode(char[] cs) {
        char[] cs2 = cs;
        for (int n = cs2.length, n2 = 0; n > n2; ++n2) {
            char c = cs2[n2];
            switch (n2 % 5) {
                case 0: {
                    c = (char) (c ^ 53);
                    break;
                }
                case 1: {
                    c = (char) (c ^ 9);
                    break;
                }
                case 2: {
                    c = (char) (c ^ 91);
                    break;
                }
                case 3: {
                    c = (char) (c ^ 56);
                    break;
                }
                default: {
                    c = (char) (c ^ 57);
                    break;
                }
            }
            cs2[n2] = c;
        }
        return new String(cs2).intern();
    }
}
