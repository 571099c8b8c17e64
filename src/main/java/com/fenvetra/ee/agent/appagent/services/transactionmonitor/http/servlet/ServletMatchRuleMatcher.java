package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MatchPointMatcher;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMatcher;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.CookieEntry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming.ServletNameResolver;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming.URISuffixScheme;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming.UriExclusionFilter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming.UriSuffixParser;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodTransactionSplitConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.http.servlet.CookieMatchData;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.http.servlet.HTTPParameterMatchData;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.http.servlet.ParameterMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.http.servlet.ServletMatchRule;
import com.fenvetra.ee.util.collections.CollectionUtil2;
import com.fenvetra.ee.util.javaspecific.MatchState;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class supports the matching of HTTP Servlet request data to a
 * {@link com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.http.servlet.ServletMatchRule}
 */
public class ServletMatchRuleMatcher implements TransactionMatcher, MatchPointMatcher {
    private static final Logger LOGGER = Logger.getLogger(unscramble(toScrambledChars("")));
    private static boolean debugEnabled = LOGGER.isDebugEnabled();
    private static boolean traceEnabled = LOGGER.isTraceEnabled();
    private final UriExclusionFilter uriExclusionFilter;
    private final ServletNameResolver propertyNameResolver;
    private TransactionContext3 agentConfig;

    public ServletMatchRuleMatcher(TransactionContext3 agentConfig) {
        this.agentConfig = agentConfig;
        this.uriExclusionFilter = new UriExclusionFilter(agentConfig);
        this.propertyNameResolver = new ServletNameResolver(agentConfig);
    }

    public ServletMatchRuleMatcher(TransactionContext3 transactionContext,
                                   UriExclusionFilter uriExclusionFilter, ServletNameResolver propertyNameResolver) {
        agentConfig = transactionContext;
        this.uriExclusionFilter = uriExclusionFilter;
        this.propertyNameResolver = propertyNameResolver;
    }

    public boolean matches(TransactionContext transactionContext, IMatchPointRule matchRule, String backendName, boolean pathOnly) {
        return matchesRequest((HttpRequestInfo) transactionContext, (ServletMatchRule) matchRule, backendName);
    }

    public boolean matchesRequest(HttpRequestInfo requestInfo, ServletMatchRule servletMatchRule, String backendName) {
		debugEnabled = LOGGER.isDebugEnabled();
        traceEnabled = LOGGER.isTraceEnabled();
        MatchState matchState = new MatchState(false);
        boolean requestRidesPathOn = false;

        try {
            if (uriExclusionFilter.matchesExclusion(requestInfo.getRequestUri())) {
                return false;
            }
            if (!matchClassName(requestInfo, servletMatchRule, matchState)) {
                return false;
            }

            if (!matchServletName(requestInfo, servletMatchRule, matchState)) {
                return false;
            }

            if (!matchUri(requestInfo, servletMatchRule, matchState)) {
                return false;
            }

            if (!matchHttpMethod(requestInfo, servletMatchRule, matchState)) {
                return false;
            }

            if (!matchHost(requestInfo, servletMatchRule, matchState)) {
                return false;
            }

            if (!matchPort(requestInfo, servletMatchRule, matchState)) {
                return false;
            }

            if (!matchParameters(requestInfo, servletMatchRule, matchState)) {
                return false;
            }

            if (!matchCookies(requestInfo, servletMatchRule, matchState)) {
                return false;
            }

            if (!matchHeaders(requestInfo, servletMatchRule, matchState)) {
                return false;
            }

            if (matchState.isMatched()) {
                requestRidesPathOn = checkUriSuffixParam(requestInfo, servletMatchRule);
                if (requestRidesPathOn || shouldCaptureRule(servletMatchRule)) {
                    if (requestInfo.isAsync()) {
                        ServletListener.onRuleMatched(agentConfig, servletMatchRule, backendName, requestRidesPathOn, requestInfo);
                        if (AgentFlags.controlFlag != 0) {
                            ServletListener.onRuleMatched(agentConfig, servletMatchRule, backendName, requestRidesPathOn);
                        }
                    } else {
                        ServletListener.onRuleMatched(agentConfig, servletMatchRule, backendName, requestRidesPathOn);
                    }
                    if (debugEnabled) {
                        {
                            if (servletMatchRule.getXmlJavaBindingConfig() != null) {
                                LOGGER.debug(encodedStrings[18] + servletMatchRule.getXmlJavaBindingConfig());
                            }
                            if (servletMatchRule.getXpathExpressionConfig() != null) {
                                LOGGER.debug(encodedStrings[19] +
                                        CollectionUtil2.describe(servletMatchRule.getXpathExpressionConfig()));
                            }
                            if (servletMatchRule.getMethodSplitConfig() != null) {
                                LOGGER.debug(encodedStrings[16] + servletMatchRule.getMethodSplitConfig());
                            }
                        }
                    }

                    return false;
                }

            }
        } catch (Exception e) {
            if (debugEnabled) {
                LOGGER.debug(encodedStrings[17], e);
            }
            return false;
        }


        return matchState.isMatched();
    }

