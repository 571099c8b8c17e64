package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.controller.api.constants.InstrumentationLevel;
import com.fenvetra.ee.controller.api.dto.AnalyticsConfig;
import com.fenvetra.ee.controller.api.dto.CallGraphConfiguration;
import com.fenvetra.ee.controller.api.dto.CustomExitPointDefinition;
import com.fenvetra.ee.controller.api.dto.EUMConfiguration;
import com.fenvetra.ee.controller.api.dto.InfoPointGathererConfig;
import com.fenvetra.ee.controller.api.dto.InfoPointMetricDefinition;
import com.fenvetra.ee.controller.api.dto.AsyncTransactionConfig;
import com.fenvetra.ee.controller.api.dto.AsyncTransactionConfigType;
import com.fenvetra.ee.controller.api.dto.ApplicationConfiguration;
import com.fenvetra.ee.controller.api.dto.ErrorConfiguration;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.ReregisterNodeTicket;
import com.fenvetra.ee.controller.api.dto.StallConfiguration;
import com.fenvetra.ee.controller.api.dto.jmx.JMXAttributeDefinition;
import com.fenvetra.ee.controller.api.dto.jmx.JMXMetricRule;
import com.fenvetra.ee.controller.api.dto.jmx.MBeanQuery;
import com.fenvetra.ee.controller.api.dto.serviceendpoint.ServiceEndpointDefinition;
import com.fenvetra.ee.controller.api.dto.serviceendpoint.ServiceEndpointMatchConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BTRequestThresholds;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ResponseTimeThreshold;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.SLA;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.SlowThreshold;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.SnapshotCollectionPolicy;
import com.fenvetra.ee.rest.ControllerException;
import com.fenvetra.ee.rest.RequestElement;
import com.fenvetra.ee.util.XmlUtil;
import com.fenvetra.ee.util.logging.AgentLogger;
import org.w3c.dom.Document;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The agent's node registration and configuration request to the controller, and the controller's
 * answer read back into the same type: what the agent sends are arguments and elements set by the
 * setters, what the controller answers is read by the getters. Configuration parts that the
 * controller's answer does not carry are null.
 */
public class RestRequest extends BaseRequest
{
    public static final String REGISTRATION_PATH = "/controller/register";
    public static final String NODE_PATH = "/controller/node";
    public static final String CONFIG_PATH = "/controller/config";

    static final String JVM_ARGUMENT = "jvmArgument";
    static final String SYSTEM_PROPERTY = "systemProperty";
    static final String ENVIRONMENT_VARIABLE = "environmentVariable";
    static final String HINT = "hint";
    static final String NODE_PROPERTY = "nodeProperty";
    static final String JMX_RULE = "jmxRule";
    static final String DELETED_ENTITY = "deletedEntity";
    static final String LABEL = "label";
    static final String SNAPSHOT_POLL_PERIOD = "snapshotPollPeriod";
    static final String BT_CONFIGURATION = "btConfiguration";
    static final String SECONDARY_BT_CONFIGURATION = "secondaryBtConfiguration";
    static final String ENABLED_ENTITY = "enabledEntity";
    static final String ENTITY = "entity";
    static final String ENTITY_CONFIG = "entityConfig";
    static final String APPLICATION_CONFIGURATION = "applicationConfiguration";
    static final String CUSTOM_EXIT_POINT = "customExitPoint";
    static final String INFO_POINT = "infoPoint";
    static final String CALL_GRAPH_CONFIGURATION = "callGraphConfiguration";
    static final String EUM_CONFIGURATION = "eumConfiguration";
    static final String CONFIG_OBJECT = "configObject";
    static final String LATEST_CONFIG_OBJECT = "latestConfigObject";
    static final String LATEST_SECONDARY_CONFIG_OBJECT = "latestSecondaryConfigObject";
    static final String ASYNC_TRANSACTION_CONFIG = "asyncTransactionConfig";
    static final String TRANSACTION_METAS = "transactionMetas";
    static final String SERVICE_ENDPOINT_MATCH_CONFIG = "serviceEndpointMatchConfig";
    static final String JMX_METRIC_RULE = "jmxMetricRule";
    static final String DELETED_JMX_METRIC_RULE = "deletedJmxMetricRule";
    static final String JMX_ATTRIBUTE = "jmxAttribute";

