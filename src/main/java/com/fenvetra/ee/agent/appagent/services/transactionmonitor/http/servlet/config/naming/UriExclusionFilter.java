package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming;

import com.fenvetra.ee.agent.appagent.kernel.AgentKernel;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ErrorInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorClassifier;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorCollector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http.ErrorPattern;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo;
import com.fenvetra.ee.util.collections.CollectionUtil2;
import com.fenvetra.ee.util.javaspecific.MatchState;
import com.fenvetra.ee.util.string.StringSplitter;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/* 排除规则过滤的实现 */
public class UriExclusionFilter extends TransactionMonitorInterceptor {

    public static final String schemeKey = decodeString(encodeChars(""));
    public static final String countKey = decodeString(encodeChars(""));
    private static final Logger logger = Logger.getLogger(decodeString(encodeChars("")));
    private static String[] noStrings = new String[0];
    private static String[] exactNames = noStrings;
    private static String[] prefixNames = noStrings;
    private static ContainsRule[] containsRules = new ContainsRule[0];
    private static final String[] decodedStrings = new String[] {decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars(""))};
    private final ErrorCollector errorCollector;
    private final ServletNameResolver servletNames;
    private final AgentKernel kernel;

    static {
        ///遍历配置的7种单Segment过滤规则
        {
            // 定义一个去重的Set集合，用来存符合条件的过滤规则
            Set<String> uriSet = new HashSet();
            uriSet.add(decodeString(encodeChars("")));
            uriSet.add(decodeString(encodeChars("")));
            uriSet.add(decodeString(encodeChars("")));
            uriSet.add(decodeString(encodeChars("")));
            uriSet.add(decodeString(encodeChars("")));
            uriSet.add(decodeString(encodeChars("")));
            uriSet.add(decodeString(encodeChars("")));
            exactNames = (String[]) CollectionUtil2.toArray(uriSet, new String[uriSet.size()]);
        }

        {
            //遍历配置的两种前缀过滤规则
            Set<String> uriSet = new HashSet();
            uriSet.add(decodeString(encodeChars("")));
            uriSet.add(decodeString(encodeChars("")));
            prefixNames = (String[])CollectionUtil2.toArray(uriSet, new String[uriSet.size()]);
        }

        {
            //遍历配置的包含规则
            Set<ContainsRule> rules = new HashSet();
            rules.add(new ContainsRule('+', decodedStrings[2]));
            containsRules = (ContainsRule[])CollectionUtil2.toArray(rules, new ContainsRule[rules.size()]);
        }
    }


    /**
     * 调用含参的构造方法
     */
    public UriExclusionFilter() {
        this(TransactionMonitorService3.getCurrentContext());
    }

    public UriExclusionFilter(TransactionContext3 tracers) {
        this(tracers, AgentKernel.getInstance());
    }

    public UriExclusionFilter(TransactionContext3 tracers, AgentKernel kernel) {
        this.errorCollector = (tracers == null) ? null : tracers.getErrorCollector();
        this.kernel = kernel;
        this.servletNames = new ServletNameResolver(tracers);
    }



    @Override
    public String resolve(TransactionContext ctx, Map<String, String> naming) {
        HttpRequestInfo hri = (HttpRequestInfo)ctx;
        return resolveName(hri, hri.getRequestURI(), naming);
    }

    /**
     * 根据命名配置解析请求的事务名称
     */
    private String resolveName(HttpRequestInfo hri, String requestURI, Map<String, String> naming) {
        //依次检查：空URI、排除规则、错误模式匹配
        if (StringUtil.isEmpty(requestURI)) //请求uri为空
            return null;
        if (matchesExclusion(requestURI))
            return null;
        if (!this.kernel.isDevMode() && matchesErrorPattern(requestURI)) {
            return null;
        }

        //如果上面的条件被排除，那么继续处理

        if (naming == null || naming.isEmpty()) {
            // 没有命名配置时直接应用默认规则
            return this.servletNames.applyRule(hri, requestURI, true, naming, null);
        }

        String scheme = naming.get(schemeKey);
        if (StringUtil.isEmpty(scheme))
            return this.servletNames.applyRule(hri, requestURI, true, naming, null);
        String sCount = naming.get(countKey);
        if (StringUtil.isEmpty(sCount))
            return this.servletNames.applyRule(hri, requestURI, true, naming, null);

        try {
            int count = Integer.parseInt(sCount);
            if (count == 0)
                return requestURI;

            // 记录命名规则的匹配状态
            MatchState changed = new MatchState(false);
            String prefix = null;

            if (scheme.equals(URISegmentSchemeMap.nameOfScheme(URISegmentScheme.FIRST_N_SEGMENTS))) { //scheme匹配到FIRST_N_SEGMENTS
                prefix = StringUtil.firstSegments(requestURI, count);
            } else if (scheme.equals(URISegmentSchemeMap.nameOfScheme(URISegmentScheme.LAST_N_SEGMENTS))) {//scheme匹配到LAST_N_SEGMENTS
                prefix = StringUtil.lastSegments(requestURI, count);
            }

            //依据 倒数xx段 或者 前xx段的规则，应用功能名匹配规则。
            String name = servletNames.applyRule(hri, prefix, false, naming, changed);
            if (name != null)
                return name;
            if (changed.get())
                return null;
            return prefix;
        } catch (Exception e) {
            logger.warn(decodedStrings[0] + requestURI + decodedStrings[1] + naming, e);
            return requestURI;
        }
    }



    /**
     * 【打点】尝试匹配 error pattern
     */
    public boolean matchesErrorPattern(String requestURI) {
        if (this.errorCollector == null)
            return false;

        ErrorPattern errorPatterns[] = this.errorCollector.getErrorPatterns();
        if ((errorPatterns == null) || (errorPatterns.length <= 0))
            return false;

        for (ErrorPattern pattern : errorPatterns) {
            if ((pattern != null) && pattern.matches(requestURI)) {   //requestURI是否与错误模式匹配，若匹配，则成功match
                ErrorInfo info = ErrorClassifier.classify(pattern, requestURI); //产生错误的打点信息
                if (info != null) {
                    this.errorCollector.report(info);
                    return true;
                }
            }
        }

        return false;
    }
    public boolean matchesExclusion(String uri) {
        for (String s : exactNames) {
            //如果uri匹配配置的exactNames
            if (StringSplitter.matchesExact(uri, s, this.kernel.isDevMode()))
                return true;
        }

        for (String pfx : prefixNames) {
            //如果uri匹配配置的prefixNames
            if (StringSplitter.matchesPrefix(uri, pfx, this.kernel.isDevMode()))
                return true;
        }

        for (ContainsRule contains : containsRules) {
            //如果uri和配置中出现的包含规则
            if (uri.length() < contains.minLength)
                continue;
            if (uri.indexOf(contains.token) >= 0)
                return true;
        }
        return false;
    }



    private static char[] encodeChars(String data) {
        char[] _data = data.toCharArray();
        if (_data.length == 1)
            _data[0] = (char)(_data[0] ^ (char)6);
        return _data;
    }

    private static String decodeString(char[] _data) {
        int length = _data.length;
        for (int i = 0; length > i; i++)
            _data[i] = (char)(_data[i] ^ (char)((char)((i % 5 == 0) ? 35 : ((i % 5 == 1) ? 118 : ((i % 5 == 2) ? 4 : ((i % 5 == 3) ? 99 : 6))))));
        return (new String(_data)).intern();
    }
}