    private boolean matchClassName(HttpRequestInfo requestInfo, ServletMatchRule servletMatchRule, MatchState matchState) {
        {
            if (servletMatchRule.getClassName() != null) {
                if (!servletMatchRule.getClassName().matchString(requestInfo.getServletClassName())) {
                    if (traceEnabled) {
                        LOGGER.trace(encodedStrings[15] + servletMatchRule.getClassName() + encodedStrings[14] + requestInfo.getServletClassName());
                    }
                    return false;
                } else {
                    matchState.setMatched(true);
                    if (traceEnabled) {
                        LOGGER.trace(encodedStrings[13] + requestInfo.getServletClassName());
                    }
                    TransactionMonitorService3.getInstance().getCallRecorder().recordCall(requestInfo.getServletClassName(), CallType.SERVLET,
                            encodedStrings[12] + requestInfo.getServletName());
                }
            }
        }
        return true;
    }

    private boolean matchServletName(HttpRequestInfo requestInfo, ServletMatchRule servletMatchRule, MatchState matchState) {
        {
            if (servletMatchRule.getServletName() != null) {
                if (debugEnabled) {
                    LOGGER.debug(encodedStrings[10] + servletMatchRule.getServletName().getMatchPattern() +
                            encodedStrings[9] + requestInfo.getServletName());
                }
                if (!servletMatchRule.getServletName().matchString(requestInfo.getServletName())) {
                    if (debugEnabled) {
                        LOGGER.debug(encodedStrings[11] + servletMatchRule.getServletName().getMatchPattern());
                    }
                    return false;
                } else {
                    matchState.setMatched(true);
                    if (debugEnabled) {
                        LOGGER.debug(encodedStrings[8] + requestInfo.getServletName());
                    }
                }
            }
        }
        return true;
    }

    private boolean matchUri(HttpRequestInfo requestInfo, ServletMatchRule servletMatchRule, MatchState matchState) {
        {
            if (servletMatchRule.getUri() != null) {
                if (debugEnabled) {
                    LOGGER.debug(encodedStrings[31] + servletMatchRule.getUri().getMatchPattern() +
                            encodedStrings[9] + requestInfo.getRequestUri());
                }
                if (!servletMatchRule.getUri().matchString(requestInfo.getRequestUri())) {
                    if (debugEnabled) {
                        LOGGER.debug(encodedStrings[32] + servletMatchRule.getUri().getMatchPattern());
                    }
                    return false;
                } else {
                    matchState.setMatched(true);
                    if (debugEnabled) {
                        LOGGER.debug(encodedStrings[30] + requestInfo.getRequestUri());
                    }
                }
            }
        }
        return true;
    }

    private boolean matchHttpMethod(HttpRequestInfo requestInfo, ServletMatchRule servletMatchRule, MatchState matchState) {
        {
            if (servletMatchRule.getHttpMethod() != null) {
                String httpMethod = StringUtil.normalize(requestInfo.getHttpMethod());
                if (!servletMatchRule.getHttpMethod().toString().equals(httpMethod)) {

                    if (debugEnabled) {
                        LOGGER.debug(encodedStrings[28] + httpMethod);
                    }
                    return false;
                }

                matchState.setMatched(true);
                if (debugEnabled) {
                    LOGGER.debug(encodedStrings[29] + httpMethod);
                }
            }
        }
        return true;
    }