    private ApplicationConfiguration applicationConfiguration;
    private AnalyticsConfig analyticsConfig;
    private AppAgentExitCallInfo appAgentExitCallInfo;
    private AsyncTransactionConfigs asyncTransactionConfigs;
    private BTConfigurations btConfigurations;
    private BTConfigurations secondaryBTConfigurations;
    private Collection applicationComponents;
    private Object componentInfo;
    private LatestConfigChangeInfo configObjectsInfo;
    private LatestConfigChangeInfo latestConfigInfo;
    private LatestConfigChangeInfo latestSecondaryConfigInfo;
    private CustomExitPointDefinitons customExitPointDefinitions;
    private DataGathererConfigs dataGathererConfigs;
    private InfoPointGathererConfigs infoPointGathererConfigs;
    private Map enabledEntities;
    private Map entitiesByType;
    private Map entityConfigs;
    private ErrorConfiguration errorConfiguration;
    private JMXMetricRule[] jmxMetricRules;
    private JMXMetricRule[] deletedJmxMetricRules;
    private MachinesIPPortConfig machinesConfig;
    private Object runtimeSettings;
    private ServiceEndpointDefinition[] serviceEndpointDefinitions;
    private ServiceEndpointMatchConfig[] serviceEndpointMatchConfigs;
    private BTRequestThresholds transactionMetas;

    public RestRequest(String hostName, int portNb, String path, AgentLogger logger)
    {
        super(hostName, portNb, path, logger);
    }

    /** The controller's answer in {@code xml}, read into a request. */
    public static RestRequest parse(String xml, AgentLogger logger) throws ControllerException
    {
        RestRequest response = new RestRequest(null, -1, null, logger);
        try
        {
            response.readXml(XmlUtil.parse(xml));
        }
        catch (Exception e)
        {
            throw new ControllerException(e);
        }
        return response;
    }

