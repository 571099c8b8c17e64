package com.fenvetra.ee.agent.appagent.services.transactionmonitor.config;

import org.w3c.dom.Element;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.transactiondefinition.AgentMatchPointDiscoveryConfig;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ResolutionParser;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.CustomMatchPointDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.DiscoveryNamingConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ExcludeRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MatchPointDiscoveryConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;
import com.fenvetra.protocol.ConfigProvider;
import com.fenvetra.protocol.ElementProcessor;
import com.fenvetra.ee.util.XmlPrinter;
import com.fenvetra.ee.util.XmlUtil;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MatchPointConfigParser implements ElementProcessor {
    private final static String[] encodedStrings = new String[]{
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))
    };
    private static final Logger logger =
            Logger.getLogger(decode(prepare("")));

    private Element configElement;
    private ConfigProvider ruleFactory;
    private MonitorConfig namingResolver;

    public MatchPointConfigParser(Element configElement, ConfigProvider ruleFactory,
                                  MonitorConfig namingResolver) {
        this.configElement = configElement;
        this.ruleFactory = ruleFactory;
        this.namingResolver = namingResolver;
    }

    public TransactionMatchPointConfig buildConfig() {
        if (configElement == null) {
            logger.debug(encodedStrings[12]);
            return new TransactionMatchPointConfig(false, null, null);
        }
        else {
            if (logger.isTraceEnabled()) {
                logger.trace(encodedStrings[13] + XmlPrinter.print(configElement));
            }
        }

        final Map attributeMap = XmlUtil.getAttributes(configElement);
        boolean enabled = Boolean.parseBoolean((String) attributeMap.get(encodedStrings[11]));

        MatchPointDiscoveryConfig discoveryConfig = buildDiscoveryConfig(configElement);
        TransactionMatchPointConfig result = new TransactionMatchPointConfig(enabled, discoveryConfig, customDefinitions());

        return result;
    }

    private Set<CustomMatchPointDefinition> customDefinitions() {
        final Element defElement = XmlUtil.getChildElement(configElement, encodedStrings[6]);
        if (defElement != null) {
            return parseCustomDefinitions(defElement);
        }
        return null;
    }

    private MatchPointDiscoveryConfig buildDiscoveryConfig(Element parentElement) {
        logger.trace(encodedStrings[17]);
        Element discoveryElement = XmlUtil.getChildElement(parentElement, encodedStrings[20]);
        if (discoveryElement == null) {
            logger.debug(encodedStrings[21]);
            return new AgentMatchPointDiscoveryConfig(false, null, null, logger);
        }
        final Map attributeMap = XmlUtil.getAttributes(discoveryElement);
        boolean enabled = Boolean.parseBoolean((String) attributeMap.get(encodedStrings[11]));
        Element namingSchemeElement = XmlUtil.getChildElement(discoveryElement, encodedStrings[16]);

        String namingType = (String) XmlUtil.getAttributes(namingSchemeElement).get(encodedStrings[14]);

        logger.trace(encodedStrings[15] + namingType);

        CorrelationValueExtractor extractor = namingResolver.getExtractor(namingType);
        MatchPointDiscoveryConfig config = new AgentMatchPointDiscoveryConfig(enabled, extractor, parseExcludeRules(discoveryElement), logger);
        DiscoveryNamingConfig namingConfig = new DiscoveryNamingConfig();
        namingConfig.setNamingSchemeType(namingType);
        config.setNamingConfig(namingConfig);
        String resolutionName = discoveryElement.getAttribute(encodedStrings[19]);
        if (resolutionName != null && !"".equals(resolutionName)) {
            config.setDiscoveryResolution(ResolutionParser.parse(resolutionName));
        }

        Map props = XmlUtil.getChildProperties(namingSchemeElement, encodedStrings[18]);
        config.setNamingSchemeProperties(props);
        namingConfig.setProperties(NameValuePair.convertMap(props));
        return config;
    }

    private Set<CustomMatchPointDefinition> parseCustomDefinitions(Element defElement) {
        boolean flowFlag = AgentFlags.flowFlag;
        List definitions = XmlUtil.getChildElements(defElement, encodedStrings[0]);
        Set set = new HashSet();
        for (Iterator iterator = definitions.iterator(); iterator.hasNext(); ) {
            final Element element = (Element) iterator.next();
            try {
                set.add(parseCustomDefinition(element));
            }
            catch (Throwable e) {
                logger.warn(encodedStrings[1], e);
            }
            if (flowFlag) {
                break;
            }
        }
        return set;
    }

    private CustomMatchPointDefinition parseCustomDefinition(Element element) {
        final Map attributeMap = XmlUtil.getAttributes(element);
        final String name = (String) attributeMap.get(encodedStrings[4]);
        final long id = StringUtil.parseLong((String) attributeMap.get(encodedStrings[3]), 0);
        Element ruleElement = XmlUtil.getChildElement(element, ruleFactory.getRuleElementName());
        if (logger.isTraceEnabled()) {
            logger.trace(encodedStrings[2] + XmlPrinter.print(ruleElement));
        }

        IMatchPointRule rule = parseRule(ruleElement);

        if (logger.isTraceEnabled()) {
            logger.trace(encodedStrings[5] + rule);
        }
        CustomMatchPointDefinition definition = new CustomMatchPointDefinition(name, rule);
        definition.setId(id);
        return definition;
    }

    private ExcludeRule[] parseExcludeRules(Element discoveryElement) {
        boolean flowFlag = AgentFlags.flowFlag;
        Element excludeRulesElement = XmlUtil.getChildElement(discoveryElement, encodedStrings[10]);
        if (excludeRulesElement == null) {
            return new ExcludeRule[]{};
        }
        List exclusionElements = XmlUtil.getChildElements(excludeRulesElement, encodedStrings[7]);
        ExcludeRule[] rules = new ExcludeRule[exclusionElements.size()];
        int i = 0;
        for (Iterator iterator = exclusionElements.iterator(); iterator.hasNext(); ) {
            final Element excludeElement = (Element) iterator.next();
            final Element ruleElement = XmlUtil.getChildElement(excludeElement, ruleFactory.getRuleElementName());
            if (logger.isDebugEnabled()) {
                logger.debug(encodedStrings[9] + XmlPrinter.print(ruleElement));
            }
            IMatchPointRule rule = parseRule(ruleElement);
            if (logger.isDebugEnabled()) {
                logger.debug(encodedStrings[8] + rule);
            }
            rules[i++] = new ExcludeRule(null, rule);
            if (flowFlag) {
                break;
            }
        }
        return rules;
    }

    private IMatchPointRule parseRule(Element ruleElement) {
        return ruleFactory.createRule((ruleElement));
    }

    // First stage of decoding an obfuscated string literal.
    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x72;
        }
        return cs;
    }

    // Decodes an obfuscated string literal with a rotating XOR key.
    private static String decode(char[] args) {
        int n = 0;
        int n2 = args.length;
        while (n2 > n) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 114;
                    break;
            }
            args[n] = (char) (args[n] ^ key);
            ++n;
        }
        return new String(args).intern();
    }
}