    private boolean matchHost(HttpRequestInfo requestInfo, ServletMatchRule servletMatchRule, MatchState matchState) {
        {
            if (servletMatchRule.getHost() != null) {
                if (debugEnabled) {
                    LOGGER.debug(encodedStrings[7] + requestInfo.getHost() + "" + servletMatchRule.getHost());
                }
                if (!servletMatchRule.getHost().matchString(requestInfo.getHost())) {
                    return false;
                }

                matchState.setMatched(true);
            }
        }
        return true;
    }

    private boolean matchPort(HttpRequestInfo requestInfo, ServletMatchRule servletMatchRule, MatchState matchState) {
        {
            if (servletMatchRule.getPort() != null) {
                if (debugEnabled) {
                    LOGGER.debug(encodedStrings[34] + requestInfo.getPort() + "" + servletMatchRule.getPort());
                }
                if (!servletMatchRule.getPort().matchString(String.valueOf(requestInfo.getPort()))) {
                    return false;
                }

                matchState.setMatched(true);
            }
        }
        return true;
    }

    private boolean matchParameters(HttpRequestInfo requestInfo, ServletMatchRule servletMatchRule, MatchState matchState) {
        int controlFlag = AgentFlags.controlFlag;
        {
            if (servletMatchRule.getParameters() != null) {
                if (servletMatchRule.getParameters().length > 0) {
                    for (HTTPParameterMatchData data : servletMatchRule.getParameters()) {
                        boolean matched = false;
                        if (debugEnabled) {
                            LOGGER.debug(encodedStrings[3] + data.getMatchType());
                        }
                        String requestParamValues[] = requestInfo.getParameterValues(data.getName().getMatchPattern());
                        switch (data.getMatchType()) {

                            case CHECK_FOR_NON_EXISTENCE: {
                                if (requestParamValues == null) {
                                    break;
                                }
                                if (debugEnabled) {
                                    LOGGER.debug(encodedStrings[1] + data.getName() +
                                            encodedStrings[2] + data.getName().getMatchPattern());
                                }
                                matched = true;
                                if (controlFlag == 0) {
                                    break;
                                }
                            }
                            // fall through
                            case CHECK_FOR_EXISTENCE: {
                                if (requestParamValues == null) {
                                    break;
                                }
                                if (debugEnabled) {
                                    LOGGER.debug(encodedStrings[5] + data.getName() +
                                            encodedStrings[2] + data.getName().getMatchPattern());
                                }
                                matched = true;
                                if (controlFlag == 0) {
                                    break;
                                }
                            }
                            // fall through
                            case COMPARE_VALUE: {
                                if (requestParamValues != null && matchesAnyValue(data.getValue(), requestParamValues)) {
                                    if (debugEnabled) {
                                        LOGGER.debug(encodedStrings[6] + data.getName() + encodedStrings[4] +
                                                data.getName().getMatchPattern() + "" +
                                                data.getValue() + encodedStrings[0] + requestParamValues);
                                    }
                                    matched = true;
                                }

                                break;
                            }
                        }

                        if (data.getMatchType() == ParameterMatchType.CHECK_FOR_NON_EXISTENCE) {
                            if (matched) {
                                return false;
                            }
                        }
                        if (data.getMatchType() == ParameterMatchType.CHECK_FOR_EXISTENCE || data.getMatchType() == ParameterMatchType.COMPARE_VALUE) {
                            if (!matched) {
                                return false;
                            }
                        }
                        if (controlFlag != 0) {
                            break;
                        }
                    }

                    matchState.setMatched(true);
                    return true;
                }
            }
        }
        return true;
    }