    /** Reads the controller's answer: its arguments, and each configuration element into the part it belongs to. */
    @Override
    protected void readXml(Document document)
    {
        super.readXml(document);
        CallGraphConfiguration callGraphConfiguration = null;
        Map<Long, JMXAttributeDefinition[]> jmxAttributes = new HashMap<Long, JMXAttributeDefinition[]>();
        EUMConfiguration eumConfiguration = null;
        for (RequestElement e : getElements())
        {
            Map<String, String> a = e.getAttributes();
            if (e.getName().equals(BT_CONFIGURATION) || e.getName().equals(SECONDARY_BT_CONFIGURATION))
            {
                boolean primary = e.getName().equals(BT_CONFIGURATION);
                BTConfigurations into = primary ? btConfigurations : secondaryBTConfigurations;
                if (into == null)
                {
                    into = new BTConfigurations();
                    into.setTimestamp(getLong(primary ? "configurationsTimestamp" : "secondaryConfigurationsTimestamp", -1));
                    if (primary)
                        btConfigurations = into;
                    else
                        secondaryBTConfigurations = into;
                }
                BTConfiguration bt = new BTConfiguration();
                bt.setEnabledForEUM(Boolean.parseBoolean(a.get("enabledForEUM")));
                bt.setDataGathererIds(longs(a.get("dataGathererIds")));
                bt.setAsyncTransactionConfigIds(longs(a.get("asyncTransactionConfigIds")));
                bt.setRequestThresholds(new BTRequestThresholds(
                        new SlowThreshold((int) number(a.get("startingNodeSlowPercentageThreshold"))), stallConfig(a)));
                bt.setSla(new SLA(new ResponseTimeThreshold((int) number(a.get("averageResponseTimeWarningThreshold")),
                        (int) number(a.get("averageResponseTimeCriticalThreshold")))));
                bt.setPolicy(new SnapshotCollectionPolicy(Boolean.parseBoolean(a.get("collectSnapshotOnSLAViolationEnabled")),
                        (int) number(a.get("numberOfSnapshotsToCollectOnSLAViolation")),
                        (int) number(a.get("onSLAViolationSnapshotCollectionDurationInMinutes")),
                        (int) number(a.get("automaticSlowVolumePercentageThreshold")),
                        (int) number(a.get("automaticErrorVolumePercentageThreshold")),
                        Boolean.parseBoolean(a.get("collectOutliersOnlyOnSLAViolation")),
                        (int) number(a.get("maxAttemptsForOutliersOnSLAViolation")),
                        Boolean.parseBoolean(a.get("onWarningThresholdViolation")),
                        Boolean.parseBoolean(a.get("occuranceSnapshotCollectionEnabled")), (int) number(a.get("nthOccurance"))));
                into.getConfigurations().put(Long.valueOf(a.get("id")), bt);
            }
            else if (e.getName().equals(ENABLED_ENTITY))
            {
                enabledEntities = addByType(enabledEntities, a.get("type"), Long.valueOf(a.get("id")));
            }
            else if (e.getName().equals(ENTITY))
            {
                entitiesByType = addByType(entitiesByType, a.get("type"), Long.valueOf(a.get("id")));
            }
            else if (e.getName().equals(ENTITY_CONFIG))
            {
                entityConfigs = addByType(entityConfigs, a.get("type"), jmxMetricRule(a));
            }
            else if (e.getName().equals(CONFIG_OBJECT))
            {
                configObjectsInfo = withId(configObjectsInfo, "configObjectsTimestamp", a);
            }
            else if (e.getName().equals(LATEST_CONFIG_OBJECT))
            {
                latestConfigInfo = withId(latestConfigInfo, "latestConfigTimestamp", a);
            }
            else if (e.getName().equals(LATEST_SECONDARY_CONFIG_OBJECT))
            {
                latestSecondaryConfigInfo = withId(latestSecondaryConfigInfo, "latestSecondaryConfigTimestamp", a);
            }
            else if (e.getName().equals(ASYNC_TRANSACTION_CONFIG))
            {
                if (asyncTransactionConfigs == null)
                {
                    asyncTransactionConfigs = new AsyncTransactionConfigs();
                    asyncTransactionConfigs.setTimestamp(getLong("asyncTransactionTimestamp", -1));
                    asyncTransactionConfigs.setAsyncTransactionConfigs(new ArrayList<AsyncTransactionConfig>());
                }
                AsyncTransactionConfig async = new AsyncTransactionConfig();
                async.setId(number(a.get("id")));
                async.setConfigType(AsyncTransactionConfigType.valueOf(a.get("configType")));
                asyncTransactionConfigs.getAsyncTransactionConfigs().add(async);
            }
            else if (e.getName().equals(CUSTOM_EXIT_POINT))
            {
                if (customExitPointDefinitions == null)
                    customExitPointDefinitions = new CustomExitPointDefinitons(getLong("customExitPointTimestamp", -1),
                            new ArrayList<CustomExitPointDefinition>());
                customExitPointDefinitions.getDefinitions().add(new CustomExitPointDefinition(number(a.get("id")), a.get("name"),
                        a.get("type"), Boolean.parseBoolean(a.get("turboExit")),
                        Boolean.parseBoolean(a.get("useCustomExitNameAsIdentifier")),
                        new CustomExitPointDefinition.InstrumentationPoint(method(a))));
            }
            else if (e.getName().equals(INFO_POINT))
            {
                if (infoPointGathererConfigs == null)
                    infoPointGathererConfigs = new InfoPointGathererConfigs(getLong("infoPointTimestamp", -1),
                            new ArrayList<InfoPointGathererConfig>());
                infoPointGathererConfigs.getInfoPointGathererConfigs().add(new InfoPointGathererConfig(number(a.get("id")),
                        a.get("name"), method(a), new InfoPointMetricDefinition[0]));
            }
            else if (e.getName().equals(APPLICATION_CONFIGURATION))
            {
                applicationConfiguration = new ApplicationConfiguration();
                applicationConfiguration.setLastModificationTimestamp(number(a.get("lastModificationTimestamp")));
                if (!isEmpty(a.get("instrumentationLevel")))
                    applicationConfiguration.setInstrumentationLevel(InstrumentationLevel.valueOf(a.get("instrumentationLevel")));
                applicationConfiguration.setSnapshotQuietTimePostSLAFailureInMinutes((int) number(a.get("snapshotQuietTimePostSLAFailureInMinutes")));
                applicationConfiguration.setAsyncActivitySupported(Boolean.parseBoolean(a.get("asyncActivitySupported")));
            }
            else if (e.getName().equals(CALL_GRAPH_CONFIGURATION))
            {
                callGraphConfiguration = new CallGraphConfiguration((int) number(a.get("samplingRateInMilliSeconds")),
                        strings(a.get("includedPackages")), strings(a.get("excludedPackages")),
                        (int) number(a.get("minDurationForJDBCCallsInMilliSeconds")),
                        Boolean.parseBoolean(a.get("hotspotsEnabled")), Boolean.parseBoolean(a.get("rawSQL")));
            }
            else if (e.getName().equals(EUM_CONFIGURATION))
            {
                eumConfiguration = new EUMConfiguration(Boolean.parseBoolean(a.get("enabled")),
                        Boolean.parseBoolean(a.get("automatic")), a.get("injectedJSTemplate"), a.get("eumCloudApplicationKey"),
                        a.get("eumBeaconUrl"), a.get("eumJSUrl"), a.get("externalJSFetchURL"), a.get("globalAccountName"),
                        a.get("frameworksToEnableAttributeInjection"));
            }
            else if (e.getName().equals(TRANSACTION_METAS))
            {
                transactionMetas = new BTRequestThresholds(null, stallConfig(a));
            }
            else if (e.getName().equals(SERVICE_ENDPOINT_MATCH_CONFIG))
            {
                serviceEndpointMatchConfigs = append(serviceEndpointMatchConfigs, new ServiceEndpointMatchConfig(
                        TransactionEntryPointType.valueOf(a.get("entryPointType")), Boolean.parseBoolean(a.get("enabled"))));
            }
            else if (e.getName().equals(JMX_METRIC_RULE))
            {
                jmxMetricRules = append(jmxMetricRules, jmxMetricRule(a));
            }
            else if (e.getName().equals(DELETED_JMX_METRIC_RULE))
            {
                deletedJmxMetricRules = append(deletedJmxMetricRules, jmxMetricRule(a));
            }
            else if (e.getName().equals(JMX_ATTRIBUTE))
            {
                Long rule = Long.valueOf(a.get("ruleId"));
                jmxAttributes.put(rule, append(jmxAttributes.get(rule), new JMXAttributeDefinition(a.get("mbeanAttributeName"),
                        a.get("metricName"), a.get("fieldName"), a.get("getterChain"), a.get("metricAggregatorType"),
                        a.get("metricTimeRollupType"), a.get("metricClusterRollupType"), a.get("metricHoleHandlingType"))));
            }
        }
        List<JMXMetricRule> rules = new ArrayList<JMXMetricRule>();
        if (jmxMetricRules != null)
            rules.addAll(Arrays.asList(jmxMetricRules));
        if (entityConfigs != null)
            for (Object configs : entityConfigs.values())
                rules.addAll((Set<JMXMetricRule>) configs);
        for (JMXMetricRule rule : rules)
            rule.setAttributeDefinitions(jmxAttributes.get(rule.getId()));
        if (applicationConfiguration != null)
        {
            applicationConfiguration.setCallGraphConfiguration(callGraphConfiguration != null ? callGraphConfiguration
                    : CallGraphConfiguration.getJavaAgentDefaultValue());
            applicationConfiguration.setEumConfiguration(eumConfiguration != null ? eumConfiguration
                    : EUMConfiguration.getDefaultValue());
        }
    }

