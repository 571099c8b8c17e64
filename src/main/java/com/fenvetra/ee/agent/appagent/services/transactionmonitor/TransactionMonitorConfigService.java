package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.PojoEntryPointInterceptor;

import org.w3c.dom.Element;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServicePropertyListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfigDataTypes;
import com.fenvetra.ee.agent.appagent.kernel.AgentKernel;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassInterceptionRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchPoint;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchPointPojo;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchSpec;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.PojoMatchPointInstrumenter;
import com.fenvetra.ee.agent.configuration.ConfigurationManager;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.util.XmlPrinter;
import com.fenvetra.ee.util.XmlUtil;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.string.StringUtil;
import com.fenvetra.ee.agent.util.AgentFlags;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Parses transaction monitor rules from the service configuration and applies them to the BCI engine.
 */
@Deprecated
public class TransactionMonitorConfigService implements ServicePropertyListener, PendingMetricTask {

    private static Logger logger;

    private boolean strictMode;
    private InstrumentationSession bciEngine;
    private Element pendingConfig;
    private InterceptorMatchRules definitionGroup;
    /**
     * The manager keeps a copy of the instrumentation manager to use when refreshing the transaction monitor
     */
    private BciEngineContext instrumentationContext;

    static {
        logger = Logger.getLogger(decodeString(toXorChars("")));
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new PojoEntryPointInterceptor());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new ForkingThreadRunInterceptor());
    }

    public void configure(ConfigData configData, IConfigManager manager) {
    }

    public void initialize(BciEngineContext instrumentationManager, boolean turnOnStrictErrorLoggingMode) {
        int flowState = AgentFlags.flowState;
        this.instrumentationContext = instrumentationManager;
        this.strictMode = turnOnStrictErrorLoggingMode;
        // create the bci method interception engine
        bciEngine = new InstrumentationSession(logger, instrumentationManager);

        if (pendingConfig != null) {
            applyPendingConfig();
            if (flowState != 0) {
                logger.error(strings[29]);
            }
        } else {
            // pending config is null
            logger.error(strings[29]);
        }
        if (AgentFlags.flowCounter != 0) {
            flowState++;
            AgentFlags.flowState = flowState;
        }
    }

    public void applyPendingConfig() {
        if (pendingConfig != null) {
            // parse into a group of interceptor definitions
            definitionGroup = parseDefinitions(pendingConfig, strictMode);
            pendingConfig = null;
            reload();
        }
    }

    /**
     * Convenience
     */
    public void reload() {
        refresh(false);
    }

    public void refresh(boolean force) {
        int flowState = AgentFlags.flowState;
        if (definitionGroup != null && (force || !AgentKernel.getInstance().isBooting())) {
            try {
                bciEngine.clearRules();
                if (definitionGroup.getEnabled()) {
                    for (InterceptorBinding rule : definitionGroup.getInterceptorRules()) {
                        logger.info(strings[25] + rule);
                        bciEngine.addRule(rule);
                        if (flowState != 0) {
                            break;
                        }
                    }
                }
                bciEngine.applyRules();
            } catch (BciException e) {
                e.log(logger, this.getClass().getSimpleName() + strings[26]);
            }
        }
    }

    public void loadConfigData(ConfigData configData) {
        if (configData != null && configData.getServiceConfigData() != null) {
            readXmlConfig(configData.getServiceConfigData());
        }
    }

    /**
     * If the settings are XML then they can be read directly.
     */
    void readXmlConfig(ServiceConfigData settings) {
        if (settings.getType() == ServiceConfigDataTypes.XML) {
            pendingConfig =
                    XmlUtil.getChildElement((Element) settings.getData(), strings[27]);
        }
    }

    /**
     * Parses the DOM tree and constructs a definition group.
     */
    private InterceptorMatchRules parseDefinitions(Element xml, boolean turnOnStrictMode) {
        int flowState = AgentFlags.flowState;
        // read the lists of common rules
        List<StringMatch> appliesToRules = new ArrayList<StringMatch>();
        List<StringMatch> ignoresRules = new ArrayList<StringMatch>();

        for (Element rule : XmlUtil.getChildElements(xml, strings[7])) {
            Map<String, String> attributes = XmlUtil.getAttributes(rule);
            appliesToRules.add(
                    new StringMatch(StringMatchType.valueOf(attributes.get(strings[9])),
                            attributes.get(strings[15])));
            if (flowState != 0) {
                break;
            }
        }
        for (Element rule : XmlUtil.getChildElements(xml, strings[11])) {
            Map<String, String> attributes = XmlUtil.getAttributes(rule);
            ignoresRules.add(
                    new StringMatch(StringMatchType.valueOf(attributes.get(strings[9])),
                            attributes.get(strings[15])));
            if (flowState != 0) {
                break;
            }
        }
        // parse out the additional rules
        for (Element rule : XmlUtil.getChildElements(xml, strings[13])) {
            Map<String, String> attributes = XmlUtil.getAttributes(rule);
            String[] extentionPairs = attributes.get(strings[15]).split("");
            for (String pair : extentionPairs) {
                String outerPkg = pair.trim();
                if (StringUtil.isNotEmpty(outerPkg)) {
                    ignoresRules.add(new StringMatch(StringMatchType.valueOf(attributes.get(strings[9])), outerPkg));
                }
                if (flowState != 0) {
                    break;
                }
            }
            if (flowState != 0) {
                break;
            }
        }

        // Go through and add rules to the def group
        InterceptorMatchRules definitionGroup = new InterceptorMatchRules(turnOnStrictMode, appliesToRules, ignoresRules);

        // read all the definitions.
        for (Element element : XmlUtil.getChildElements(xml, strings[17])) {
            Element ruleElement = null;
            Element matchRuleElement = null;
            Element actionElement = null;

            // grab all the XML elements for this specified rule
            ruleElement = XmlUtil.getChildElement(element, strings[14]);

            String methodAction =
                    XmlUtil.getAttributes(ruleElement).get(strings[19]);

            Element objectAction = XmlUtil.getChildElement(ruleElement, strings[23]);
            Map<String, String> object = XmlUtil.getAttributes(objectAction);
            String classMatchType = object.get(strings[9]);
            String value = object.get(strings[15]);

            Element methodMatcher =
                    XmlUtil.getChildElement(XmlUtil.getChildElement(element, strings[24]),
                            strings[23]);
            Map<String, String> attributes2 = XmlUtil.getAttributes(methodMatcher);
            String matchType2 = attributes2.get(strings[9]);
            String value2 = attributes2.get(strings[15]);

            // specify the default values - these will get overwritten
            String description = null;
            int priority = 4;

            // parse attributes if any
            actionElement = XmlUtil.getChildElement(element, strings[12]);
            if (actionElement != null) {
                priority = StringUtil.parseInt(actionElement.getAttribute(strings[19]),
                        0);
                description = actionElement.getAttribute(strings[20]);
            }
            StringMatch noSubclassMatching =
                    new StringMatch(StringMatchType.EQUALS, strings[18]);
            // ensure that the rules are formatted correctly
            boolean wellFormed = methodAction != null && classMatchType != null && value != null
                    && matchType2 != null && value2 != null;
            if (wellFormed) {
                // clear temp vars
                ClassMatchSpec point = null;
                ClassMatchSpec pojoPoint = null;

                // parse the matchType attribute
                final StringMatch m1 = new StringMatch(StringMatchType.valueOf(classMatchType), value);
                if (methodAction.equals(strings[21])) {
                    point = new InterceptorSpec(m1);
                    pojoPoint = new InterceptorSpec(m1, noSubclassMatching);
                } else if (methodAction.equals(strings[16])) {
                    point = new ClassMatchPoint(m1);
                    pojoPoint = new ClassMatchPoint(m1, noSubclassMatching);
                } else if (methodAction.equals(strings[8])) {
                    point = new ClassMatchPointPojo(m1);
                    pojoPoint = new ClassMatchPointPojo(m1, noSubclassMatching);
                } else if (methodAction.equals(strings[10])) {
                    point = new ClassInterceptionRule(m1);
                    pojoPoint = new ClassInterceptionRule(m1, noSubclassMatching);
                }
                if (point != null) {
                    // parse the methodMatcher attribute
                    final StringMatch m2 = new StringMatch(StringMatchType.valueOf(matchType2), value2);
                    point.setMethodMatch(PojoMatchPointInstrumenter.createMatchPointMatcher(m2));
                    point.setMatchConfig(definitionGroup.getMatchConfig());

                    pojoPoint.setMethodMatch(PojoMatchPointInstrumenter.createMatchPointMatcher(m2));
                    pojoPoint.setMatchConfig(definitionGroup.getMatchConfig());

                    // setup a transaction options to hold the custom config
                    TransactionOptions options = new TransactionOptions();
                    options.setDescription(description);
                    options.setPriority(priority);
                    options.setFromMainConfig(true); // added as part of the main xml

                    // add a rule to the definition group
                    InterceptorBinding newRule = new InterceptorBinding(pojoPoint, PojoEntryPointInterceptor.class);
                    newRule.setOptions(options);
                    definitionGroup.addInterceptorRule(newRule);

                    // add a rule to the definition group
                    newRule = new InterceptorBinding(point, ForkingThreadRunInterceptor.class);
                    newRule.setOptions(options);
                    definitionGroup.addInterceptorRule(newRule);
                }
                if (point == null || flowState != 0) {
                    logger.warn(strings[22] + XmlPrinter.print(element));
                }
            }
            if (!wellFormed || flowState != 0) {
                logger.warn(strings[6] + XmlPrinter.print(element));
            }
            if (flowState != 0) {
                break;
            }
        }
        return definitionGroup;
    }

    private void scheduleReload() {
        logger.info(strings[0]);
        ConfigurationManager.getInstance().schedule(new EntryPointTransaction(this), 0L, AgentTimeUnit.SECONDS);
    }

    public void servicePropertyChanged(String namespace, String propertyName, String propertyValue) {
        int flowState = AgentFlags.flowState;
        logger.info(strings[1] +
                propertyName + strings[3] +
                propertyValue + strings[2] + AgentKernel.getInstance().isBooting());

        boolean requiresReload = false;

        // update app name list
        if (propertyName.equals(strings[4])) {
            List<String> tokens = StringUtil.tokenize(propertyValue);
            List<StringMatch> appNames = new ArrayList<StringMatch>(tokens.size());
            // add items in the same order the user added them.
            for (String token : tokens) {
                appNames.add(new StringMatch(StringMatchType.STARTSWITH, token));
                if (flowState != 0) {
                    AgentFlags.flowCounter++;
                    break;
                }
            }
            definitionGroup.addIncludeMatches(appNames);
            reload();
            requiresReload = true;
        }

        // update exclude list
        if (propertyName.equals(strings[5])) {
            List<String> tokens = StringUtil.tokenize(propertyValue);
            List<StringMatch> appNames = new ArrayList<StringMatch>(tokens.size());
            // add items in the same order the user added them.
            for (String token : tokens) {
                appNames.add(new StringMatch(StringMatchType.STARTSWITH, token));
                if (flowState != 0) {
                    break;
                }
            }

            refresh(definitionGroup.addExcludeMatches(appNames));
            requiresReload = true;
        }

        // schedule a reload only while the kernel is not booting
        if (requiresReload && !AgentKernel.getInstance().isBooting()) {
            scheduleReload();
        }
    }

    public void onConfigUpdate(ConfigData configData) {
        loadConfigData(configData);
    }

    public void reload(BciEngineContext bciEngine, boolean strict) {
        initialize(bciEngine, strict);
    }

    public InterceptorMatchRules getConfig() {
        return getDefinitionGroup();
    }

    public void unregisterAll() {
        resetMonitor();
    }

    public void initialize(InterceptorMatchRules definitionGroup, BciEngineContext instrMgr) {
        attachDefinitions(definitionGroup, instrMgr);
    }

    public InterceptorMatchRules getDefinitionGroup() {
        return definitionGroup;
    }

    /**
     * Clears all rules from the BCI engine.
     */
    public void resetMonitor() {
        try {
            bciEngine.clearRules();
            bciEngine.applyRules();
        } catch (BciException e) {
            e.log(logger, this.getClass().getSimpleName() + strings[28]);
        }
    }

    /**
     * Does not attach full config but a definition group, then reloads.
     */
    public void attachDefinitions(InterceptorMatchRules definitionGroup, BciEngineContext instrMgr) {
        this.definitionGroup = definitionGroup;
        this.instrumentationContext = instrMgr;
        bciEngine = new InstrumentationSession(logger, instrMgr);
        reload();
    }

    /**
     * Refreshes even while the kernel reports that it is booting.
     */
    public void forceRefresh() {
        refresh(true);
    }

    static BciEngineContext getContext(TransactionMonitorConfigService service) {
        return service.instrumentationContext;
    }

    private static final String[] strings = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    private static char[] toXorChars(String original) {
        char[] characters = original.toCharArray();
        if (characters.length == 1) {
            characters[0] ^= 123;
        }
        return characters;
    }

    private static String decodeString(char[] characters) {
        int size = characters.length;
        for (int i = 0; i < size; ++i) {
            characters[i] = (char) (characters[i] ^ (char) (i % 5 == 0 ? 'u' :
                    i % 5 == 1 ? ' ' :
                            i % 5 == 2 ? '\u000e' :
                                    i % 5 == 3 ? 'y' :
                                            '{'));
        }
        return (new String(characters)).intern();
    }

}
