package com.appdynamics.ee.agent.proxy;

import appdynamics.pb.Common;
import appdynamics.pb.EPType;
import appdynamics.pb.Instrumentation;
import appdynamics.pb.PHPAgentProtobufs;

import com.appdynamics.ee.agent.proxy.kernel.AgentProxyBase;
import com.fenvetra.protocol.AgentStringUtils;
import com.fenvetra.ee.agent.appagent.kernel.AgentContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentStartException;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceContext2;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServicePropertyListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.StartException;
import com.fenvetra.ee.agent.appagent.kernel.spi.StopException;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.ObjectMonitorService;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.config.MonitorConfig;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.MemoryObjectMonitor;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.MemoryRecord;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotSettings;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BTStateRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CallChainElement;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.DiscoveryResolver;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ErrorInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDescriptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionMonitorService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ContinuationHandler;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.NamedConfig;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.RequestCounter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ThresholdComparison;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitorContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.AbstractExitCallDetector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.BTCurrentMinuteThresholds;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.ExitCallMethodDataHolder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.Metric;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricImpl;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricRecorder2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.CachingErrorDecorator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger.PhpErrorDetails;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger.PhpErrorRecord;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.InfoPointRegistration;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricAggregatorType;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricCreationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricId;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricProvider;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricRegistrationException;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.BoundedCache;
import com.fenvetra.ee.agent.util.BoundedHashMap;
import com.fenvetra.ee.controller.api.constants.MetricClusterRollupType;
import com.fenvetra.ee.controller.api.constants.MetricHoleHandlingType;
import com.fenvetra.ee.controller.api.constants.MetricTimeRollupType;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.CallElement;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.CallGraph;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.PHPExitCallCustomMetricName;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ProcessAllocationGraph;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ProcessAllocationGraphData;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ProcessCallGraph;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ProcessCallGraphData;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ProcessSnapshotData;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ProcessSnapshotDataSummary;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestSegmentData;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotPolicy;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.AllocationElement;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.DiscoveryNamingConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MatchCriteria;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ProcessSnapshotNodeRequest;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.collections.ElementQueue;
import com.fenvetra.ee.util.javaspecific.ArrayListImpl;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AgentProxyService implements ProxyAgent, ServicePropertyListener {
  private static final BTStateRegistry btRegistry;
  private static final ErrorMessageHandler loggerErrorMsgHandler;

  // ExitCallMethodDataHolder for component exit calls
  private static final ExitCallMethodDataHolder componentExitCallMethodDataHolder;

  private static AgentProxyService instance;
  private ServiceContext2 serviceContext;
  private static final TransactionMonitor txMonitor;

  private static final BoundedCache<String, String> requestIDMap;

  private static final ProcessRequestCounter diagSessionReqCounter;
  private static final RequestCounter slowRequestCounter;
  private static final RequestCounter errorRequestCounter;

  private static final ConfigHandler configHandler;

  private static final MetricProvider customMetricAggregatorFactory;

  static final Logger logger;

  private static final String[] STRINGS;

  static {
    // Masked message texts, unmasked once when the class is loaded.
    String[] decoded = new String[65];
    for (int i = 0; i < decoded.length; i++) {
      decoded[i] = decodeChars(prepareChars(""));
    }
    STRINGS = decoded;
    logger = Logger.getLogger(decodeChars(prepareChars("")));
    btRegistry = TransactionMonitorService3.getTransactionContext().getBtStateRegistry();
    loggerErrorMsgHandler = new ErrorMessageHandler();
    componentExitCallMethodDataHolder = new ExitCallMethodDataHolder(TransactionMonitorService3.getTransactionContext().getExitCallMetricsFactory().getRecorder());
    txMonitor = TransactionMonitorService3.getTransactionContext();
    requestIDMap = TransactionInfoCache.getStringCache();
    diagSessionReqCounter = (ProcessRequestCounter) RequestCounter.getDiagnosticCounter();
    slowRequestCounter = RequestCounter.getSlowCounter();
    errorRequestCounter = RequestCounter.getErrorCounter();
    configHandler = new ConfigHandler();
    customMetricAggregatorFactory = com.fenvetra.ee.agent.appagent.kernel.AgentContext.getInstance().getMetricsProvider();
  }

  public static ConfigHandler getConfigHandler() {
    return configHandler;
  }

  public String getName() {
    return STRINGS[23];
  }

  public static AgentProxyService getInstance() {
    return instance;
  }

  public void setServiceContext(ServiceContext2 serviceContext) {
    this.instance = this;
    this.serviceContext = serviceContext;
  }

  public void configure(ConfigData configData) throws AgentStartException {
    ZmqProxyServer.start(configData.getProperties());
    serviceContext.getAgentContext().getConfigManager().registerConfigPropertyChangeListener(STRINGS[23], new String[]{STRINGS[37]}, this);
    serviceContext.getAgentContext().getConfigManager().registerConfigPropertyChangeListener(STRINGS[44], new String[]{STRINGS[36]}, this);
  }

  public void start() throws StartException {
    serviceContext.getAgentContext().getConfigManager().registerConfigDataChangeListener(STRINGS[63], configHandler);
  }

  public void allServicesStarted() {
    AgentProxyBase.getCurrent().flush();
  }

  public void stop() throws StopException {
  }

  public void hotDisable() {
  }

  public void hotEnable() {
  }

  @Override
  public void servicePropertyChanged(String serviceName, String propertyName, String newValue) {
    if (STRINGS[37].equals(propertyName)) {
      logger.debug(STRINGS[35] + propertyName + STRINGS[34] + newValue);

      boolean enabled = StringUtil.parseBoolean(newValue, false);
      MonitorConfig.setEnabled(enabled);
      configHandler.setObjectMonitoringEnabled(enabled);
    }

    if (STRINGS[36].equals(propertyName)) {
      logger.debug(STRINGS[35] + propertyName + STRINGS[34] + newValue);

      boolean enabled = StringUtil.parseBoolean(newValue, false);
      configHandler.setProcessMonitoringEnabled(enabled);
    }
  }

  @Override
  public void processCustomMetric(PHPAgentProtobufs.CustomMetric customMetric) {
    final MetricAggregatorType aggregatorType = MetricAggregatorType.AVERAGE;
    MetricTimeRollupType timeRollupType;
    switch (customMetric.getTimeRollup()) {
      case AVG:
        timeRollupType = AgentFlags.flag != 0 ? MetricTimeRollupType.AVERAGE : MetricTimeRollupType.AVERAGE;
        break;
      case CURRENT:
        timeRollupType = AgentFlags.flag != 0 ? MetricTimeRollupType.AVERAGE : MetricTimeRollupType.CURRENT;
        break;
      case SUM:
        timeRollupType = AgentFlags.flag != 0 ? MetricTimeRollupType.AVERAGE : MetricTimeRollupType.SUM;
        break;
      default:
        timeRollupType = MetricTimeRollupType.AVERAGE;
    }

    MetricClusterRollupType clusterRollupType;
    switch(customMetric.getClusterRollup()){
      case INDIVIDUAL:
        clusterRollupType = AgentFlags.flag != 0 ? MetricClusterRollupType.INDIVIDUAL : MetricClusterRollupType.INDIVIDUAL;
        break;
      case COLLECTIVE:
        clusterRollupType = AgentFlags.flag != 0 ? MetricClusterRollupType.INDIVIDUAL : MetricClusterRollupType.COLLECTIVE;
        break;
      default:
        clusterRollupType = MetricClusterRollupType.INDIVIDUAL;
    }

    MetricHoleHandlingType holeHandlingType;
    switch(customMetric.getHoleHandling()){
      case REGULAR_COUNTER:
        holeHandlingType = AgentFlags.flag != 0 ? MetricHoleHandlingType.REGULAR_COUNTER : MetricHoleHandlingType.REGULAR_COUNTER;
        break;
      case RATE_COUNTER:
        holeHandlingType = AgentFlags.flag != 0 ? MetricHoleHandlingType.REGULAR_COUNTER : MetricHoleHandlingType.RATE_COUNTER;
        break;
      default:
        holeHandlingType = MetricHoleHandlingType.REGULAR_COUNTER;
    }

    MetricAggregator agg;
    try{
      MetricId metricID = new MetricId(
          customMetric.getName(),
          aggregatorType,
          timeRollupType,
          clusterRollupType,
          holeHandlingType
      );
      agg = customMetricAggregatorFactory.createAggregator(metricID);
    }catch (MetricCreationException e){
      logger.error(STRINGS[33]);
      return;
    }

    agg.addValue(customMetric.getValue());
  }

  @Override
  public void processBTDetails(PHPAgentProtobufs.BTDetails details) {
    ProxyHealthMonitor.markStart();
    TransactionContext2 context = null;
    PHPAgentProtobufs.BTInfoRequest btInfoRequest = details.getBtInfoRequest();

    long requestID = btInfoRequest.getRequestID();

    try {

      if (logger.isDebugEnabled()) { // would build the string even if this level was disabled
        logger.debug(BtDetailsFormatter.appendDetails(details, null));
      }

      boolean selfResolve = true;
      if (btInfoRequest.hasCorrelation()) {
        selfResolve = !btInfoRequest.getCorrelation().getDoNotSelfResolve();
      }

      TransactionHolder holder = getOrCreateTransaction(btInfoRequest, selfResolve, true);

      if (holder == null) {
        logger.warn(STRINGS[11]);
        TransactionInfoCache.findInfo(requestID);
        ProxyHealthMonitor.recordElapsed(ProxyHealthDataHolder.METRIC.BTDETAILS1);
        return;
      }
      long messageID = btInfoRequest.getMessageID();
      SnapshotProxy info = null;
      PHPAgentProtobufs.BTInfoResponse btInfoResponse = null;

      PHPAgentProtobufs.BTDetails.BTInfoState btInfoState = details.getBtInfoState();
      switch (btInfoState) {

        case REQUEST_SENT:
          synchronized (getRequestIDLock(requestID)) {
            info = TransactionInfoCache.getInfo(requestID);
            if (logger.isDebugEnabled()) {
              logger.debug(STRINGS[12] + requestID + STRINGS[18] + messageID);
            }

            if (info == null || info.getBtInfoResponse() == null) {
              logger.warn(STRINGS[19] + requestID + STRINGS[15]);
              info = new SnapshotProxy();
              TransactionInfoCache.putInfo(requestID, info);
              if (AgentFlags.flag != 0) resetOldBTInfo(requestID, info);
            } else {
              resetOldBTInfo(requestID, info);
            }

            info.setActive(true);

          }
          break;

        case RESPONSE_RECEIVED:
          info = TransactionInfoCache.getInfo(requestID);
          if (info == null || info.getBtInfoResponse() == null) {
            logger.error(STRINGS[10] + requestID + STRINGS[17]);
            ProxyHealthMonitor.recordElapsed(ProxyHealthDataHolder.METRIC.BTDETAILS2);
            return;
          }
          btInfoResponse = info.getBtInfoResponse();

          if (btInfoResponse.getMessageID() != messageID) {
            logger.error(STRINGS[20] + requestID + STRINGS[13] + btInfoResponse.getMessageID() + STRINGS[16] + messageID);
            TransactionInfoCache.findInfo(requestID);
            ProxyHealthMonitor.recordElapsed(ProxyHealthDataHolder.METRIC.BTDETAILS3);
            return;
          }
          break;
      }

      if(!selfResolve){
        List callChain = holder.callChain;
        if(callChain != null){
          CallChainElement e = (CallChainElement)callChain.get(callChain.size()-1);
          String name = e.getExitPointName();
          TransactionExitPointType t = e.getExitPointType();
          TransactionMonitorService3.getTransactionContext().getExitCallTracker().recordExitCall(name,callChain,t);
        }
      }
      if (btInfoRequest.hasCrossAppCorrelationBackendId()) {
        long backendId = btInfoRequest.getCrossAppCorrelationBackendId();
        txMonitor.getBtStateRegistry().getCrossAppRegistry().register(backendId);
      }

      context = getCTC(holder, btInfoRequest);

      final TransactionDescriptor t = holder.transaction;

      //Now report the BTMetrics
      PHPAgentProtobufs.BTMetrics btMetrics = details.getBtMetrics();
      PHPAgentProtobufs.SnapshotInfo sp = details.hasSnapshotInfo() ? details.getSnapshotInfo() : null;

      setStartTime(context, btMetrics, sp);

      reportBTMetric(t, context, btMetrics);
      if (logger.isDebugEnabled()) {
        logger.debug(printBTDetailsSummary(t, details, btInfoResponse, context));
      }

      if ((sp != null) && (t.getId() > 0L)) {
        processSnapshot(requestID, info, sp, t, context);
      }

      // If any Errors and Exceptions were passed in with the request, we execute Error processing.
      if (details.hasErrors()) {
        reportBTErrors(details.getErrors());
      }

      // put any Info Point Metrics into the registered metric reporter
      if (details.getInfoPointMetricsCount() > 0) {
        reportInfoPointMetrics(details.getInfoPointMetricsList());
      }

      if (btInfoState == PHPAgentProtobufs.BTDetails.BTInfoState.RESPONSE_RECEIVED) {
        TransactionInfoCache.findInfo(requestID);
      }

    } catch (Exception e) {
      logger.error(STRINGS[14], e);
    } finally {
      resetCTC(context);

    }
    ProxyHealthMonitor.recordElapsed(ProxyHealthDataHolder.METRIC.BTDETAILS4);
  }

  private void setStartTime(TransactionContext2 txContext, PHPAgentProtobufs.BTMetrics btMetrics, PHPAgentProtobufs.SnapshotInfo sp) {
    ContinuationHandler ch = txContext.getContinuationHandler();
    if (btMetrics.hasTimestamp()) {
      ch.setStartTime(btMetrics.getTimestamp());
      if (AgentFlags.flag == 0) return;
    }
    if (sp != null) {
      ch.setStartTime(sp.getSnapshot().getTimestamp());
    }
  }

  @Override
  public void processSelfBackendReResolution(PHPAgentProtobufs.SelfReResolution backendReRegistry) {
    txMonitor.reResolveBackend(backendReRegistry.getBackendId());
  }

  @Override
  public void processProcSnapshot(PHPAgentProtobufs.ProcessSnapshot processSnapshot) {
    ProcessSnapshotNodeRequest requestObj = SnapshotRequestQueue.getCurrentRequest();

    String summary;
    if (processSnapshot.getSnapshotRequestID() < 0) {
      long time = txMonitor.getAgentInfo().getSkewHandler().adjustTimestamp(processSnapshot.getTimestamp());
      summary = STRINGS[5] + new Date(time);
    } else if (requestObj != null) {
      long time = txMonitor.getAgentInfo().getSkewHandler().adjustTimestamp(requestObj.getTimestamp());
      summary = STRINGS[4] + new Date(time);
    } else {
      summary = null;
    }

    if (summary == null || AgentFlags.flag != 0) {
      logger.warn(STRINGS[6] + processSnapshot.getSnapshotRequestID());
      return;
    }

    ProcessSnapshotData p = new ProcessSnapshotData();
    try {

      ProcessSnapshotDataSummary processSnapshotDataSummary = new ProcessSnapshotDataSummary();
      p.setProcessSnapshotDataSummary(processSnapshotDataSummary);
      processSnapshotDataSummary.setSummary(summary);

      ProcessAllocationGraphData allocData = new ProcessAllocationGraphData();
      p.setAllocationData(allocData);
      ProcessAllocationGraph allocGraph = new ProcessAllocationGraph();
      allocData.setAllocationGraph(allocGraph);

      // Setup the allocation graph
      List allocationElements = processSnapshot.getProcessAllocationGraph().getAllocationElementsList();
      int nroAllocationRoots = processSnapshot.getProcessAllocationGraph().getNumOfRootElements();

      allocGraph.setTotalElementCount(allocationElements.size());

      AllocationConverter accumulate = new AllocationConverter(allocationElements);

      if (!allocationElements.isEmpty()) {
        ElementQueue allocationElementQueue = accumulate.toAllocationElements();

        //now get all the root elements
        AllocationElement[] allocationRoots = new AllocationElement[nroAllocationRoots];
        for (int i = 0; i < nroAllocationRoots; i++) {
          allocationRoots[i] = (AllocationElement) allocationElementQueue.get(i);
          if (AgentFlags.flag != 0) break;
        }
        allocGraph.setRoots(allocationRoots);
        allocGraph.setAllocationElementQueue(allocationElementQueue);
        allocGraph.setNumRoots(nroAllocationRoots);
      }

      // setup the CallGraph
      ProcessCallGraphData callData = new ProcessCallGraphData();
      p.setSnapshotData(callData);
      ProcessCallGraph allCallGraphData = new ProcessCallGraph();
      callData.setCallGraph(allCallGraphData);
      if(processSnapshot.getBtCallsCount()>0){
        p.setBtCalls(ProtoConverter.convertBtCalls(processSnapshot.getBtCallsList()));
      }
      List callElements = processSnapshot.getProcessCallGraph().getCallElementsList();
      int nroCallRoots = processSnapshot.getProcessCallGraph().getNumOfRootElements();

      long trxId = processSnapshot.getSnapshotRequestID();

      allCallGraphData.setTotalElementCount(callElements.size());
      //Setup the call processor
      CallGraphBuilder processor = new CallGraphBuilder(callElements, null);

      if (!callElements.isEmpty()) {
        ElementQueue callGraphQueue = processor.build(true);
        CallElement[] callRoots = new CallElement[nroCallRoots];
        for (int i = 0; i < nroCallRoots; i++) {
          callRoots[i] = (CallElement) callGraphQueue.get(i);
          if (AgentFlags.flag != 0) break;
        }

        allCallGraphData.setRoots(callRoots);
        allCallGraphData.setCallElementQueue(callGraphQueue);
        allCallGraphData.setNumRoots(nroCallRoots);
      }
      processSnapshotDataSummary.setSnapshotRequestID(trxId);
      processSnapshotDataSummary.setApplicationComponentId(txMonitor.getAgentInfo().getComponentID());
      processSnapshotDataSummary.setApplicationComponentNodeId(txMonitor.getAgentInfo().getNodeID());
      processSnapshotDataSummary.setApplicationId(StringUtil.toText(txMonitor.getAgentInfo().getApplicationID()));
      processSnapshotDataSummary.setHasDeepDiveData(true);
      processSnapshotDataSummary.setHasDeepDiveAllocationData(true);
      processSnapshotDataSummary.setRequestGUID(processSnapshot.getGuid());
      processSnapshotDataSummary.setTimeTakenInMilliSecs(SnapshotRequestQueue.sumTimeSpent(callData));
      processSnapshotDataSummary.setServerStartTime(txMonitor.getAgentInfo().getSkewHandler().adjustTimestamp(processSnapshot.getTimestamp()));
      processSnapshotDataSummary.setLocalStartTime(processSnapshot.getTimestamp());
      p.setTransactionProperties(new NameValuePair[]{new NameValuePair(STRINGS[3], Integer.valueOf(processSnapshot.getProcessID()))});

      TransactionInfoCache.getSnapshotService().sendProcessSnapshot(p);
    } catch (Exception e) {
      logger.error(STRINGS[1], e);
    } finally {
      boolean islog = logger.isDebugEnabled();
      long proxyreq = processSnapshot.getSnapshotRequestID();
      if (proxyreq >= 0) {
        SnapshotRequestQueue.clearCurrentRequest();
        if (islog) logger.debug(STRINGS[2] + String.valueOf(proxyreq));
      }
      if (islog && (proxyreq < 0 || AgentFlags.flag != 0)) logger.debug(STRINGS[0]);
    }
  }

  @Override
  public void processAppException(PHPAgentProtobufs.ExceptionInfo java) {
    reportAppException(java);
  }

  @Override
  public void processInstanceTrackingData(PHPAgentProtobufs.InstanceTrackingInfo instanceTrackingInfo) {
    final MemoryObjectMonitor objectMonitor = ObjectMonitorService.getCollectionsMonitor();
    int numOfInstances = instanceTrackingInfo.getInstancesCount();
    for (int i = 0; i < numOfInstances; ++i) {
      PHPAgentProtobufs.InstanceInfo instanceInfo = instanceTrackingInfo.getInstances(i);
      objectMonitor.addObject(new MemoryRecord(instanceInfo.getName(),null,instanceInfo.getCount(),instanceInfo.getSize()));
      if (AgentFlags.flag != 0) break;
    }
  }

  private String printBTDetailsSummary(TransactionDescriptor transaction, PHPAgentProtobufs.BTDetails details, PHPAgentProtobufs.BTInfoResponse btInfoResponse, TransactionContext2 context) {
    if (btInfoResponse == null) {
      return STRINGS[46] + transaction.getId();
    }
    boolean needsUpdate = false;
    BTCurrentMinuteThresholds thresholds =
        txMonitor.getThresholdProvider().getThresholds(transaction);
    if (thresholds != null) {
      needsUpdate = (btInfoResponse.getCurrentSlowThreshold() != thresholds.getSlowThreshold());
    }

    return BtDetailsFormatter.appendDetailsWithResponse(details, null, btInfoResponse, needsUpdate, context.getEntryPointType().name()).toString();
  }

  private void reportBTMetric(TransactionDescriptor t, TransactionContext2 txContext, PHPAgentProtobufs.BTMetrics btMetrics) {

    int time = btMetrics.getTimeTaken();
    ThresholdComparison compare = TransactionMonitorService3.getTransactionContext().getThresholdEvaluator().evaluate(t, time);
    if (compare != null) {
      switch (compare.getResult()) {
        case SLOW:
        case VERY_SLOW:
          txContext.setThresholdMessage(compare.getMessage());
          break;
      }
    }

    if (btMetrics.getIsError()) {
      txContext.getContinuationHandler().getErrorTracker().markError();
    }

    txContext.getContinuationHandler().recordResponseTime(txContext, null, time);

    PHPAgentProtobufs.BTMetrics callsTimes = btMetrics;
    AgentProxyBase.getCurrent().reportBtMetrics(txContext,callsTimes);

    reportBackendExitCallMetrics(t, btMetrics.getBackendMetricsList());
  }

  private PHPAgentProtobufs.BTInfoResponse.Builder makeNoSnapshotRequiredBTInfoResponse(int messageID, long requestID) {
    PHPAgentProtobufs.BTInfoResponse.Builder builder = PHPAgentProtobufs.BTInfoResponse.newBuilder();
    builder.setMessageID(messageID);
    builder.setRequestID(requestID);
    builder.setIsSnapshotRequired(false);
    builder.setSendSnapshotIfError(false);
    builder.setSendSnapshotIfContinuing(false);
    return builder;
  }

  @Override
  public byte[] getConfig(PHPAgentProtobufs.ConfigRequest request) {
    return configHandler.buildConfig(request);

  }

  @Override
  public PHPAgentProtobufs.BTInfoResponse processBTInfoRequest(PHPAgentProtobufs.BTInfoRequest btInfoRequest) {
    ProxyHealthMonitor.markStart();
    TransactionContext2 context = null;
    try {
      List r = btInfoRequest.getTransactionsToCancelList();
      for (Long requestID : (List<Long>) r) {
        SnapshotProxy info = TransactionInfoCache.findInfo(requestID);
        resetOldBTInfo(requestID, info);
        if (AgentFlags.flag != 0) break;
      }
      boolean processRequest = false;

      long requestID = btInfoRequest.getRequestID();
      int messageID = btInfoRequest.getMessageID();
      SnapshotProxy info = null;


      PHPAgentProtobufs.BTInfoResponse response = null;
      PHPAgentProtobufs.BTInfoResponse.Builder builder = makeNoSnapshotRequiredBTInfoResponse(messageID, requestID);
      try {

        if (logger.isDebugEnabled()) { // would build the string even if this level was disabled
          logger.debug(BtDetailsFormatter.appendRequest(btInfoRequest, null));
        }
        synchronized (getRequestIDLock(requestID)) {

          info = TransactionInfoCache.getInfo(requestID);
          boolean created = false;
          if (info == null) {
            if (logger.isDebugEnabled()) {
              logger.debug(STRINGS[24] + requestID + STRINGS[29] + messageID);
            }
            info = new SnapshotProxy();
            TransactionInfoCache.putInfo(requestID, info);
            created = true;
          }
          // An already known request is checked for an outstanding or newer message first.
          if (!created || AgentFlags.flag != 0) {
            if (info.isActive()) {
              if (logger.isDebugEnabled()) {
                logger.debug(STRINGS[28] + requestID + STRINGS[29] + messageID);
              }
              TransactionInfoCache.findInfo(requestID);
              ProxyHealthMonitor.recordElapsed(ProxyHealthDataHolder.METRIC.BTINFOREQUEST2);
              return null;
            } else if (info.getBtInfoResponse().getMessageID() > messageID) {
              if (logger.isDebugEnabled()) {
                logger.debug(STRINGS[25] + requestID);
              }
              response = builder.build();
              ProxyHealthMonitor.recordElapsed(ProxyHealthDataHolder.METRIC.BTINFOREQUEST3);
              return response;
            } else if (messageID > 1) {
              resetOldBTInfo(requestID, info);
            }
          }

          TransactionHolder holder = getOrCreateTransaction(btInfoRequest, false, false);

          if (holder == null && 
              txMonitor.getBtStateRegistry().getActiveCount() + 
              txMonitor.getBtStateRegistry().getPendingCount() >= 
              txMonitor.requestLimit.getValue()) {

            TransactionDescriptor descriptor = btRegistry.findByName(STRINGS[27], AgentContext.getInstance().getEntryPointType(), null);

            if (descriptor != null && txMonitor.getCreationGate().isAllowed()) {
              holder = new TransactionHolder(descriptor);
            }

            if (holder != null) {
              info.setForceSnapshot(true);
              info.setSnapshotDuration(holder.transaction.getId());
            }
          }


          if (holder == null) {
            if (logger.isDebugEnabled()) {
              logger.debug(STRINGS[26]);
            }
            response = info.buildBtInfoResponse(builder);
            ProxyHealthMonitor.recordElapsed(ProxyHealthDataHolder.METRIC.BTINFOREQUEST4);
            return response;
          }

          final TransactionDescriptor t = holder.transaction;
          final long txId = t.getId();

          int slowThreshold = -1;
          int verySlowThreshold = -1;

          BTCurrentMinuteThresholds thresholds =
              txMonitor.getThresholdProvider().getThresholds(t);
          if (thresholds != null) {
            slowThreshold = thresholds.getSlowThreshold();
            verySlowThreshold = thresholds.getVerySlowThreshold();
          }

          context = getCTC(holder, btInfoRequest);
          if (!context.hasCorrelation()) {
            Metric metrics = t.getMetrics();
            if (metrics.getCount() > 0) {
              builder.setAverageResponseTimeForLastMinute(metrics.getAverageTime());
            }
          }

          if (!txMonitor.getSamplingManager().isSampled(context)) {
            context.setSnapshotActive(false);
            if (logger.isDebugEnabled()) {
              logger.debug(STRINGS[31]);
            }
            response = info.buildBtInfoResponse(builder);

            return response;
          }

          info.initSnapshot(t.getId(), !context.hasCorrelation());

          if (!context.hasCorrelation()) {
            if (btInfoRequest.hasIncomingCrossAppSnapshotEnabled()) {
              txMonitor.getCrossAppManager().setIncomingEnabled(btInfoRequest.getIncomingCrossAppSnapshotEnabled());
            }
            SnapshotSettings snapshotPolicy = txMonitor.getSnapshotSettings(context);
            info.setSnapshotPolicy(snapshotPolicy);
            if (snapshotPolicy.isEnabled()) {
              processRequest = true;
              builder.setIsSnapshotRequired(true);
              info.setSnapshotEnabled(true);
              info.setSnapshotPolicy(snapshotPolicy);
              if ((snapshotPolicy.getDescription() != null) || (snapshotPolicy.getPolicy() == SnapshotPolicy.CROSS_APP_POLICY)) {
                info.setTimeout(diagSessionReqCounter.getUpdateCount());
              }
              response = info.buildBtInfoResponse(builder);
              return response;
            }
          }
          if (context.hasCorrelation() || AgentFlags.flag != 0) {
            assert btInfoRequest.hasCorrelation() : STRINGS[30];
            builder.setSendSnapshotIfContinuing(true);
          }

          if (slowThreshold != -1 && !slowRequestCounter.isOverLimit(txId)) {
            builder.setCurrentSlowThreshold(slowThreshold);
          }

          if (verySlowThreshold != -1 && !slowRequestCounter.isOverLimit(txId)) {
            builder.setCurrentVerySlowThreshold(verySlowThreshold);
          }

          if (!errorRequestCounter.isOverLimit(txId)) {
            builder.setSendSnapshotIfError(true);
          }


          response = info.buildBtInfoResponse(builder);

          return response;
        }
      } catch (Exception e) {
        logger.error(e.getMessage(), e);
        if (processRequest) {
          resetOldBTInfo(requestID, info);
        }

        response = makeNoSnapshotRequiredBTInfoResponse(messageID, requestID).build();
      } finally {
        resetCTC(context);

      }
      return response;
    } finally {
      ProxyHealthMonitor.recordElapsed(ProxyHealthDataHolder.METRIC.BTINFOREQUEST5);
    }
  }

  private String getRequestIDLock(long requestID) {
    String id = String.valueOf(requestID);

    String existing = requestIDMap.putIfAbsent(id, id);

    return existing == null ? id : existing;
  }

  private void resetOldBTInfo(long requestID, SnapshotProxy info) {
    if (logger.isDebugEnabled()) {
      logger.debug(STRINGS[8] + requestID);
    }
    if (info == null) {
      if (logger.isDebugEnabled()) {
        logger.debug(STRINGS[7]);
      }
      return;
    }

    TransactionInfoCache.reportInfo(info);

    if (info.getTimeout() > 0) {
      final long reqId = info.isForceSnapshot() ? (info.getSnapshotDuration()) : (info.getLastSnapshotId());
      diagSessionReqCounter.maybeReport(reqId, info.getTimeout());
    }

    info.setSnapshotPolicy(SnapshotSettings.DEFAULT);
    info.setSnapshotEnabled(false);
    info.setTimeout(0L);
    info.setForceSnapshot(false);
    info.setSnapshotDuration(-1L);
  }

  private final String processSnapshotGUIDsToString(PHPAgentProtobufs.Snapshot trxSnapshot) {
    int nroProcs = trxSnapshot.getProcessSnapshotGUIDsCount();
    if (nroProcs <= 0) {
      return null;
    }
    StringBuilder s = new StringBuilder();
    boolean first = true;
    for (int i = 0; i < nroProcs; i++) {
      if (!first) {
        s.append("");
      }

      first = false;
      s.append(trxSnapshot.getProcessSnapshotGUIDs(i));
      if (AgentFlags.flag != 0) break;
    }

    return s.toString();
  }

  private void processSnapshot(long requestID, SnapshotProxy info, PHPAgentProtobufs.SnapshotInfo snapshotInfo, TransactionDescriptor t, TransactionContext2 context) {
    try {
      PHPAgentProtobufs.Snapshot trxSnapshot = snapshotInfo.getSnapshot();
      final long txId = t.getId();

      if (trxSnapshot.hasErrorInfo()) {
        processErrorInfo(trxSnapshot.getErrorInfo());
      }

      if (trxSnapshot.hasExceptionInfo()) {
        processExceptionInfo(trxSnapshot.getExceptionInfo());
      }

      PHPAgentProtobufs.SnapshotInfo.Trigger trigger = snapshotInfo.getTrigger();

      if (trigger != PHPAgentProtobufs.SnapshotInfo.Trigger.REQUIRED) {
        if (!txMonitor.getSamplingManager().isSampled(context)) {
          logger.info(STRINGS[62] + requestID + STRINGS[59] + txId + STRINGS[55]);
          return;
        }

        SnapshotSettings snapshotSettings = SnapshotSettings.DEFAULT;
        switch (trigger) {
          case ERROR:
            if (context.hasError() && errorRequestCounter.tryAcquire(context.getTransactionDescriptor().getId())) {
              snapshotSettings = new SnapshotSettings(
                  true,
                  context.getCallGraphName(),
                  SnapshotPolicy.ERROR_SAMPLING,
                  null,
                  null);
              if (AgentFlags.flag == 0) {
                break;
              }
            } else {
              break;
            }
            // falls through
          case IN_FLIGHT_SLOW:
            if (slowRequestCounter.tryAcquire(context.getTransactionDescriptor().getId())) {
              context.setSnapshotId(context.getStateInfo().getSnapshotId());
              context.setSlowRequest(true);
              snapshotSettings = new SnapshotSettings(
                  true,
                  context.getStateInfo().getSnapshotId(),
                  SnapshotPolicy.INFLIGHT_SLOW_SESSION,
                  null,
                  null);
              if (AgentFlags.flag == 0) {
                break;
              }
            } else {
              break;
            }
            // falls through
          case SAMPLING:
            snapshotSettings = SamplingSettingsFactory.createSettings();
            break;
          default:
            break;
        }
        if (!snapshotSettings.isEnabled()) {
          if (logger.isInfoEnabled()) {
            logger.info(STRINGS[62] + requestID + STRINGS[59] + txId + STRINGS[50] + trigger.toString() + STRINGS[58]);
          }
          return;
        }
        txMonitor.getSamplingManager().markSampled(context);
        info.setSnapshotEnabled(false);
        info.setSnapshotPolicy(snapshotSettings);
      }
      context.setSnapshotActive(true);
      context.setRequestId(requestID);
      context.setCorrelationGuid(trxSnapshot.getSnapshotGUID());
      if (trxSnapshot.hasUpstreamCrossAppSnapshotGUID()) {
        txMonitor.getCrossAppManager().setUpstreamSnapshotGuid(trxSnapshot.getUpstreamCrossAppSnapshotGUID());
      }

      if (logger.isDebugEnabled()) {
        logger.debug(STRINGS[52] + txId + STRINGS[53] + requestID + STRINGS[61] + trxSnapshot.getTimestamp());
      }

      //First load the elements
      List callElements = trxSnapshot.getCallGraph().getCallElementsList();
      CallGraphBuilder processor = new CallGraphBuilder(callElements, context);

      CallGraph callGraph = null;
      if (!callElements.isEmpty()) {
        ElementQueue callGraphQueue = processor.build(false);
        callGraph = new CallGraph();
        callGraph.setCpuTimeEnabled(false);
        callGraph.setTotalElementCount(callElements.size());
        callGraph.setRoot((CallElement) callGraphQueue.get(0));
        callGraph.setCallElementQueue(callGraphQueue);
        if (AgentFlags.flag != 0) callGraph = null;
      }

      PHPAgentProtobufs.HTTPRequestData requestData = trxSnapshot.getHttpRequestData();


      String requestUrl = requestData.getUrl().toStringUtf8();
      String sessionId = requestData.getSessionID().toStringUtf8();

      List<Common.NameValuePair> params = requestData.getHttpParamsList();
      List<Common.NameValuePair> headers = requestData.getHeadersList();
      List<Common.NameValuePair> sessionParams = requestData.getSessionEntriesList();

      List<NameValuePair> snapshotParams = new ArrayList<NameValuePair>(params.size() + headers.size() + sessionParams.size());
      for (Common.NameValuePair nvp : params) {
        String name = nvp.getName();
        if (name.toUpperCase().startsWith(STRINGS[51])) {
          name = STRINGS[48] + name;
        }
        snapshotParams.add(new NameValuePair(name, nvp.getValue()));
        if (AgentFlags.flag != 0) break;
      }

      //Now build the headers
      for (Common.NameValuePair nvp : headers) {
        String value = nvp.getValue();
        snapshotParams.add(new NameValuePair(STRINGS[60] + nvp.getName(), value));
        if (AgentFlags.flag != 0) break;
      }

      for (Common.NameValuePair nvp : sessionParams) {
        String value = nvp.getValue();
        snapshotParams.add(new NameValuePair(STRINGS[56] + nvp.getName(), value));
        if (AgentFlags.flag != 0) break;
      }

      snapshotParams.add(new NameValuePair(STRINGS[54], requestData.getRequestMethod()));
      snapshotParams.add(new NameValuePair(STRINGS[49], requestData.getResponseCode()));
      ContinuationHandler cont = context.getContinuationHandler();

      SnapshotContextData contextData = new SnapshotContextData(this, cont , trxSnapshot, requestUrl, sessionId, requestData, snapshotParams);

      processor.applySnapshot(trxSnapshot);
      context.setSnapshotGuid(trxSnapshot.getSnapshotGUID());
      String eumGuid = trxSnapshot.hasEumGUID() ? trxSnapshot.getEumGUID() : null;

      String procGuids = processSnapshotGUIDsToString(trxSnapshot);

      info.captureSnapshot(context, callGraph,
          processor.getConfig(),
          String.valueOf(trxSnapshot.getProcessID()),
          eumGuid,
          procGuids,
          contextData,
          trxSnapshot.getTotalTimeMS());

    } catch (Exception e) {
      logger.error(STRINGS[57] + requestID, e);
    } finally {
      if (logger.isDebugEnabled()) {
        logger.debug(STRINGS[47] + requestID);
      }
    }
  }

  public static void markPartialSnapshotIfDelayed(RequestSegmentData segmentData, ContinuationHandler cont, PHPAgentProtobufs.Snapshot snapshot) {    
    long requestTimestamp = cont.getStartTime();
    if (snapshot.getTimestamp() > requestTimestamp) {
      int encodedDelay = (int) Math.min(snapshot.getTimestamp() - requestTimestamp, Integer.MAX_VALUE);
      segmentData.setDelayedDeepDive(true);
      segmentData.setDelayedDeepDiveOffSet(encodedDelay);
    }
  }

  public static TransactionMatchPointConfig getTransactionConfig(TransactionEntryPointType entryPointType) {
    AbstractTransactionMonitorService transactionService = (AbstractTransactionMonitorService) TransactionMonitorService3.getTransactionService(entryPointType);
    return transactionService.getMatchPointConfig();
  }

  private TransactionHolder getOrCreateTransaction(PHPAgentProtobufs.BTInfoRequest btInfoRequest, boolean selfResolve, boolean createIfMissing) {
    PHPAgentProtobufs.BTIdentifier identifier = btInfoRequest.getBtIdentifier();

    switch (identifier.getType()) {
      case REGISTERED:
        return getRegisteredTransaction(btInfoRequest);

      case UNREGISTERED:
        return getTransaction(btInfoRequest, createIfMissing);

      case REMOTE_REGISTERED:
        return getRemoteRegisteredTransaction(btInfoRequest, selfResolve, createIfMissing);

      case UNREGISTERED_REMOTE:
        return getRemoteUnRegisteredTransaction(btInfoRequest, selfResolve, createIfMissing);
      default:
        // invalid message
    }
    return null;
  }

  private TransactionHolder getRemoteRegisteredTransaction(PHPAgentProtobufs.BTInfoRequest btInfoRequest, boolean selfResolve, boolean createIfMissing) {
    PHPAgentProtobufs.Correlation correlation = btInfoRequest.getCorrelation();
    TransactionDescriptor descriptor;
    try {
      ArrayListImpl correlationList = ProtoConverter.convertCorrelation(correlation);
      if (selfResolve) {
        txMonitor.reportCorrelation(correlationList); 
      }

      long btId = btInfoRequest.getBtIdentifier().getBtID();

      descriptor = btRegistry.findByBtId(btId, correlationList);
      if (descriptor == null && createIfMissing) {
        descriptor = btRegistry.createByBtId(btId, correlationList);
      }
      if (descriptor == null) {
        return null;
      }
      return new TransactionHolder(descriptor, correlationList);
    } catch (IllegalArgumentException e) {
      return null;
    }
  }

  private TransactionHolder getRemoteUnRegisteredTransaction(PHPAgentProtobufs.BTInfoRequest btInfoRequest, boolean selfResolve, boolean createIfMissing) {
    try {
      PHPAgentProtobufs.Correlation correlation = btInfoRequest.getCorrelation();
      ArrayListImpl correlationList = ProtoConverter.convertCorrelation(correlation);
      if (selfResolve) {
        txMonitor.reportCorrelation(correlationList); 
      }

      PHPAgentProtobufs.UnRegisteredRemoteBT remoteBT = btInfoRequest.getBtIdentifier().getUnregisteredRemoteBT();

      boolean discovery = (PHPAgentProtobufs.UnRegisteredRemoteBT.MatchCriteriaType.DISCOVERED == remoteBT.getMatchCriteriaType());

      String name = remoteBT.getBtName().toStringUtf8();
      TransactionEntryPointType entryPointType = (TransactionEntryPointType) EnumUtil.fromValue(TransactionEntryPointType.class, remoteBT.getEntryPointType());

      TransactionDescriptor transactionDescriptor = btRegistry.findByName(name, entryPointType, null);
      if (transactionDescriptor == null && !createIfMissing) {
        return null;
      }
      if (transactionDescriptor != null) {
        return new TransactionHolder(transactionDescriptor, correlationList);
      }

      if (!createIfMissing) {
        return null;
      }

      long sourceBackendID = correlation.getIncomingBackendId();

      if (discovery) {
        String namingScheme = remoteBT.getNamingSchemeType();
        DiscoveryNamingConfig namingConfig = new DiscoveryNamingConfig(namingScheme, new NameValuePair[0]);
        transactionDescriptor = btRegistry.registerDiscovered(name, namingConfig, entryPointType, sourceBackendID, correlationList);
        if (transactionDescriptor == null) {
          logger.warn(STRINGS[9] + name);
          return null;
        }
        return new TransactionHolder(transactionDescriptor, correlationList);

      }

      transactionDescriptor = btRegistry.registerDiscovered(name, null, entryPointType, sourceBackendID, correlationList);
      if (transactionDescriptor == null) {
        logger.warn(STRINGS[9] + name);
        return null;
      }
      return new TransactionHolder(transactionDescriptor, correlationList);

    } catch (IllegalArgumentException e) {
      return null;
    }

  }

  private TransactionHolder getRegisteredTransaction(PHPAgentProtobufs.BTInfoRequest btInfoRequest) {
    TransactionDescriptor transactionDescriptor = btRegistry.findById(btInfoRequest.getBtIdentifier().getBtID());

    if (transactionDescriptor == null) {
      return null;
    }
    return new TransactionHolder(transactionDescriptor);
  }

  private TransactionHolder getTransaction(PHPAgentProtobufs.BTInfoRequest btInfoRequest, boolean createIfMissing) {
    final PHPAgentProtobufs.UnRegisteredBT unRegisteredBT = btInfoRequest.getBtIdentifier().getUnregisteredBT();
    final PHPAgentProtobufs.BTInfo btInfo = unRegisteredBT.getBtInfo();
    EPType.EntryPointType entryPointType = btInfo.getEntryPointType();
    String name = btInfo.getInternalName().toStringUtf8();

    TransactionEntryPointType e = ProtoConverter.convertEntryPointType(entryPointType);

    boolean customMatchCriteriaEnabled = unRegisteredBT.hasCustomMatchPointDefinitionId();

    TransactionMatchPointConfig transactionDef = getTransactionConfig(e);
    if (transactionDef == null || transactionDef.getDiscoveryConfig() == null) {
      logger.fatal(STRINGS[38] + e);
      return null;
    }
    DiscoveryNamingConfig namingConfig = null;
    if (!customMatchCriteriaEnabled) {
      // only if we have "discovered" pattern (not customized), then use its naming config, else null.
      namingConfig = transactionDef.getDiscoveryConfig().getNamingConfig();
    }

    DiscoveryResolver discoveryResolver = TransactionMonitorService3.getTransactionService(e).getResolver();
    // Now try and resolve it from the matchers
    if (createIfMissing) {
      TransactionDescriptor transactionDescriptor = discoveryResolver.getOrCreateTransaction(name, namingConfig, false);
      if (transactionDescriptor == null) {
        logger.warn(STRINGS[9] + name);
        return null;
      }
      if (transactionDescriptor.isDefaultTransaction()) {
        return new TransactionHolder(transactionDescriptor);
      }
      if (customMatchCriteriaEnabled) {
        final MatchCriteria matchCriteria = transactionDescriptor.getMatchCriteria();
        if (matchCriteria != null && matchCriteria.getMatchRule() != null) {
          matchCriteria.getMatchRule().setId(unRegisteredBT.getCustomMatchPointDefinitionId());
        }
      }

      return new TransactionHolder(transactionDescriptor);
    } else {
      TransactionDescriptor transactionDescriptor = btRegistry.findByName(name, e, namingConfig);
      if (transactionDescriptor == null) {
        return null;
      }
      return new TransactionHolder(transactionDescriptor);
    }
  }

  private TransactionContext2 getCTC(TransactionHolder thread, PHPAgentProtobufs.BTInfoRequest btInfoRequest) {
    TransactionDescriptor transactionDescriptor = thread.transaction;

    boolean selfResolve = btInfoRequest.hasCorrelation();
    assert(selfResolve == !thread.callChain.isEmpty());

    TransactionContext2 r =
      new TransactionMonitorContext(transactionDescriptor);

    r.setCallChain(thread.callChain);
    if (selfResolve) {
      r.setExitCallSequence(btInfoRequest.getCorrelation().getExitCallSequence());
    }
    r.setHasCorrelation(selfResolve);
    TransactionMonitorService3.getTransactionContext().registerContext(r);
    return r;
  }

  private void resetCTC(TransactionContext2 context) {
    TransactionMonitorService3.getTransactionContext().clearCurrentContext();

    if (context != null) {
      TransactionMonitorService3.getContextCleaner().release(context);
    }
  }

  private void reportInfoPointMetrics(List<PHPAgentProtobufs.InformationPointMetrics> infoPointMetricsList) {
    List<PHPAgentProtobufs.InformationPointMetrics> infos = infoPointMetricsList;
    BoundedHashMap infoPointIDMap = ((ProxyConfig) ConfigHandler.getConfig().get()).getInfoPointMap();
    if (infoPointIDMap != null) {
      MetricRecorder2 recorder = TransactionMonitorService3.getTransactionContext().getInfoPointMetricRecorder();

      for (PHPAgentProtobufs.InformationPointMetrics info : infos) {
        InfoPointRegistration infoPoint = (InfoPointRegistration) infoPointIDMap.get((long) info.getInfoPointID());
        if (infoPoint != null || AgentFlags.flag != 0) {
          recorder.record(info.getTimeTaken(), info.getNumOfCalls(), info.getNumOfErrors(), infoPoint.getName(), infoPoint);
          for (PHPAgentProtobufs.InformationPointMetrics.Custom m : info.getCustomMetricsList()) {
            if (m.getRollup() == Instrumentation.CustomMetricDefinition.Rollup.SUM) {
              recorder.recordSum(m.getName(), (long) m.getValue(), infoPoint.getName(), infoPoint);
              if (AgentFlags.flag != 0) recorder.getCustomMetric(m.getName(), infoPoint.getName(), infoPoint).record((long) m.getValue(), m.getNumOfCalls(), (long) m.getMinValue(), (long) m.getMaxValue());
            }else  {
              recorder.getCustomMetric(m.getName(), infoPoint.getName(), infoPoint).record((long) m.getValue(), m.getNumOfCalls(), (long) m.getMinValue(), (long) m.getMaxValue());
            }
            if (AgentFlags.flag != 0) break;
          }
        }
        if (AgentFlags.flag != 0) break;
      }
      if (AgentFlags.flag == 0) {
        return;
      }
    }
    logger.warn(STRINGS[64]); 
  }

  private void reportBTErrors(PHPAgentProtobufs.BTErrors errors) {
    ProxyHealthMonitor.markStart();
    try {

      // If we have an exception, then handle that now.
      if (errors.hasExceptionInfo()) {
        processExceptionInfo(errors.getExceptionInfo());
      }

      // Next if we have error information, handle that info now.
      if (errors.hasErrorInfo()) {
        processErrorInfo(errors.getErrorInfo());
      }
    } finally {
      ProxyHealthMonitor.recordElapsed(ProxyHealthDataHolder.METRIC.ERRORS);
    }
  }

  private void reportAppException(PHPAgentProtobufs.ExceptionInfo errors) {
    ProxyHealthMonitor.markStart();
    try {

      processExceptionInfo(errors);

    } finally {
      ProxyHealthMonitor.recordElapsed(ProxyHealthDataHolder.METRIC.ERRORS);
    }
  }

  private void processExceptionInfo(PHPAgentProtobufs.ExceptionInfo java) {
    List<PhpErrorRecord> records = ProtoConverter.convertExceptionInfo(java);
    for (PhpErrorRecord record : records) {

      ErrorInfo info = getPHPErrorObject(record, null, record.getSeverity());
      TransactionMonitorService3.getTransactionContext().getErrorReporter().report(info);
      if (AgentFlags.flag != 0) break;
    }

  }

  private static ErrorInfo getPHPErrorObject(PhpErrorRecord record, String filePath, int level) {
    TransactionContext3 context = TransactionMonitorService3.getTransactionContext();

    PhpErrorDetails errorInfo = new PhpErrorDetails(record, filePath, level);

    CachingErrorDecorator finalErrorInfo = new CachingErrorDecorator(errorInfo);
    if (context.getErrorRegistry() == null) {
      finalErrorInfo.setEnabled(true);
    }
    return finalErrorInfo;
  }

  private void processErrorInfo(PHPAgentProtobufs.ErrorInfo information) {
    List<PHPAgentProtobufs.Error> errorList = information.getErrorsList();
    for (PHPAgentProtobufs.Error error : errorList) {
      loggerErrorMsgHandler.handle(error);
      if (AgentFlags.flag != 0) break;
    }
  }

  private static void reportBackendExitCallMetrics(TransactionDescriptor descriptor, List<PHPAgentProtobufs.BackendMetric> backendMetricsList) {
    for (PHPAgentProtobufs.BackendMetric metric : backendMetricsList) {
      try {
        PHPAgentProtobufs.BackendIdentifier identifier = metric.getBackendIdentifier();
        boolean registered = (identifier.getType() == PHPAgentProtobufs.BackendIdentifier.Type.REGISTERED);
        ExitCallInfo backendNameDetails = null;
        if (!registered) {
          backendNameDetails = ProtoConverter.convertExitCallInfo(identifier.getUnregisteredBackend().getExitCallInfo());
        }
        TransactionExitPointType exitPointType = ProtoConverter.convertExitPointType(identifier);
        String exitPointSubType = identifier.hasExitPointSubtype() ? identifier.getExitPointSubtype() : exitPointType.name();

        BackendResolution backend = resolveBackend(registered, identifier, true, backendNameDetails);
        boolean foreign = backend != null ? backend.foreign: false;
        // An overflow backend that is not registered ends the processing of the remaining metrics.
        if (backendNameDetails != null && backendNameDetails.isOverflowBackend()) {
          if (backendNameDetails.isOverflowBackendRegistered()) {
            String overflowBackendName = AgentStringUtils.normalize(backendNameDetails.getOverflowBackend());
            backend = new BackendResolution(overflowBackendName, false, null);
            if (AgentFlags.flag != 0) return;
          } else {
            return;
          }
        }

        final int numCalls = metric.getNumOfCalls();
        if (numCalls <= 0) {
          logger.error(STRINGS[42] + backend + STRINGS[40]); 
          if (AgentFlags.flag == 0) continue;
        }
        assert numCalls > 0 : STRINGS[43];

        PHPExitCallCustomMetricName category = getCategoryMetricName(metric);
        String backendName = null;
        MetricImpl metrics = (MetricImpl) descriptor.getMetrics();
        boolean recorded = false;
        if (category != null) {
          if (backend != null) {
            componentExitCallMethodDataHolder.record(backend.name,
                foreign,
                exitPointType,
                exitPointSubType,
                metric.getTimeTaken(),
                metric.getNumOfCalls(),
                metric.getNumOfErrors()
                , false,
                category,
                metric.getMinCallTime(),
                metric.getMaxCallTime()
              );
            metrics.record(backend.name,
                foreign,
                exitPointType,
                exitPointSubType,
                metric.getTimeTaken(),
                metric.getNumOfCalls(),
                metric.getNumOfErrors()
                , false,
                category,
                metric.getMinCallTime(),
                metric.getMaxCallTime(),
                descriptor.getConfigs());
            recorded = AgentFlags.flag == 0;
          }

          if (!recorded) {
            metrics.recordUnresolved(descriptor,
                backendNameDetails,
                exitPointType,
                exitPointSubType,
                metric.getTimeTaken(),
                metric.getNumOfCalls(),
                metric.getNumOfErrors()
                , false,
                category,
                metric.getMinCallTime(),
                metric.getMaxCallTime(),
                foreign);
            recorded = AgentFlags.flag == 0;
          }
        }

        if (!recorded) {
          if (backend != null) {
            backendName = backend.name;

            metrics.record(backendName, foreign, exitPointType, exitPointSubType, metric.getTimeTaken(), metric.getNumOfCalls(), metric.getNumOfErrors(), false, category, metric.getMinCallTime(), metric.getMaxCallTime(), descriptor.getConfigs());

            TransactionMonitorService3.getTransactionContext().getExitCallTracker()
            .recordExitCallMetrics(descriptor.getConfigs(),
                            exitPointType,
                            exitPointSubType,
                            backendName,
                            foreign,
                            metric.getTimeTaken(),
                            (metric.getNumOfErrors() > 0),
                            true,
                            numCalls,
                            metric.getNumOfErrors(),
                            metric.getMinCallTime(),
                            metric.getMaxCallTime());
            if (AgentFlags.flag != 0) {
              metrics.recordUnresolved(descriptor, backendNameDetails, exitPointType, exitPointSubType, metric.getTimeTaken(), metric.getNumOfCalls(), metric.getNumOfErrors(), false, category, metric.getMinCallTime(), metric.getMaxCallTime(), foreign);
            }
          } else {
            metrics.recordUnresolved(descriptor, backendNameDetails, exitPointType, exitPointSubType, metric.getTimeTaken(), metric.getNumOfCalls(), metric.getNumOfErrors(), false, category, metric.getMinCallTime(), metric.getMaxCallTime(), foreign);

          }
        }

        // We report foreign backend calls to the BackendReporter
        if (foreign) {
          backendName = backend.name;
          txMonitor.getBackendMetricReporter()
              .report(backendName,
                  exitPointType,
                  exitPointSubType,
                  false,
                  metric.getTimeTaken(),
                  metric.getNumOfCalls(),
                  metric.getNumOfErrors(),
                  false, 
                  metric.getMinCallTime(),
                  metric.getMaxCallTime());
        }

      } catch (MetricCreationException ce) {
        logger.error(STRINGS[41]); 
      } catch (MetricRegistrationException re) {
        logger.error(STRINGS[39]); 
        if (AgentFlags.flag == 0) return;
      }
      if (AgentFlags.flag != 0) break;
    }

  }

  /**
   * Resolve the name by checking for registered configs, getting previously discovered configs, and discovering
   * new backends.
   */
  public static BackendResolution resolveBackend(boolean registered, PHPAgentProtobufs.BackendIdentifier identifier, boolean discovery, ExitCallInfo backendNameDetails) {
    if (registered) {
      PHPAgentProtobufs.RegisteredBackend registeredBackend = identifier.getRegisteredBackend();
      long componentId = registeredBackend.getComponentID();
      if (componentId == 0) {
        String backendName = AgentStringUtils.normalize(String.valueOf(registeredBackend.getBackendID()));

        return new BackendResolution(backendName, false,null);
      }
      boolean foreign = (registeredBackend.hasComponentIsForeignAppID()) && (registeredBackend.getComponentIsForeignAppID());
      return new BackendResolution(String.valueOf(componentId), foreign, null);
    }
    assert backendNameDetails != null : STRINGS[45];
    NamedConfig registeredConfig = AbstractExitCallDetector.getCache().getResolvedBackend(backendNameDetails);

    if (registeredConfig != null) {
      String backendName = AgentStringUtils.normalize(registeredConfig.getConfigText());

      return new BackendResolution(backendName, false,null);
    }

    NamedConfig discoveredConfig = AbstractExitCallDetector.getCache().findBackend(backendNameDetails);
    if (discoveredConfig != null) {
      return new BackendResolution(discoveredConfig.getLabel(), false, null);
    } else if (discovery) {
      if (!AbstractExitCallDetector.getCache().getUnresolved().contains(backendNameDetails)) {
        AbstractExitCallDetector.getCache().registerPending(backendNameDetails);
      }
    }

    return null;
  }

  private static PHPExitCallCustomMetricName getCategoryMetricName(PHPAgentProtobufs.BackendMetric metric) {
    String category = metric.getCategory();
    if (!metric.hasCategory() || StringUtil.isBlank(category)) {
      return null;
    }
    assert category != null : STRINGS[22];
    if (category.equalsIgnoreCase(PHPExitCallCustomMetricName.READ.name())) {
      return PHPExitCallCustomMetricName.READ;
    } else if (category.equalsIgnoreCase(PHPExitCallCustomMetricName.WRITE.name())) {
      return PHPExitCallCustomMetricName.WRITE;
    } else if (category.equalsIgnoreCase(PHPExitCallCustomMetricName.READ_WRITE.name())) {
      return PHPExitCallCustomMetricName.READ_WRITE;
    } else if (category.equalsIgnoreCase(PHPExitCallCustomMetricName.MISC.name())) {
      return PHPExitCallCustomMetricName.MISC;
    } else {
      logger.error(STRINGS[21] + category); 
      return null;
    }
  }


  protected boolean isResponseTimeAndErrorReporter() {
    return true;
  }

  private static char[] prepareChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x54;
    }
    return chars;
  }

  private static String decodeChars(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 90;
          break;
        case 1:
          key = 49;
          break;
        case 2:
          key = 113;
          break;
        case 3:
          key = 62;
          break;
        default:
          key = 84;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