    /** A comma-separated list, empty if there is none. */
    private static String[] strings(String list)
    {
        return isEmpty(list) ? new String[0] : list.split(",");
    }

    /** The method an element names by its class, method and match type. */
    static POJOMethodDefinition method(Map<String, String> a)
    {
        POJOMethodDefinition method = new POJOMethodDefinition();
        method.setClassName(a.get("className"));
        method.setMethodName(a.get("methodName"));
        if (!isEmpty(a.get("matchType")))
            method.setMatchType(POJOMatchType.valueOf(a.get("matchType")));
        return method;
    }

    private static JMXMetricRule jmxMetricRule(Map<String, String> a)
    {
        return new JMXMetricRule(number(a.get("id")), number(a.get("lastUpdated")), Boolean.parseBoolean(a.get("enabled")),
                Boolean.parseBoolean(a.get("exclude")), a.get("metricCategory"), a.get("domain"), a.get("beanName"),
                a.get("instanceName"), a.get("instanceIdentifier"), new MBeanQuery(a.get("domain"), a.get("mbeanPattern")));
    }

    /** The map (made if null) with the value added to the set of its type. */
    private static Map addByType(Map map, String type, Object value)
    {
        if (map == null)
            map = new HashMap<String, Set<Object>>();
        Set<Object> values = (Set<Object>) map.get(type);
        if (values == null)
            map.put(type, values = new LinkedHashSet<Object>());
        values.add(value);
        return map;
    }

