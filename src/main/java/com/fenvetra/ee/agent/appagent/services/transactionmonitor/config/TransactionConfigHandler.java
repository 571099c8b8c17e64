package com.fenvetra.ee.agent.appagent.services.transactionmonitor.config;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import com.fenvetra.ee.agent.appagent.kernel.AgentContext;
import com.fenvetra.ee.agent.appagent.kernel.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.kernel.JavaAgent;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotSnapshotManager;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.EUMConfigManager;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.EUMTransactionIdRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDescriptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BTStateRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.InfoPointGathererRegistrar;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.ServiceEndpointTypes;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.EntryPointDef;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.constants.EntityType;
import com.fenvetra.ee.controller.api.dto.AnalyticsConfig;
import com.fenvetra.ee.controller.api.dto.ErrorConfiguration;
import com.fenvetra.ee.controller.api.dto.LogAnalyticsConfig;
import com.fenvetra.ee.controller.api.dto.StallConfiguration;
import com.fenvetra.ee.controller.api.dto.serviceendpoint.ServiceEndpointDefinition;
import com.fenvetra.ee.controller.api.dto.serviceendpoint.ServiceEndpointMatchConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BTRequestThresholds;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.SLA;
import com.fenvetra.ee.rest.controller.request.AsyncTransactionConfigs;
import com.fenvetra.ee.rest.controller.request.BTConfiguration;
import com.fenvetra.ee.rest.controller.request.BTConfigurations;
import com.fenvetra.ee.rest.controller.request.CustomExitPointDefinitons;
import com.fenvetra.ee.rest.controller.request.DataGathererConfigs;
import com.fenvetra.ee.rest.controller.request.InfoPointGathererConfigs;
import com.fenvetra.ee.rest.controller.request.LatestConfigChangeInfo;
import com.fenvetra.ee.rest.controller.request.RestRequest;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.XmlUtil;
import com.fenvetra.ee.util.XmlPrinter;
import com.fenvetra.ee.util.collections.CollectionUtil;
import com.fenvetra.ee.util.javaspecific.ExitPointRegistry;
import com.fenvetra.ee.util.spi.Holder;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Listener for the agent config poll data arrived from controller.
 * Updates the transaction configuration for each transaction detection concern.
 */
public class TransactionConfigHandler implements ConfigChangeListener {

