package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices.jaxrs;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServicePropertyListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming.URISegmentScheme;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming.URISegmentSchemeMap;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.events.AgentEventData;
import org.apache.log4j.Logger;
import com.fenvetra.ee.util.string.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JaxRsNamingConfig implements ServicePropertyListener {

    public static final String PATTERN_PROPERTY =
            decode(decodeChars(""));

    public static final String NAMING_PROPERTY = decode(decodeChars(""));

    public static final String SEGMENT_COUNT_PROPERTY =
            decode(decodeChars(""));

    public static final String KEYWORD_ONE = decode(decodeChars(""));

    public static final String KEYWORD_TWO = decode(decodeChars(""));

    public static final String KEYWORD_THREE = decode(decodeChars(""));

    public static final String KEYWORD_FOUR = decode(decodeChars(""));

    public static final String KEYWORD_FIVE = decode(decodeChars(""));

    public static final String KEYWORD_SIX = decode(decodeChars(""));

    public static final String KEYWORD_SEVEN = decode(decodeChars(""));

    private static final String[] lookupStrings = {
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")), decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")) };

    private static final Logger log = Logger.getLogger(decode(decodeChars("")));

    private static final Pattern PLACEHOLDER_PATTERN = Pattern.compile(decode(decodeChars("")));

    private static final List<JaxRsFormatPart> DEFAULT_PARTS = Collections.unmodifiableList(
            Arrays.asList(new JaxRsFormatPart(KEYWORD_THREE), new JaxRsLiteralPart(""), new JaxRsFormatPart(KEYWORD_FOUR), new JaxRsLiteralPart(""), new JaxRsFormatPart(KEYWORD_SIX)));

    private static volatile List<JaxRsFormatPart> parts = DEFAULT_PARTS;

    private static Set<String> reservedKeywords;

    private static final ConcurrentHashMap<String, String> defaultValues;

    private static final String EMPTY = "";

    static {
        Set<String> keywords = new HashSet<>();
        keywords.add(KEYWORD_ONE);
        keywords.add(KEYWORD_TWO);
        keywords.add(KEYWORD_THREE);
        keywords.add(KEYWORD_FOUR);
        keywords.add(KEYWORD_FIVE);
        keywords.add(KEYWORD_SIX);
        reservedKeywords = Collections.unmodifiableSet(keywords);

        defaultValues = new ConcurrentHashMap<>();
        defaultValues.put(lookupStrings[1], EMPTY);
        defaultValues.put(lookupStrings[2], URISegmentSchemeMap.nameOfScheme(URISegmentScheme.FIRST_N_SEGMENTS));
    }

    public JaxRsNamingConfig(ConfigData configData, IConfigManager configManager) {
        configManager.registerConfigPropertyChangeListener(lookupStrings[4],
                new String[] { PATTERN_PROPERTY, NAMING_PROPERTY, SEGMENT_COUNT_PROPERTY }, this);
        applyConfig(configData.getProperties());
    }

    protected JaxRsNamingConfig() {

    }

    private void applyConfig(Map<String, String> configMap) {
        for (String propertyName : configMap.keySet()) {
            servicePropertyChanged(lookupStrings[4], propertyName, configMap.get(propertyName));
        }
    }

    @Override
    public void servicePropertyChanged(String svcName, String propertyName, String propertyValue) {
        log.info(lookupStrings[3] + propertyName + lookupStrings[0] + propertyValue);
        if (PATTERN_PROPERTY.equals(propertyName)) {
            if (StringUtil.isEmpty(propertyValue)) {
                parts = DEFAULT_PARTS;
            } else {
                List<JaxRsFormatPart> parsed = parseTemplate(propertyValue);
                if (parsed != null) {
                    parts = parsed;
                }
            }
        } else if (SEGMENT_COUNT_PROPERTY.equals(propertyName)) {
            int pc = StringUtil.parseInt(propertyValue, 0);
            defaultValues.put(lookupStrings[1], Integer.toString(pc));
        } else if (NAMING_PROPERTY.equals(propertyName)) {
            defaultValues.put(lookupStrings[2],
                    URISegmentSchemeMap.nameOfScheme(URISegmentSchemeMap.schemeFromName(propertyValue)));
        }
    }

    public static List<JaxRsFormatPart> getParts() {
        return parts;
    }

    protected static List<JaxRsFormatPart> parseTemplate(String template) {
        List<JaxRsFormatPart> format = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        JaxRsConfiguration.ParserState state = JaxRsConfiguration.ParserState.TEXT;
        String getterChain = null;

        try {
            for (int i = 0; i < template.length(); i++) {
                if (template.charAt(i) == '\\') {
                    i++;
                    if (i < template.length()) {
                        buffer.append(template.charAt(i));
                    }
                } else {
                    if (state == JaxRsConfiguration.ParserState.TEXT) {
                        if (template.charAt(i) == '{') {
                            addLiteral(buffer.toString(), format);
                            buffer = new StringBuilder();
                            state = JaxRsConfiguration.ParserState.PARAM;
                        } else if (template.charAt(i) == '}') {//unmatched }
                            throw new ConfigParseException(lookupStrings[8] + i, null);
                        } else {
                            buffer.append(template.charAt(i));
                        }
                    } else {
                        if (template.charAt(i) == '{') {//nested placeholders are not allowed
                            throw new ConfigParseException(lookupStrings[10] + i, null);
                        } else if (template.charAt(i) == '}') {
                            if (state == JaxRsConfiguration.ParserState.GETTER_CHAIN) {
                                addPlaceholder(getterChain, buffer.toString(), format);
                            } else {
                                addPlaceholder(buffer.toString(), null, format);
                            }
                            getterChain = null;
                            buffer = new StringBuilder();
                            state = JaxRsConfiguration.ParserState.TEXT;
                        } else if (template.charAt(i) == ':') {
                            getterChain = buffer.toString();
                            state = JaxRsConfiguration.ParserState.GETTER_CHAIN;
                            buffer = new StringBuilder();
                        } else {
                            buffer.append(template.charAt(i));
                        }
                    }
                }

            }
            if (state == JaxRsConfiguration.ParserState.GETTER_CHAIN || state == JaxRsConfiguration.ParserState.PARAM) {
                throw new ConfigParseException(lookupStrings[12], null);
            }

            addLiteral(buffer.toString(), format);

        } catch (ConfigParseException e) {
            log.warn(lookupStrings[9], e);
            TransactionMonitor transactionMonitor = TransactionMonitorService3.getTransactionMonitor();
            if (transactionMonitor != null && transactionMonitor.getEventService() != null) {
                long timestamp  = System.currentTimeMillis();
                Map<String, String> eventProperties = new HashMap<>();
                eventProperties.put(lookupStrings[11], e.getMessage());
                transactionMonitor.getEventService().
                        publishEvent(new AgentEventData(timestamp, NotificationSeverity.ERROR, EventType.AGENT_CONFIGURATION_ERROR, eventProperties, lookupStrings[9]));
            }
            return null;
        }

        return format;
    }

    private static void addLiteral(String str, List<JaxRsFormatPart> format) {
        if (StringUtil.isNotEmpty(str)) {
            format.add(new JaxRsLiteralPart(str));
        }
    }

    private static void addPlaceholder(String type, String format, List<JaxRsFormatPart> list) throws ConfigParseException {
        if (reservedKeywords.contains(type.toLowerCase())) {
            list.add(new JaxRsFormatPart(type, format));
        } else {
            Matcher matcher = PLACEHOLDER_PATTERN.matcher(type.toLowerCase());
            if (!matcher.matches()) {
                throw new ConfigParseException(lookupStrings[7] + type + lookupStrings[6], null);
            }
            int paramNum = StringUtil.parseInt(matcher.group(1), -1);

            if (paramNum == -1) {
                throw new ConfigParseException(lookupStrings[5] + matcher.group(1), null);
            }

            list.add(new JaxRsFormatPart(KEYWORD_SEVEN, format, paramNum));
        }
    }

    public static Map<String, String> getDefaultValues() {
        return defaultValues;
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 109);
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
                    keypos = 79;
                    break;
                case 1:
                    keypos = 14;
                    break;
                case 2:
                    keypos = 34;
                    break;
                case 3:
                    keypos = 5;
                    break;
                default:
                    keypos = 109;
            }

            byteskey = chars[index];
            byteskey ^= keypos;
            chars[index] = (char) byteskey;
        }

        return (new String(chars)).intern();
    }
}