    /** The change info with the element's entity id added to its config objects; made with the timestamp argument named. */
    private LatestConfigChangeInfo withId(LatestConfigChangeInfo info, String timestamp, Map<String, String> a)
    {
        if (info == null)
            info = new LatestConfigChangeInfo<Set<Long>>(getLong(timestamp, -1), new LinkedHashSet<Long>());
        ((Set<Long>) info.getConfigObjects()).add(Long.valueOf(a.get("id")));
        return info;
    }

    private static boolean isEmpty(String s)
    {
        return s == null || s.isEmpty();
    }

    private static long number(String s)
    {
        return isEmpty(s) ? 0 : Long.parseLong(s);
    }

    /** The array with one more item at its end. */
    private static <T> T[] append(T[] array, T item)
    {
        T[] grown = Arrays.copyOf(array == null ? (T[]) Array.newInstance(item.getClass(), 0) : array, array == null ? 1 : array.length + 1);
        grown[grown.length - 1] = item;
        return grown;
    }

    /** A comma-separated list of ids, or null if there is none. */
    private static long[] longs(String list)
    {
        if (list == null || list.isEmpty())
            return null;
        String[] parts = list.split(",");
        long[] ids = new long[parts.length];
        for (int i = 0; i < parts.length; i++)
            ids[i] = Long.parseLong(parts[i].trim());
        return ids;
    }

    /** The stall settings an element carries, or null if it carries none. */
    private static StallConfiguration stallConfig(Map<String, String> a)
    {
        String seconds = a.get("stallAbsoluteTimeInSecs");
        if (seconds == null || seconds.isEmpty())
            return null;
        StallConfiguration stall = new StallConfiguration();
        stall.setAbsoluteTimeInSecs(Integer.parseInt(seconds));
        String multiplier = a.get("stallSlaViolationMultiplier");
        if (multiplier != null && !multiplier.isEmpty())
            stall.setBtSLAViolationMultiplier(Integer.parseInt(multiplier));
        return stall;
    }

    private void set(String name, Object value)
    {
        setArgument(name, value == null ? null : String.valueOf(value));
    }

    private long getLong(String name, long unset)
    {
        String v = getArgument(name);
        return v == null || v.isEmpty() ? unset : Long.parseLong(v);
    }

    private boolean getBoolean(String name)
    {
        return Boolean.parseBoolean(getArgument(name));
    }

    private void addPairs(String element, NameValuePair[] pairs)
    {
        for (NameValuePair p : pairs)
        {
            Map<String, String> attributes = new LinkedHashMap<String, String>();
            attributes.put(NAME, p.getName());
            attributes.put(VALUE, p.getValue());
            addElement(element, attributes);
        }
    }

    private Map<String, String> getPairs(String element)
    {
        Map<String, String> pairs = new LinkedHashMap<String, String>();
        for (RequestElement e : getElements())
            if (e.getName().equals(element))
                pairs.put(e.getAttributes().get(NAME), e.getAttributes().get(VALUE));
        return pairs;
    }