    private static final Logger logger;
    private final EntryPointDef[] entryPointHandlers;
    private long btTimestamp = -1L;
    private long configurationsTimestamp = -1L;
    private long secondaryConfigurationsTimestamp = -1L;
    private long dataGathererTimestamp = -1L;
    private long infoPointTimestamp = -1L;
    private long customExitPointTimestamp = -1L;
    private long asyncTransactionTimestamp = -1L;
    private long configObjectsTimestamp = -1L;
    private long serviceEndpointTimestamp = -1L;
    private long agentConfigTimestamp = -2L;
    private long collectionTimestamp = -1L;
    private long latestConfigTimestamp = -1L;
    private long latestSecondaryConfigTimestamp = -1L;
    private long logAnalyticsTimestamp = -1L;
    private final InfoPointGathererRegistrar configHolder;
    private final ExitPointService customExitPointManager;
    private final Holder<ConfigProvider> dataGathererHolder;
    private final Holder<StallConfiguration> stallConfigHolder;
    private final TransactionMonitorService3 kernelContext;
    private final BciEngineContext environment;
    private static final String[] STRINGS = {decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")), decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")), decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")), decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")), decode(toKeyChars("")),
            decode(toKeyChars("")), decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")), decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")), decode(toKeyChars("")),
            decode(toKeyChars("")), decode(toKeyChars("")),
            decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
            decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
            decode(toKeyChars("")), decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")), decode(toKeyChars(""))};

    static {
        logger = Logger.getLogger(decode(toKeyChars("")));
    }

    public TransactionConfigHandler(TransactionMonitorService3 kernelContext,
            BciEngineContext environment,
            EntryPointDef[] entryPointHandlers,
            InfoPointGathererRegistrar configHolder,
            ExitPointService customExitPointManager) {
        boolean onetimeMode = AgentFlags.onetimeMode;
        this.kernelContext = kernelContext;
        this.environment = environment;
        this.entryPointHandlers = entryPointHandlers;
        this.configHolder = configHolder;
        this.customExitPointManager = customExitPointManager;
        dataGathererHolder = new ExitPointRegistry<ConfigProvider>(new ConfigProvider());
        stallConfigHolder = new ExitPointRegistry<StallConfiguration>();
        if (AgentFlags.toggleCount != 0) {
            AgentFlags.onetimeMode = !onetimeMode;
        }
    }

    private int countFullConfigRequests() {
        return JavaAgent.getInstance().getServiceContext().getConfigManager().getIConfigChannel().getFullConfigRequestsCount();
    }

    private void applyTimestampIfNeeded(RestRequest request, long timestamp, boolean fullRequest) {
        if (TransactionMonitorService3.getTransactionMonitor().getSnapshotCollector().getHotspotService().getSnapshotRecorder() == null) {
            return;
        }

        if ((environment.isReconfigurable() || (fullRequest && countFullConfigRequests() == 1))) {
            request.setAgentConfigTimestamp(timestamp);

            if (logger.isTraceEnabled()) {
                logger.trace(STRINGS[45] + timestamp + STRINGS[42] + environment.isReconfigurable() + STRINGS[44] + fullRequest + STRINGS[43] + countFullConfigRequests());
            }
        }
    }

    public void applyTimestamps(RestRequest request) {

        boolean fullRequest = request.isFullRequest();
        if (fullRequest) {
            if (logger.isTraceEnabled()) {
                logger.trace(STRINGS[0]);
            }
            // Reset all the timestamps.
            request.setBtTimestamp(-1L);
            request.setConfigurationsTimestamp(-1L);
            request.setSecondaryConfigurationsTimestamp(-1L);
            request.setDataGathererTimestamp(-1L);
            request.setInfoPointTimestamp(-1L);
            request.setCustomExitPointTimestamp(-1L);
            request.setConfigObjectsTimestamp(-1L);
            request.setServiceEndpointTimestamp(-1L);
            request.setLatestConfigTimestamp(-1L);
            request.setLatestSecondaryConfigTimestamp(-1L);

            applyTimestampIfNeeded(request, -2L, fullRequest);

            if (!AgentFlags.onetimeMode) {
                return;
            }
        }

        if (logger.isTraceEnabled()) {
            logger.trace(STRINGS[2] + btTimestamp + "");
            logger.trace(STRINGS[3] + configurationsTimestamp + "");
            logger.trace(STRINGS[7] + dataGathererTimestamp + "");
            logger.trace(STRINGS[5] + infoPointTimestamp + "");
            logger.trace(STRINGS[4] + serviceEndpointTimestamp + "");
            logger.trace(STRINGS[9] + agentConfigTimestamp + "");
            logger.trace(STRINGS[1] + latestConfigTimestamp + "");
            logger.trace(STRINGS[6] + latestSecondaryConfigTimestamp + "");
            logger.trace(STRINGS[8] + logAnalyticsTimestamp + "");
        }
        request.setBtTimestamp(btTimestamp);
        request.setConfigurationsTimestamp(configurationsTimestamp);
        request.setSecondaryConfigurationsTimestamp(secondaryConfigurationsTimestamp);
        request.setDataGathererTimestamp(dataGathererTimestamp);
        request.setInfoPointTimestamp(infoPointTimestamp);
        request.setCustomExitPointTimestamp(customExitPointTimestamp);
        request.setConfigObjectsTimestamp(configObjectsTimestamp);
        request.setServiceEndpointTimestamp(serviceEndpointTimestamp);
        request.setCollectionTimestamp(collectionTimestamp);
        request.setLatestConfigTimestamp(latestConfigTimestamp);
        request.setLatestSecondaryConfigTimestamp(latestSecondaryConfigTimestamp);
        request.setLogAnalyticsTimestamp(logAnalyticsTimestamp);
        applyTimestampIfNeeded(request, agentConfigTimestamp, fullRequest);
    }

    private Document parseXml(String xml, String errorIfPresentMessage) {
        if (xml == null) {
            return null;
        }
        try {
            return XmlUtil.parse(xml);
        } catch (Exception e) {
            logger.warn(STRINGS[18] + errorIfPresentMessage + STRINGS[19] + xml, e);
            return null;
        }
    }

    public void handleConfigResponse(RestRequest request) {
        boolean onetimeMode = AgentFlags.onetimeMode;

        Document agentConfig = parseXml(request.getAgentConfigXml(), STRINGS[26]);
        if (logger.isDebugEnabled()) {
            logger.debug(STRINGS[28] + request.getAgentConfigXml());
        }

        TransactionMonitor kernelContextToUse = TransactionMonitorService3.getTransactionMonitor();

        // If BTs document exists.
        if (agentConfig != null) {

            Element docEl = agentConfig.getDocumentElement();
            this.btTimestamp = XmlUtil.getLongAttribute(docEl, STRINGS[32]);
            if (logger.isTraceEnabled()) {
                logger.trace(STRINGS[34] + XmlPrinter.format(docEl) + STRINGS[33] + STRINGS[22] + this.btTimestamp + "");
            }
            docEl.removeAttribute(STRINGS[32]);
            if (kernelContextToUse.isConfigLocked()) {
                logger.info(STRINGS[24]);
            } else {
                logger.trace(STRINGS[37]);
                applyXmlConfig(docEl);
                if (onetimeMode) {
                    ++AgentFlags.toggleCount;
                    logger.info(STRINGS[24]);
                }
            }
        }

        boolean reInitBciEngine = false;
        Set deletedEntities = request.getDeletedEntities();
        // if its present
        if (deletedEntities != null) {
            if (logger.isDebugEnabled()) {
                logger.debug(STRINGS[27] + deletedEntities + "");
            }
            kernelContextToUse.deleteEntities(deletedEntities);
            reInitBciEngine = true;
        }

        LatestConfigChangeInfo configObjectsInfo = request.getConfigObjectsInfo();
        if (configObjectsInfo != null && configObjectsInfo.getConfigObjects() != null) {
            this.configObjectsTimestamp = request.getConfigObjectsTimestamp();
            if (logger.isDebugEnabled()) {
                logger.debug(STRINGS[39] + configObjectsInfo.getConfigObjects() + "");
            }
            kernelContextToUse.updateConfigObjects((Set) configObjectsInfo.getConfigObjects());
        }

        LatestConfigChangeInfo latestInfo = request.getLatestConfigInfo();
        if (latestInfo != null && latestInfo.getConfigObjects() != null) {
            this.latestConfigTimestamp = request.getLatestConfigTimestamp();
            if (logger.isDebugEnabled()) {
                logger.debug(STRINGS[30] + latestInfo.getConfigObjects() + "");
            }
            kernelContextToUse.updateLatestConfigObjects((Set) latestInfo.getConfigObjects());
        }

        latestInfo = request.getLatestSecondaryConfigInfo();
        if (latestInfo != null && latestInfo.getConfigObjects() != null) {
            this.latestSecondaryConfigTimestamp = request.getLatestSecondaryConfigTimestamp();
            if (logger.isDebugEnabled()) {
                logger.debug(STRINGS[40] + latestInfo.getConfigObjects() + "");
            }
            kernelContextToUse.updateLatestSecondaryConfigObjects((Set) latestInfo.getConfigObjects());
        }

        AnalyticsConfig analyticsConfig = request.getAnalyticsConfig();
        if (analyticsConfig != null) {
            LogAnalyticsConfig logAnalyticsConfig = analyticsConfig.getLogAnalyticsConfig();
            if (logAnalyticsConfig != null && logAnalyticsConfig.getLogAppenderConfigs() != null) {
                this.logAnalyticsTimestamp = request.getLogAnalyticsTimestamp();
                if (logger.isDebugEnabled()) {
                    logger.debug(STRINGS[36] + logAnalyticsConfig + "");
                }
                kernelContextToUse.updateLogAppenderConfigs(logAnalyticsConfig.getLogAppenderConfigs());
            }
        }

        kernelContextToUse.getBTStateRegistry().getComponentRegistry().update(request.getComponentInfo());

        BTConfigurations configurations = request.getBTConfigurations();
        // If There is a BTConfigurations set.
        if (configurations != null) {
            this.configurationsTimestamp = configurations.getTimestamp();

            Map thresholdsMap = configurations.getConfigurations();
            if (logger.isTraceEnabled()) {
                logger.trace(STRINGS[29] + thresholdsMap + STRINGS[31] + STRINGS[38] + this.configurationsTimestamp + "");
            }

            this.updateBtThresholds(thresholdsMap);
            this.updateDataGathererIds(thresholdsMap);
            this.updateAsyncTransactionIds(thresholdsMap);
            this.updateEumBts(thresholdsMap);
        }

        BTConfigurations secondaryConfigurations = request.getSecondaryBTConfigurations();
        if (secondaryConfigurations != null) {
            this.secondaryConfigurationsTimestamp = secondaryConfigurations.getTimestamp();
            Map thresholdsMap = secondaryConfigurations.getConfigurations();
            if (logger.isTraceEnabled()) {
                logger.trace(STRINGS[25] + thresholdsMap + STRINGS[31] + STRINGS[38] + this.secondaryConfigurationsTimestamp + "");
            }

            this.updateBtThresholds(thresholdsMap);
            this.updateAsyncTransactionIds(thresholdsMap);
            this.updateDataGathererIds(thresholdsMap);
        }

        Collection appComps = request.getApplicationComponents();
        if (appComps != null) {
            this.collectionTimestamp = request.getCollectionTimestamp();
            kernelContextToUse.getBTStateRegistry().setApplicationComponents(appComps);
        }

        Map enabledBTsInController = request.getEnabledEntities();
        if (enabledBTsInController != null) {
            Set<Long> enabledBTsInControllerIS = (Set<Long>) enabledBTsInController.get(EnumUtil.keyOf(EntityType.BUSINESS_TRANSACTION, EntityType.BUSINESS_TRANSACTION));

            // If BT are present
            if (enabledBTsInControllerIS != null) {
                BTStateRegistry kc = kernelContextToUse.getBTStateRegistry();

                for (Long enabledBTID : enabledBTsInControllerIS) {
                    TransactionDescriptor btDescApparently = kc.getDescriptor(enabledBTID);
                    if (btDescApparently != null) {
                        kc.enable(btDescApparently.getTransactionName(), btDescApparently.getEntryPointType());
                    }
                    if (onetimeMode) {
                        break;
                    }
                }
                if (enabledBTsInControllerIS != null && enabledBTsInControllerIS.size() > 0) {
                    reInitBciEngine = true;
                }
            }

            // If SEPs are present
            Set<Long> enabledSEPsInControllerIS = (Set<Long>) enabledBTsInController.get(EnumUtil.keyOf(EntityType.SERVICE_END_POINT, EntityType.SERVICE_END_POINT));

            if (enabledSEPsInControllerIS != null) {
                for (Iterator i = enabledSEPsInControllerIS.iterator(); i.hasNext();) {
                    Long seprID = (Long) i.next();
                    if (seprID != null) {

                        kernelContextToUse.getServiceEndpointRegistry().markEnabled(seprID);
                    }
                    if (onetimeMode) {
                        break;
                    }
                }
            }
        }

        ErrorConfiguration errorConfiguration = request.getErrorConfiguration();
        AgentContext.getInstance().applyErrorConfiguration(errorConfiguration, logger);

        // Data gatherers definitions from Data gatherer config subsystem
        DataGathererConfigs dataGathererConfigs = request.getDataGathererConfigs();
        if (dataGathererConfigs != null) {

            this.dataGathererTimestamp = dataGathererConfigs.getTimestamp();
            this.dataGathererHolder.get().updateDataGathererConfigs(dataGathererConfigs.getDataGathererConfigs());

            kernelContextToUse.onConfigUpdated();
        }

        // Information points from configuration subsystem
        InfoPointGathererConfigs infoPointGathererConfigs = request.getInfoPointGathererConfigs();
        if (infoPointGathererConfigs != null) {
            this.infoPointTimestamp = infoPointGathererConfigs.getTimestamp();

            configHolder.register(infoPointGathererConfigs.getInfoPointGathererConfigs());

            kernelContextToUse.onConfigUpdated();
        }

        CustomExitPointDefinitons customExitPointDefinitions = request.getCustomExitPointDefinitions();
        if (customExitPointDefinitions != null) {
            this.customExitPointTimestamp = customExitPointDefinitions.getTimestamp();
            customExitPointManager.reloadExitPoints(customExitPointDefinitions.getDefinitions());
            Collection backendConfigs = customExitPointDefinitions.getBackendConfigs();
            if (backendConfigs != null && backendConfigs.size() != 0) {
                kernelContextToUse.getBackendRegistry().registerBackends(backendConfigs,
                    TransactionMonitorService3.backendSource, TransactionMonitorService3.backendTarget);
            }

            kernelContextToUse.onConfigUpdated();

        }

        AsyncTransactionConfigs asyncTransactionalConfigs = request.getAsyncTransactionConfigs();
        if (asyncTransactionalConfigs != null) {
            long newTimestamp = asyncTransactionalConfigs.getTimestamp();
            if (newTimestamp != this.asyncTransactionTimestamp) {
                this.asyncTransactionTimestamp = newTimestamp;
                kernelContextToUse.updateAsyncTransactionConfigs(asyncTransactionalConfigs);
            }
        }

        // Add transaction stall configuration
        if (request.getTransactionMetas() != null) {
            StallConfiguration stallConfig = request.getTransactionMetas().getStallConfig();
            if (stallConfig != null) {
                stallConfigHolder.set(stallConfig);
            }
        }

        kernelContextToUse.setConfigComplete((request.getRemainingConfigCount() == 0));

        if (logger.isDebugEnabled()) {
            logger.debug(STRINGS[41] + serviceEndpointTimestamp + STRINGS[35] + request.getServiceEndpointTimestamp() + "\n");
        }

        ServiceEndpointDefinition[] seprDefs = request.getServiceEndpointDefinitions();
        ServiceEndpointMatchConfig[] matchConfigs = request.getServiceEndpointMatchConfigs();
        if (serviceEndpointTimestamp != request.getServiceEndpointTimestamp()) {
            updateEndpointDefinitions(seprDefs);
            updateMatchConfigs(matchConfigs);
            serviceEndpointTimestamp = request.getServiceEndpointTimestamp();
        }

        String eumXml = request.getEumConfigXml();
        if (eumXml != null) {
            logger.info(STRINGS[23] + eumXml);
            applyEumXml(eumXml);

            agentConfigTimestamp = request.getAgentConfigTimestamp();
            if (logger.isTraceEnabled()) {
                logger.trace(STRINGS[23] + eumXml);
            }
        }

        if (reInitBciEngine) {
            kernelContextToUse.getBciEngine().reinitialize();
        }

        kernelContextToUse.applyRuntimeSettings(request.getRuntimeSettings());

        com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.HotspotRefresher.refresh();
    }

    private void updateEumBts(Map<Long, BTConfiguration> configMap) {
        boolean onetimeMode = AgentFlags.onetimeMode;
        EUMTransactionIdRegistry registry = EUMConfigManager.getInstance().getTransactionIds();
        registry.beginUpdate();
        for (Long id : configMap.keySet()) {
            registry.setEnabled(id, configMap.get(id).isEnabledForEUM());
            if (onetimeMode) {
                break;
            }
        }
        registry.commit();

    }

    private void updateMatchConfigs(ServiceEndpointMatchConfig[] matchConfigs) {
        boolean onetimeMode = AgentFlags.onetimeMode;
        logger.info(STRINGS[21] + CollectionUtil.arrayToString(matchConfigs));

        if (null == matchConfigs || matchConfigs.length <= 0) {
            return;
        }
        Map<TransactionEntryPointType, List<ServiceEndpointMatchConfig>> controllerMatchConfigByType = new HashMap();

        for (ServiceEndpointMatchConfig currMatchConfig : matchConfigs) {
            TransactionEntryPointType currType = currMatchConfig.getEntryPointType();
            List<ServiceEndpointMatchConfig> listOfCurrentType = (List) controllerMatchConfigByType.get(currType);

            if (null == listOfCurrentType) {

                listOfCurrentType = new ArrayList(1);
                controllerMatchConfigByType.put(currType, listOfCurrentType);
            }
            listOfCurrentType.add(currMatchConfig);
            if (onetimeMode) {
                break;
            }
        }
        for (TransactionEntryPointType key : controllerMatchConfigByType.keySet()) {
            List<ServiceEndpointMatchConfig> matchConfigsByEntryPointIS = controllerMatchConfigByType.get(key);

            EntryPointDef entry = this.entryPointHandlers[EnumUtil.indexOf(key)];
            if (entry.isConfigured()) {
                entry.updateMatchConfigs(matchConfigsByEntryPointIS);
                if (onetimeMode) {
                    entry.setMatchConfigs(matchConfigsByEntryPointIS);
                }
            } else {
                entry.setMatchConfigs(matchConfigsByEntryPointIS);
            }
            if (onetimeMode) {
                break;
            }
        }

    }

    private void updateEndpointDefinitions(ServiceEndpointDefinition[] seprDefs) {
        boolean onetimeMode = AgentFlags.onetimeMode;
        logger.info(STRINGS[10] + CollectionUtil.arrayToString(seprDefs));

        Map<TransactionEntryPointType, List<ServiceEndpointDefinition>> controllerBTsByType = new HashMap();
        Map<TransactionEntryPointType, List<ServiceEndpointDefinition>> deductiveBTsByType = new HashMap();

        List<TransactionEntryPointType> pollableEntryTypes = ServiceEndpointTypes.getPollableTypes();
        for (TransactionEntryPointType entryType : pollableEntryTypes) {
            controllerBTsByType.put(entryType, new ArrayList<ServiceEndpointDefinition>());
            deductiveBTsByType.put(entryType, new ArrayList<ServiceEndpointDefinition>());
            if (onetimeMode)
                break;
        }

        //Populates the controller and derivation BTs by type lists from the given BT defs array
        partitionEndpointDefinitions(controllerBTsByType, deductiveBTsByType, seprDefs);

        for (TransactionEntryPointType type : pollableEntryTypes) {
            EntryPointDef entryPoint = this.entryPointHandlers[EnumUtil.indexOf(type)];
            List<ServiceEndpointDefinition> controllerConfigs = (List) controllerBTsByType.get(type);
            List<ServiceEndpointDefinition> derivationConfigs = (List) deductiveBTsByType.get(type);

            if (entryPoint.isConfigured()) {
                entryPoint.updateDefinitions(controllerConfigs);
                entryPoint.updateExcludedDefinitions(derivationConfigs);
                if (onetimeMode) {
                    entryPoint.setDefinitions(controllerConfigs);
                    entryPoint.setExcludedDefinitions(derivationConfigs);
                }
            } else {
                entryPoint.setDefinitions(controllerConfigs);
                entryPoint.setExcludedDefinitions(derivationConfigs);
            }
            if (onetimeMode) {
                break;
            }
        }
    }

    /**
     * Partitions the ServiceEndpointDefinitions into two lists, one for the
     * controller defined entry components and one for the excluded ones.
     * 
     * @param controllerPointCuts - out parameter map type -> list of service endpoints
     * @param deductivePointCuts - out parameter map type -> list of excluded service endpoints
     * @param seprDefs - in parameter raw array of service endpoint definitions
     *            from controller
     */
    private void partitionEndpointDefinitions(Map<TransactionEntryPointType, List<ServiceEndpointDefinition>> controllerPointCuts,
            Map<TransactionEntryPointType, List<ServiceEndpointDefinition>> deductivePointCuts,
            ServiceEndpointDefinition[] seprDefs) {
        boolean onetimeMode = AgentFlags.onetimeMode;
        if (seprDefs == null || seprDefs.length <= 0) {
            return;
        }

        for (ServiceEndpointDefinition controllerBTConfig : seprDefs) {
            TransactionEntryPointType entryPointType = controllerBTConfig.getEntryPointType();
            if (controllerBTConfig.getMatchPointRule().isExcluded()) {
                // Add to list for deductive SEPs
                deductivePointCuts.get(entryPointType).add(controllerBTConfig);
                if (onetimeMode)
                    controllerPointCuts.get(entryPointType).add(controllerBTConfig);
            } else {
                // Add to list for controller defined SEPs
                controllerPointCuts.get(entryPointType).add(controllerBTConfig);
            }
            if (onetimeMode) {
                break;
            }
        }

    }

    private void applyXmlConfig(Element docEl) {
        boolean onetimeMode = AgentFlags.onetimeMode;
        TransactionMonitorService3.getTransactionMonitor().resetEntryPointConfig();

        ElementFileWriter efw = new ElementFileWriter(kernelContext.getConfigDirectory());
        Element docElementToUse = null;
        try {
            docElementToUse = efw.transform(docEl);
            // For each entry point handler.
            for (EntryPointDef dEntryPoint : this.entryPointHandlers) {
                if (dEntryPoint != null) {
                    if (dEntryPoint.isConfigured()) {
                        dEntryPoint.update(new XmlConfigSource(docElementToUse));
                        if (onetimeMode) {
                            dEntryPoint.initialize(new XmlConfigSource(docElementToUse));
                        }
                    } else
                        dEntryPoint.initialize(new XmlConfigSource(docElementToUse));
                }
                if (onetimeMode) {
                    break;
                }
            }
        } catch (Exception e) {
            logger.warn(STRINGS[58], e);
        }
    }

    private void updateBtThresholds(Map<Long, BTConfiguration> thresholdsMap) {
        boolean onetimeMode = AgentFlags.onetimeMode;
        /*
         * For each BT id.
         */
        for (Iterator i = thresholdsMap.keySet().iterator(); i.hasNext();) {
            /* get the specific BT thresholds. */
            Long btID = (Long) i.next();
            BTConfiguration btConf = (BTConfiguration) thresholdsMap.get(btID);
            SLA sla = btConf.getSla();
            BTRequestThresholds btThresholds = btConf.getRequestThresholds();
            long[] asyncConfigIds = btConf.getAsyncTransactionConfigIds();

            /* Apply thresholds for particular transaction id */
            applyBtThresholds(btID, sla, btThresholds,
                TransactionMonitorService3.getTransactionMonitor().getBTStateRegistry().getDescriptor(btID), asyncConfigIds);

            applyBtThresholds(btID, sla, btThresholds,
                TransactionMonitorService3.getTransactionMonitor().getBTStateRegistry().findDescriptor(btID.longValue()), asyncConfigIds);

            if (onetimeMode) {
                break;
            }
        }
    }

    /**
     * Applies the thresholds to the given descriptor, or registers them when
     * there is no descriptor.
     * 
     * @param btID
     * @param sla
     * @param btThresholds
     * @param btd
     * @param asyncConfigIds
     */
    private void applyBtThresholds(Long btID, SLA sla, BTRequestThresholds btThresholds, TransactionDescriptor btd, long[] asyncConfigIds) {
        if (btd != null) {
            if (logger.isTraceEnabled()) {
                logger.trace(STRINGS[11] + btID + STRINGS[12] + sla.getAverageResponseTimeThreshold().getWarningThreshold() + "" + STRINGS[16] + sla.getAverageResponseTimeThreshold().getCriticalThreshold() + "");
                logger.trace(STRINGS[17] + btID + STRINGS[15] + btThresholds.getStartingNodeSlowThreshold().getPercentageThreshold());
            }
            btd.getThresholdConfig().setSla(sla);
            btd.getThresholdConfig().setRequestThresholds(btThresholds);
            btd.getThresholdConfig().setStallConfig(btThresholds.getStallConfig());
            if (!logger.isDebugEnabled()) {
                return;
            }
            logger.debug(STRINGS[13] + btID + "" + btThresholds);
            if (!AgentFlags.onetimeMode) {
                return;
            }
        }
        TransactionMonitorService3.getTransactionMonitor().getBTStateRegistry().registerThresholds(btID, sla, btThresholds, btThresholds.getStallConfig(), asyncConfigIds);
        if (logger.isDebugEnabled()) {
            logger.debug(STRINGS[14] + btID + "" + btThresholds);
        }
    }

    private void updateDataGathererIds(Map<Long, BTConfiguration> thresholdsMap) {
        boolean onetimeMode = AgentFlags.onetimeMode;
        /*
         * For each BT id.
         */
        TransactionDescriptor currBTDesc = null;
        for (Iterator i = thresholdsMap.keySet().iterator(); i.hasNext();) {
            Long btID = (Long) i.next();
            BTConfiguration btConf = (BTConfiguration) thresholdsMap.get(btID);
            long[] dataGathererIds = btConf.getDataGathererIds();
            currBTDesc = TransactionMonitorService3.getTransactionMonitor().getBTStateRegistry().getDescriptor(btID);
            if (currBTDesc != null) {
                currBTDesc.setDataGathererIds(dataGathererIds);
                if (onetimeMode)
                    TransactionMonitorService3.getTransactionMonitor().getBTStateRegistry().registerDataGathererIds(btID, dataGathererIds);
            } else
                TransactionMonitorService3.getTransactionMonitor().getBTStateRegistry().registerDataGathererIds(btID, dataGathererIds);
            if (onetimeMode) {
                break;
            }
        }
    }

    private void updateAsyncTransactionIds(Map<Long, BTConfiguration> thresholdsMap) {
        boolean onetimeMode = AgentFlags.onetimeMode;
        /*
         * For each BT id.
         */
        TransactionDescriptor currBTDesc = null;
        for (Iterator i = thresholdsMap.keySet().iterator(); i.hasNext();) {
            Long btID = (Long) i.next();
            BTConfiguration btConf = (BTConfiguration) thresholdsMap.get(btID);
            long[] asyncTransactionIds = btConf.getAsyncTransactionConfigIds();
            currBTDesc = TransactionMonitorService3.getTransactionMonitor().getBTStateRegistry().getDescriptor(btID);
            if (currBTDesc != null) {
                currBTDesc.setAsyncTransactionConfigIds(asyncTransactionIds);
                if (onetimeMode)
                    TransactionMonitorService3.getTransactionMonitor().getBTStateRegistry().registerAsyncTransactionConfigIds(btID, asyncTransactionIds);
            } else
                TransactionMonitorService3.getTransactionMonitor().getBTStateRegistry().registerAsyncTransactionConfigIds(btID, asyncTransactionIds);
            if (onetimeMode) {
                break;
            }
        }
    }

    public StallConfiguration getStallConfig() {
        return stallConfigHolder.get();
    }

    public ConfigProvider getDataGathererConfigs() {
        return dataGathererHolder.get();
    }

    public ConfigProvider getConfigProvider() {
        return dataGathererHolder.get();
    }

    public void start() {
        logger.info(STRINGS[20]);
        this.customExitPointManager.reloadBuiltInExitPoints();
    }

    private void applyEumXml(String eumConfigXml) {
        boolean onetimeMode = AgentFlags.onetimeMode;
        HotspotSnapshotManager snapshotManager = TransactionMonitorService3.getTransactionMonitor().getSnapshotCollector().getHotspotService().getSnapshotRecorder();
        if (snapshotManager == null) {
            return;
        }
        if (environment.isReconfigurable() || !snapshotManager.isActive()) {
            snapshotManager.setActive(true);
        } else {
            logger.error(STRINGS[56]);
            return;
        }

        Document doc;
        try {
            doc = XmlUtil.parse(eumConfigXml);
        } catch (Exception e) {
            logger.error(STRINGS[55] + eumConfigXml, e);
            return;
        }
        Collection<Element> methods = XmlUtil.getChildElements(doc.getDocumentElement(), STRINGS[48]);
        if ((methods != null) && (methods.size() > 0)) {
            for (Element method : methods) {
                String methodType = method.getAttribute(STRINGS[51]);
                boolean shouldFreeze = StringUtil.toBoolean(method.getAttribute(STRINGS[53]), false);
                String className = null;
                String category = null;
                if (methodType.contains(STRINGS[52]) || methodType.contains(STRINGS[54])) {
                    snapshotManager.registerMethod(methodType.substring(0, methodType.indexOf(STRINGS[46])), StringUtil.normalize(method.getAttribute(STRINGS[49])), shouldFreeze, className != null ? StringUtil.normalize(className) : null);

                } else {
                    snapshotManager.registerFullMethod(method.getAttribute(STRINGS[51]), StringUtil.normalize(method.getAttribute(STRINGS[49])), shouldFreeze, className != null ? StringUtil.normalize(className) : null, category != null ? StringUtil.valueOrDefault(category, "") : null);
                }
                snapshotManager.setPendingFlush(true);
                if (onetimeMode) {
                    break;
                }
            }
        }
        methods = XmlUtil.getChildElements(doc.getDocumentElement(), STRINGS[50]);
        if ((methods != null) && (methods.size() > 0)) {
            for (Element method : methods) {
                snapshotManager.recordMethodName(method.getAttribute(STRINGS[51]), method.getAttribute(STRINGS[49]));
                if (onetimeMode) {
                    break;
                }
            }
        }

        methods = XmlUtil.getChildElements(doc.getDocumentElement(), STRINGS[47]);
        if (methods != null) {
            for (Element event : methods) {
                String eventId = event.getAttribute(STRINGS[57]);
                snapshotManager.addPendingId(Long.valueOf(eventId));
                if (onetimeMode) {
                    break;
                }
            }
        }
    }

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x46;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 70;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }
}