    private boolean matchHeaders(HttpRequestInfo requestInfo, ServletMatchRule servletMatchRule, MatchState matchState) {
        int controlFlag = AgentFlags.controlFlag;
        {
            if (servletMatchRule.getHeaders() != null) {
                if (servletMatchRule.getHeaders().length > 0) {
                    for (HTTPParameterMatchData data : servletMatchRule.getHeaders()) {
                        boolean matched = false;
                        if (debugEnabled) {
                            LOGGER.debug(encodedStrings[3] + data.getMatchType());
                        }
                        String header = requestInfo.getHeader(data.getName().getMatchPattern());
                        switch (data.getMatchType()) {

                            case CHECK_FOR_NON_EXISTENCE: {
                                if (header == null) {
                                    break;
                                }
                                if (debugEnabled) {
                                    LOGGER.debug(encodedStrings[27] + data.getName() +
                                            encodedStrings[2] + data.getName().getMatchPattern());
                                }
                                matched = true;
                                if (controlFlag == 0) {
                                    break;
                                }
                            }
                            // fall through
                            case CHECK_FOR_EXISTENCE: {
                                if (header == null) {
                                    break;
                                }
                                if (debugEnabled) {
                                    LOGGER.debug(encodedStrings[25] + data.getName() +
                                            encodedStrings[2] + data.getName().getMatchPattern());
                                }
                                matched = true;
                                if (controlFlag == 0) {
                                    break;
                                }
                            }
                            // fall through
                            case COMPARE_VALUE: {
                                if (header != null && matchesSingleValue(data.getValue(), header)) {
                                    if (debugEnabled) {
                                        LOGGER.debug(encodedStrings[26] + data.getName() + encodedStrings[4] +
                                                data.getName().getMatchPattern() + "" +
                                                data.getValue() + encodedStrings[0] + header);
                                    }
                                    matched = true;
                                }

                                break;
                            }
                        }

                        if (data.getMatchType() == ParameterMatchType.CHECK_FOR_NON_EXISTENCE) {
                            if (matched) {
                                return false;
                            }
                        }
                        if (data.getMatchType() == ParameterMatchType.CHECK_FOR_EXISTENCE || data.getMatchType() == ParameterMatchType.COMPARE_VALUE) {
                            if (!matched) {
                                return false;
                            }
                        }
                        if (controlFlag != 0) {
                            break;
                        }
                    }

                    matchState.setMatched(true);
                    return true;
                }
            }
        }
        return true;
    }

    public boolean matchCookies(HttpRequestInfo requestInfo, ServletMatchRule servletMatchRule, MatchState matchState) {
        int controlFlag = AgentFlags.controlFlag;
        CookieMatchData[] cookies = servletMatchRule.getCookies();
        if (cookies == null || cookies.length <= 0) {
            return true;
        }

        List<CookieEntry> incomingCookies = requestInfo.getCookies();
        if (incomingCookies == null || incomingCookies.size() < cookies.length) {
            return false;
        }

        for (CookieMatchData data : cookies) {
            boolean matched = false;
            for (Iterator<CookieEntry> i = incomingCookies.iterator();
                 !matched && i.hasNext(); ) {
                CookieEntry cookie = i.next();
                switch (data.getMatchType()) {
                    case CHECK_FOR_NON_EXISTENCE: {
                        if (!matchesValue(data.getName(), cookie.getName())) {
                            break;
                        }
                        matched = true;
                        if (controlFlag == 0) {
                            break;
                        }
                    }
                    // fall through
                    case CHECK_FOR_EXISTENCE: {
                        if (!matchesValue(data.getName(), cookie.getName())) {
                            break;
                        }
                        matched = true;
                        if (controlFlag == 0) {
                            break;
                        }
                    }
                    // fall through
                    case COMPARE_VALUE: {
                        if (data.getName().getMatchPattern().equals(cookie.getName())
                                && matchesValue(data.getValue(), cookie.getValue())) {
                            matched = true;
                        }

                        break;
                    }
                }
                if (controlFlag != 0) {
                    break;
                }
            }

            if (data.getMatchType() == ParameterMatchType.CHECK_FOR_EXISTENCE
                    || data.getMatchType() == ParameterMatchType.COMPARE_VALUE) {
                if (!matched) {
                    return false;
                }
            }

            if (data.getMatchType() == ParameterMatchType.CHECK_FOR_NON_EXISTENCE) {
                if (matched) {
                    return false;
                }
            }
            if (controlFlag != 0) {
                return false;
            }

        }

        matchState.setMatched(true);
        return true;
    }

