package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.ObjectPropertyResolver;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.ServletListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.http.servlet.ServletMatchRule;
import com.fenvetra.ee.util.collections.CollectionUtil2;
import com.fenvetra.ee.util.javaspecific.MatchState;
import com.fenvetra.ee.util.spi.TokenIterator;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ServletNameResolver {

    private static final Logger logger;
	public static final String schemeKey = decodeString(encodeChars(""));
    public static final String segmentSpecKey = decodeString(encodeChars(""));
	private static final String separatorKey = decodeString(encodeChars(""));
	private static final char separator = ',';
    private static final String emptyValue = "";
    private static final String emptyDelimiter = "";
	private static final String wildcardValue = decodeString(encodeChars(""));
    // returned by collectValues when the servlet rule was applied instead of collecting values
    private static final List<String> noMatchSentinel;
    private TransactionContext3 config;
	private static final String[] decodedStrings;
    static {
        
		final String[] values = new String[]{decodeString(encodeChars("")),
				decodeString(encodeChars("")),
				decodeString(encodeChars("")),
				decodeString(encodeChars("")),
				decodeString(encodeChars("")),
				decodeString(encodeChars(""))
		};
		decodedStrings = values;
        
        logger = Logger.getLogger(decodeString(encodeChars("")));
        noMatchSentinel = new ArrayList<String>();
        noMatchSentinel.add(wildcardValue);
    }
    
    public ServletNameResolver(TransactionContext3 config) {
        this.config = config;
    }

    public String applyRule(HttpRequestInfo requestInfo, String uri,
                            boolean terminatedUri,
                            Map<String, String> ruleProperties,
                            MatchState ms) {
    	final int flag = AgentFlags.branchMode;
    	if (ruleProperties == null)
    		return uri;
        final String scheme = ruleProperties.get(schemeKey);
        final String suffixString = ruleProperties.get(segmentSpecKey);
        if (StringUtil.isEmpty(scheme) || requestInfo == null)
        	return uri;
        
        final URISuffixScheme suffixScheme = UriSuffixParser.schemeFromName(scheme);
        String value = null;
        switch (suffixScheme) {
        case HEADER:
        case PARAMETER:
        case ATTRIBUTE:
        case PART_ID:
        	value = joinAllValues(requestInfo, uri, ruleProperties, suffixScheme, suffixString);
        	break;
        case USER_INFO:
        	value = requestInfo.getUserInfo();
        	break;
        case SERVLET_FIELD:
        	value = joinAllValues(requestInfo, uri, ruleProperties, suffixScheme, suffixString);
        	if (value == null) {
            	if (ms != null)
            		ms.setDeferred(true);
            	return null;
        	}
        	break;
        case URL_PATH:
        	value = requestInfo.getUrlPath();
        	break;
        case REQUEST_URI:
        	value = requestInfo.getRequestUri();
        	break;
        case QUERY_STRING:
        	value = requestInfo.getQueryString();
        	break;
        case LAST_N_SEGMENTS: {
        	final int segCount = StringUtil.parseInt(suffixString,0);
        	value = StringUtil.lastSegments(requestInfo.getPath(), segCount);
        	break;
        }
        case FIRST_N_SEGMENTS: {
        	final int segCount = StringUtil.parseInt(suffixString,0);
        	value = StringUtil.firstSegments(requestInfo.getPath(), segCount);
        	break;
        }
        case SEGMENT_NUMBERS: {
        	boolean hasCommas = false;
        	for (final char c : suffixString.toCharArray()) {
        		if (c == ','){
        			hasCommas = true;
        			if (flag == 0)
        				break;
            	}
        		if (flag != 0)
        			break;
        	}
        	if (hasCommas)
        		value = ObjectPropertyResolver.segmentsAt(requestInfo.getPath(), suffixString, ruleProperties.get(separatorKey));
        	else {
            	final int segNum = StringUtil.parseInt(suffixString,0);
            	if (segNum == 0) {
            		value = null;
            		if (flag != 0)
            			value = ObjectPropertyResolver.segmentAt(requestInfo.getPath(), segNum, '/');
            	} else
            		value = ObjectPropertyResolver.segmentAt(requestInfo.getPath(), segNum, '/');
        	}
        	if (!terminatedUri)
        		return value;

        	break;
        }
        case SPEL: {
        	if (suffixString.contains(decodedStrings[4])) {
                if(matchesDefaultRule(requestInfo, config)) {
                	applyServletRule(ruleProperties, uri);
                	if (ms != null)
                		ms.setDeferred(true);
                	return null;
                }
        	}
        	value = StringUtil.substitute(suffixString, new RequestStringResolver(requestInfo));
        	break;
        }
        default:
        	logger.warn(decodedStrings[5] + scheme);
        }
        if (!StringUtil.isEmpty(value))
        	return uri + emptyDelimiter + value;
    	return uri;
    }

    protected static String getFieldValue(Object res, String fieldName) {
        try {
            final Object fieldValue = ReflectionUtil.getFieldValue(res, fieldName);
            return String.valueOf(fieldValue);
        } catch (ReflectionException2 re) {
            if (!re.isExpected())
            	logger.warn(decodedStrings[1] + fieldName + decodedStrings[2]);
            return decodedStrings[0];
        }
    }

    /**
     * Retrieves the values matched by a single key from the request.
     * 
     * @param req the request
     * @param value the key to look up
     * @return the matched values, or noMatchSentinel if the servlet rule was applied instead
     */ 
    private List<String> collectValues(HttpRequestInfo req, String uri,
            Map<String, String> ruleProperties, URISuffixScheme scheme,
            String value) {
    	final int flag = AgentFlags.branchMode;
        if (config == null) {
            config = TransactionMonitorService3.getConfig();
        }
        final List<String> matchedValues = new ArrayList<String>();
        switch (scheme) {
        case HEADER:
        	final String headerField = req.getHeader(value);
        	if (headerField != null) {
        		matchedValues.add(headerField);
        		if (flag == 0)
        			return matchedValues;
        	}
        	else
        		return matchedValues;
        case PARAMETER:
        	if (req.getParameter(value) == null)
        		return matchedValues;
        	matchedValues.add(req.getParameter(value));
        	if (flag == 0)
        		return matchedValues;
        case ATTRIBUTE:
        	if (req.getAttribute(value) == null)
        		return matchedValues;
        	matchedValues.add(req.getAttribute(value));
        	if (flag == 0)
        		return matchedValues;
        	case PART_ID:
        		if (req.getPart(value) == null)
        			return matchedValues;
        		matchedValues.add(req.getPart(value));
        		if (flag == 0)
        			return matchedValues;
            case SERVLET_FIELD:
        	if (!matchesDefaultRule(req, config)){
        		final String[] servletFields = req.getFieldValues(value);
        		if (servletFields != null) {
        			CollectionUtil2.addAll(matchedValues, servletFields);
        		}
        		if (flag == 0)
        			return matchedValues;
        	}
            applyServletRule(ruleProperties, uri);
            return noMatchSentinel;
        default:
        }

        return matchedValues;
    }
    
	private String joinAllValues(HttpRequestInfo req, String uri,
								 Map<String, String> ruleProperties,
								 URISuffixScheme schemeType, String spec) {
		final int flag = AgentFlags.branchMode;

		final List<String> specs = new ArrayList<String>();
		final boolean singleSpec = spec.indexOf(separator) == -1;
		if (singleSpec)
			specs.add(spec);
		if (!singleSpec || flag != 0) {
			TokenIterator ti = StringUtil.tokenize(spec,"");
			while (ti.hasNext()) {
				specs.add(ti.next());
				if (flag != 0)
					break;
			}
		}

		List<String> all = new ArrayList<String>();
		for (String s : specs) {
			List<String> more = collectValues(req, uri, ruleProperties,
					schemeType, s);
			if (more == noMatchSentinel) {
				// no match
				return null;
			}
			CollectionUtil2.appendAll(all, more);
			if (flag != 0)
				break;
		}
		return StringUtil.join(all, emptyDelimiter);
	}

	public boolean matchesDefaultRule(HttpRequestInfo request, TransactionContext3 config) {
		return request.getUserInfo().equals(decodedStrings[3]) && !request.isResolved()
				&& !config.isSuppressed();

	}

	private void applyServletRule(Map<String, String> ruleProperties,
			String uri) {
		final ServletMatchRule tempRule = new ServletMatchRule();
		tempRule.setRuleProperties(NameValuePair.convertMap(ruleProperties));
		ServletListener.registerRule(config, tempRule, uri, true);
	}

	private static char[] encodeChars(String symbols) {
		final char[] src = symbols.toCharArray();
		if (src.length == 1)
			src[0] ^= 60;
		return src;
	}

	private static String decodeString(char[] codedString) {
		for (int i = 0, j = codedString.length; i < j; i++) {
			codedString[i] ^= (i%5) == 0 ? 28 : (i%5) == 1 ? 73 : (i%5) == 2 ? 107 : (i%5) == 3 ? 49 : 60;
		}
		return new String(codedString).intern();
	}
}
