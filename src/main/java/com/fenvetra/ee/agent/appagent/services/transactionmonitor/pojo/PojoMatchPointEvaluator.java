package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MatchPointMatcher;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MethodInvocationContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMatcher;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.SplitConfig;
import com.fenvetra.ee.util.javaspecific.MatchState;
import com.fenvetra.ee.util.reflect.ClassUtil;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

public class PojoMatchPointEvaluator implements TransactionMatcher, MatchPointMatcher
{
    private static final Logger logger;
    public static final String separator = "";

    public boolean matches(TransactionContext context, IMatchPointRule rule, String metricDisplayName, boolean startOperation)
    {
        POJOMatchRule pojoMatchRule = (POJOMatchRule) rule;
        MethodExecutionEnvironment e = ((MethodInvocationContext)context).getExecutionEnvironment();
        StringMatch classMatch = new StringMatch(pojoMatchRule.getClassMatch().getMatchType(),
                pojoMatchRule.getClassMatch().getMatchPattern().replace('/', '.'));

        if ( e.getInvokedObject() == null )
        {
            logger.debug(xorDecode(toXorChars("")) + e.getClassName() + xorDecode(toXorChars("")) + e.getMethodName() + "");
            return matchClassName(e.getClassName(), e.getMethodName(), pojoMatchRule, classMatch);
        }
        else
        {
            if (logger.isDebugEnabled())
            {
                logger.debug(xorDecode(toXorChars("")) + pojoMatchRule.getClassMatch().getMatchType() + ""
                        + pojoMatchRule.getClassMatch().getMatchPattern().replace('/', '.'));

                logger.debug(xorDecode(toXorChars("")) + e.getInvokedObject().getClass() + xorDecode(toXorChars("")) + e.getMethodName());
            }

            return matchMethod(e.getInvokedObject().getClass(), e.getClassName(), e.getMethodName(),
                    pojoMatchRule, classMatch);
        }
    }

    public boolean matchMethod(Class clazz, String className, String method, POJOMatchRule pojoMatchRule, StringMatch classMatch)
    {
        if (matchClass(clazz, className, pojoMatchRule, classMatch))
        {
            StringMatch[] methodMatches = pojoMatchRule.getMethodMatch();
            for (StringMatch methodMatch : methodMatches)
            {
                if (methodMatch.matchString(method))
                {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean matchClass(Class clazz, String className, POJOMatchRule pojoMatchRule, StringMatch classMatch)
    {
        if (logger.isDebugEnabled())
        {
            logger.debug(xorDecode(toXorChars("")) + ClassUtil.getClassName(clazz) + xorDecode(toXorChars("")) + pojoMatchRule.getMatchClassType() + "");
        }

        POJOMatchType matchType = pojoMatchRule.getMatchClassType();
        switch (matchType)
        {
            case MATCHES_CLASS:
                return classMatch.matchString(ClassUtil.getClassName(clazz))
                        || classMatch.matchString(className);
            case INHERITS_FROM_CLASS:
                return ReflectionUtil.matchesSuperClass(clazz, classMatch);
            case IMPLEMENTS_INTERFACE:
                return ReflectionUtil.matchesInterface(clazz, classMatch);
            case HAS_CLASS_ANNOTATION:
                return ReflectionUtil.matchesType(clazz, classMatch);
            default:
                return false;
        }
    }

    private boolean matchClassName(String className, String method, POJOMatchRule pojoMatchRule, StringMatch classMatch)
    {

        if ( classMatch.matchString(className) )
        {
            StringMatch[] methodMatches = pojoMatchRule.getMethodMatch();
            for (StringMatch methodMatch : methodMatches)
            {
                if (methodMatch.matchString(method))
                {
                    return true;
                }
            }
        }

        return false;
    }

    public String getCustomName(TransactionContext context, IMatchPointRule rule, String currentString, MatchState matchState)
    {
        return extractSplitValue(context, rule, currentString, matchState);
    }

    public String extractSplitValue(TransactionContext context, IMatchPointRule rule, String currentString, MatchState matchState)
    {
        MethodExecutionEnvironment e = ((MethodInvocationContext)context).getExecutionEnvironment();
        POJOMatchRule pojoMatchRule = (POJOMatchRule) rule;
        SplitConfig[] configs = pojoMatchRule.getSplitConfig();

        if (null != configs)
        {
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < configs.length; i++)
            {
                SplitConfig c = configs[i];
                if (c.getSplitOperationType() != 0)
                {
                    String part = SplitDataExtractor.evaluateSplit(e, c.getSplitOperationType(), c.getSplitOperation(), currentString);
                    if (StringUtil.isNotEmpty(part))
                    {
                        if (sb.length() > 0)
                        {
                            sb.append(separator);
                        }
                        sb.append(part);
                    }
                }
            }

            String partString = sb.toString();
            if (logger.isDebugEnabled()) logger.debug(xorDecode(toXorChars("")) + partString);

            if (! StringUtil.isEmpty(partString))
            {
                if (pojoMatchRule.getExcludes() != null)
                {
                    // if this metric name matches the excludes, we don't evaluate it
                    if (pojoMatchRule.getExcludes().matchString(partString))
                    {
                        return null;
                    }
                }
                return new StringBuilder(currentString).append(separator).append(partString).toString();
            }
        }

        return null;
    }

    static {
        logger = Logger.getLogger(xorDecode(toXorChars("")));
    }
    private static char[] toXorChars(String str) {
        char[] ca = str.toCharArray();

        if (ca.length == 1)  {
            ca[0] ^= '&';
        }

        return ca;
    }

    // decodes an obfuscated string literal
    private static String xorDecode(char[] ca) {
        for (int i = 0; i < ca.length; i++) {
            ca[i] ^= (new char[]{ 'Q','\037','q','\021','&' })
                    [
                            i % 5
                            ];
        }

        return new String(ca).intern();
    }
}