    private boolean matchesValue(StringMatch pattern, String cookieValue) {
        return (pattern != null && pattern.matchString(cookieValue));
    }

    private boolean matchesAnyValue(StringMatch pattern, String[] values) {
        int controlFlag = AgentFlags.controlFlag;
        if (pattern == null) {
            return false;
        }

        for (String value : values) {
            if (pattern.matchString(value)) {
                if (debugEnabled) {

                    LOGGER.debug(encodedStrings[20] + value + encodedStrings[21] +
                            StringUtil.join(values));
                }
                return true;
            }
            if (controlFlag != 0) {
                break;
            }
        }

        return false;
    }

    private boolean matchesSingleValue(StringMatch pattern, String header) {
        if (pattern == null) {
            return false;
        }

        if (pattern.matchString(header)) {
            if (debugEnabled) {

                LOGGER.debug(encodedStrings[20] + header + encodedStrings[21] +
                        header);
            }
            return true;
        }

        return false;
    }

    public String getCustomName(TransactionContext transactionContext, IMatchPointRule matchRule, String customNamePattern, MatchState matchState) {
        HttpRequestInfo requestInfo = (HttpRequestInfo) transactionContext;
        ServletMatchRule servletMatchRule = (ServletMatchRule) matchRule;

        NameValuePair[] nvPairs = servletMatchRule.getRuleProperties();
        if (nvPairs == null || nvPairs.length == 0) {
            return null;
        }

        Map properties = NameValuePair.convertNameValuePairsToMap(nvPairs);
        {
            return propertyNameResolver.applyRule(requestInfo, customNamePattern, true, properties,
                    matchState);
        }
    }

    private boolean checkUriSuffixParam(HttpRequestInfo requestInfo, ServletMatchRule servletMatchRule) {
        int controlFlag = AgentFlags.controlFlag;
        if (agentConfig == null) {
            agentConfig = TransactionMonitorService3.getInstance();
        }
        boolean result = false;
        if (!agentConfig.isSuppressed()) {
            if (!requestInfo.getHttpMethod().equals(encodedStrings[24])) {
                return result;
            }

            NameValuePair[] props = servletMatchRule.getRuleProperties();
            if (props != null) {
                String uriSuffixValue = null;
                String paramKey = null;
                for (NameValuePair pair : props) {
                    boolean isSuffixKey = pair.getName().equals(encodedStrings[23]);
                    if (isSuffixKey) {
                        uriSuffixValue = pair.getValue();
                    }

                    if ((!isSuffixKey || controlFlag != 0) && pair.getName().equals(encodedStrings[22])) {
                        paramKey = pair.getValue();
                    }

                    if (uriSuffixValue != null && paramKey != null) {
                        if (UriSuffixParser.parseScheme(uriSuffixValue) != URISuffixScheme.PARAM_VALUE
                                || requestInfo.getParameter(paramKey) != null
                                || requestInfo.isBodyRead()) {
                            break;
                        }
                        result = true;
                        if (controlFlag == 0) {
                            break;
                        }
                    }
                    if (controlFlag != 0) {
                        break;
                    }
                }
            }
            if (controlFlag == 0) {
                return result;
            }

        }
        requestInfo.setParametersChecked(true);
        return result;
    }

    protected boolean shouldCaptureRule(ServletMatchRule pRule) {
        if (agentConfig == null) {
            agentConfig = TransactionMonitorService3.getInstance();
        }
        if (pRule.getUri() != null) {
            if (pRule.getMethodSplitConfig() != null) {
                MethodTransactionSplitConfig mConfig = pRule.getMethodSplitConfig();
                if (encodedStrings[33].equals(mConfig.getClassName())) {
                    return agentConfig.shouldSplitMethods();
                }
                return true;
            }
            if (pRule.getXpathExpressionConfig() != null || pRule.getXmlJavaBindingConfig() != null) {
                return agentConfig.shouldSplitXpath();
            }
        }
        return false;
    }

    private static char[] toScrambledChars(String pToSpy) {
        char[] ss = pToSpy.toCharArray();
        if (ss.length == 1) ss[0] ^= 0x1e;
        return ss;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String unscramble(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 30;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] encodedStrings = new String[]{
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars(""))
    };
}