    private void addValues(String element, String[] values)
    {
        for (String v : values)
        {
            Map<String, String> attributes = new HashMap<String, String>();
            attributes.put(VALUE, v);
            addElement(element, attributes);
        }
    }

    // ---- registration: what the agent sends

    public void setApplicationName(String applicationName)
    {
        set("applicationName", applicationName);
    }

    public void setTierName(String tierName)
    {
        set("tierName", tierName);
    }

    public void setNodeName(String nodeName)
    {
        set("nodeName", nodeName);
    }

    public void setMachineTierName(String machineTierName)
    {
        set("machineTierName", machineTierName);
    }

    public void setHostAndNodeUniqueId(String hostId, String nodeUniqueId)
    {
        set("hostId", hostId);
        set("nodeUniqueLocalId", nodeUniqueId);
    }

    public void setDefaultNodeName(String defaultNodeName)
    {
        set("defaultNodeName", defaultNodeName);
    }

    public void setNamingScheme(String namingScheme)
    {
        set("namingScheme", namingScheme);
    }

    public void setNodeReuse(boolean nodeReuse)
    {
        set("nodeReuse", nodeReuse);
    }

    public void setCustomUniqueIdentifier(String customUniqueIdentifier)
    {
        set("customUniqueIdentifier", customUniqueIdentifier);
    }

    public void includeEnvironmentDetails()
    {
        set("environmentDetails", true);
    }

    public void setJvmArguments(String[] jvmArguments)
    {
        addValues(JVM_ARGUMENT, jvmArguments);
    }

    public void setSystemProperties(NameValuePair[] systemProperties)
    {
        addPairs(SYSTEM_PROPERTY, systemProperties);
    }

    public void setEnvironmentVariables(NameValuePair[] environmentVariables)
    {
        addPairs(ENVIRONMENT_VARIABLE, environmentVariables);
    }

    public void setHints(NameValuePair[] hints)
    {
        addPairs(HINT, hints);
    }

    public void setReregisterNodeTicket(ReregisterNodeTicket ticket)
    {
        set("newApplicationName", ticket.getNewApplicationName());
        set("newTierName", ticket.getNewComponentName());
        set("newNodeName", ticket.getNewNodeName());
        set("nodeUniqueLocalId", ticket.getNodeUniqueLocalId());
        set("moveNode", ticket.isMoveNode());
    }

    // ---- registration: what the controller answers

    public boolean isRegistrationSuccessful()
    {
        return getBoolean("registered");
    }

    /** Whether the controller's answer says its data for this node changed with this request. */
    public boolean hasChanges()
    {
        return getBoolean("changed");
    }

    public long getNodeId()
    {
        return getLong("nodeId", 0);
    }

    public String getComponentId()
    {
        return getArgument("componentId");
    }

    public String getMachineId()
    {
        return getArgument("machineId");
    }

    public String getApplicationId()
    {
        return getArgument("applicationId");
    }

    public String getServerId()
    {
        return getArgument("serverId");
    }

    public String getVendorId()
    {
        return getArgument("vendorId");
    }

    public String getAccountKeyJava()
    {
        return getArgument("accountKey");
    }

    public String getAccountGuid()
    {
        return getArgument("accountGuid");
    }

    public String getControllerGuid()
    {
        return getArgument("controllerGuid");
    }

    public boolean isSupportCrossAppCorrelation()
    {
        return getBoolean("crossAppCorrelation");
    }

    /** The node name the controller chose for a node that sent none, or null. */
    public MachinesIPPortConfig getMachinesIPPortConfig()
    {
        if (getArgument("assignedNodeName") == null)
            return null;
        MachinesIPPortConfig config = new MachinesIPPortConfig();
        config.setNodeName(getArgument("assignedNodeName"));
        config.setNodeUniqueLocalId(getArgument("nodeUniqueLocalId"));
        return config;
    }

    // ---- node properties

    public void setNodeProperties(NodeProperties properties)
    {
        set("nodePropertiesTimestamp", properties.getTimestamp());
        if (properties.getNameValuePairs() != null)
            addPairs(NODE_PROPERTY, properties.getNameValuePairs());
    }

    public NodeProperties getNodeProperties()
    {
        if (getArgument("nodePropertiesTimestamp") == null)
            return null;
        return new NodeProperties(getLong("nodePropertiesTimestamp", -1),
                NameValuePair.convertMap(getPairs(NODE_PROPERTY)));
    }

    // ---- configuration fetch: timestamps the agent has

    public boolean isFullRequest()
    {
        return getLong("configurationsTimestamp", -1) < 0;
    }

    public boolean requiresFullConfiguration()
    {
        return getLong("lastModificationTimestamp", -1) < 0;
    }

    public boolean isTimestampUnset()
    {
        return getLong("machinesTimestamp", -1) < 0;
    }

    public void setTimestamp(long timestamp)
    {
        set("machinesTimestamp", timestamp);
    }

    public void setAgentConfigTimestamp(long timestamp)
    {
        set("agentConfigTimestamp", timestamp);
    }

    public void setBtTimestamp(long timestamp)
    {
        set("btTimestamp", timestamp);
    }

    public void setConfigurationsTimestamp(long timestamp)
    {
        set("configurationsTimestamp", timestamp);
    }

    public void setSecondaryConfigurationsTimestamp(long timestamp)
    {
        set("secondaryConfigurationsTimestamp", timestamp);
    }

    public void setDataGathererTimestamp(long timestamp)
    {
        set("dataGathererTimestamp", timestamp);
    }

    public void setInfoPointTimestamp(long timestamp)
    {
        set("infoPointTimestamp", timestamp);
    }

    public void setCustomExitPointTimestamp(long timestamp)
    {
        set("customExitPointTimestamp", timestamp);
    }

    public void setConfigObjectsTimestamp(long timestamp)
    {
        set("configObjectsTimestamp", timestamp);
    }

    public void setServiceEndpointTimestamp(long timestamp)
    {
        set("serviceEndpointTimestamp", timestamp);
    }

    public void setCollectionTimestamp(long timestamp)
    {
        set("collectionTimestamp", timestamp);
    }

    public void setLatestConfigTimestamp(long timestamp)
    {
        set("latestConfigTimestamp", timestamp);
    }

    public void setLatestSecondaryConfigTimestamp(long timestamp)
    {
        set("latestSecondaryConfigTimestamp", timestamp);
    }

    public void setLogAnalyticsTimestamp(long timestamp)
    {
        set("logAnalyticsTimestamp", timestamp);
    }

    public void setLastModified(long timestamp)
    {
        set("lastModified", timestamp);
    }

    public void setLastModificationTimestamp(long timestamp)
    {
        set("lastModificationTimestamp", timestamp);
    }

    public void setJmxLastUpdated(long timestamp)
    {
        set("jmxLastUpdated", timestamp);
    }

    public void setJmxRuleNames(String[] names)
    {
        addValues(JMX_RULE, names);
    }

    // ---- configuration fetch: what the controller answers

    public String getAgentConfigXml()
    {
        return getArgument("agentConfigXml");
    }

    public String getEumConfigXml()
    {
        return getArgument("eumConfigXml");
    }

    public long getAgentConfigTimestamp()
    {
        return getLong("agentConfigTimestamp", -1);
    }

    public long getCollectionTimestamp()
    {
        return getLong("collectionTimestamp", -1);
    }

    public long getConfigObjectsTimestamp()
    {
        return getLong("configObjectsTimestamp", -1);
    }

    public long getLatestConfigTimestamp()
    {
        return getLong("latestConfigTimestamp", -1);
    }

    public long getLatestSecondaryConfigTimestamp()
    {
        return getLong("latestSecondaryConfigTimestamp", -1);
    }

    public long getLogAnalyticsTimestamp()
    {
        return getLong("logAnalyticsTimestamp", -1);
    }

    public long getServiceEndpointTimestamp()
    {
        return getLong("serviceEndpointTimestamp", -1);
    }

    public long getJmxRulesTimestamp()
    {
        return getLong("jmxLastUpdated", -1);
    }

    public int getRemainingConfigCount()
    {
        return (int) getLong("remainingConfigCount", 0);
    }

    public boolean isConfigPushed()
    {
        return getBoolean("configPushed");
    }

    public boolean isReset()
    {
        return getBoolean("reset");
    }

    public boolean isFullResync()
    {
        return getBoolean("fullResync");
    }

    public Set getDeletedEntities()
    {
        if (getPairs(DELETED_ENTITY).isEmpty())
            return null;
        Set<Long> ids = new LinkedHashSet<Long>();
        for (String id : getPairs(DELETED_ENTITY).values())
            ids.add(Long.valueOf(id));
        return ids;
    }

    public Map getLabels()
    {
        return getPairs(LABEL);
    }

    public Map getSnapshotPollPeriods()
    {
        Map<String, Long> periods = new LinkedHashMap<String, Long>();
        for (Map.Entry<String, String> e : getPairs(SNAPSHOT_POLL_PERIOD).entrySet())
            periods.put(e.getKey(), Long.valueOf(e.getValue()));
        return periods;
    }

    public ApplicationConfiguration getApplicationConfiguration()
    {
        return applicationConfiguration;
    }

    public AnalyticsConfig getAnalyticsConfig()
    {
        return analyticsConfig;
    }

    public AppAgentExitCallInfo getAppAgentExitCallInfo()
    {
        return appAgentExitCallInfo;
    }

    public AsyncTransactionConfigs getAsyncTransactionConfigs()
    {
        return asyncTransactionConfigs;
    }

    public BTConfigurations getBTConfigurations()
    {
        return btConfigurations;
    }

    public BTConfigurations getBtConfigurations()
    {
        return btConfigurations;
    }

    public BTConfigurations getSecondaryBTConfigurations()
    {
        return secondaryBTConfigurations;
    }

    public Collection getApplicationComponents()
    {
        return applicationComponents;
    }

    public Object getComponentInfo()
    {
        return componentInfo;
    }

    public LatestConfigChangeInfo getConfigObjectsInfo()
    {
        return configObjectsInfo;
    }

    public LatestConfigChangeInfo getLatestConfigInfo()
    {
        return latestConfigInfo;
    }

    public LatestConfigChangeInfo getLatestSecondaryConfigInfo()
    {
        return latestSecondaryConfigInfo;
    }

    public CustomExitPointDefinitons getCustomExitPointDefinitions()
    {
        return customExitPointDefinitions;
    }

    public CustomExitPointDefinitons getCustomExitPoints()
    {
        return customExitPointDefinitions;
    }

    public DataGathererConfigs getDataGathererConfigs()
    {
        return dataGathererConfigs;
    }

    public InfoPointGathererConfigs getInfoPointGathererConfigs()
    {
        return infoPointGathererConfigs;
    }

    public Map getEnabledEntities()
    {
        return enabledEntities;
    }

    public Map getEntitiesByType()
    {
        return entitiesByType;
    }

    public Map getEntityConfigs()
    {
        return entityConfigs;
    }

    public ErrorConfiguration getErrorConfiguration()
    {
        return errorConfiguration;
    }

    public JMXMetricRule[] getJmxMetricRules()
    {
        return jmxMetricRules;
    }

    public JMXMetricRule[] getDeletedJmxMetricRules()
    {
        return deletedJmxMetricRules;
    }

    public MachinesIPPortConfig getMachinesConfig()
    {
        return machinesConfig;
    }

    public NodeProperties getNodeConfig()
    {
        return getNodeProperties();
    }

    public Object getRuntimeSettings()
    {
        return runtimeSettings;
    }

    public ServiceEndpointDefinition[] getServiceEndpointDefinitions()
    {
        return serviceEndpointDefinitions;
    }

    public ServiceEndpointMatchConfig[] getServiceEndpointMatchConfigs()
    {
        return serviceEndpointMatchConfigs;
    }

    public BTRequestThresholds getTransactionMetas()
    {
        return transactionMetas;
    }
}
