package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import com.fenvetra.ee.agent.appagent.kernel.JavaAgent;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CallChainElement;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.BTStringConverter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CorrelationMapCodec;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionDiscovery;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionNameInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AsyncTransaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.BTNameFormatter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.HeaderBuilder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDescriptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CallChainBuilder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CallEntryState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.collections.CollectionUtil2;
import com.fenvetra.ee.util.javaspecific.ArrayListImpl;
import com.fenvetra.ee.util.string.ListJoiner;
import com.fenvetra.ee.util.string.StringUtil;
import com.fenvetra.ee.util.EnumUtil;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * a helper class for transaction correlation; builds headers for exit calls,
 * parses correlation headers etc.
 */
@Deprecated
public class ExitCallCorrelator {

    private static final Logger log = Logger.getLogger(decodeString(encodeChars("")));

    public final static int correlationLimit = 51;

    /** cached self service status, determined on first use */
    private static TransactionCorrelator.SelfServiceStatus selfServiceStatus =
            TransactionCorrelator.SelfServiceStatus.UNDETERMINED;

    /** determines whether self service is enabled for this agent */
    private static final TransactionCorrelator.SelfServiceStatus detectSelfServiceStatus () {
        TransactionCorrelator.SelfServiceStatus selfServiceStatus =
                TransactionCorrelator.SelfServiceStatus.UNDETERMINED;

        try
        {
            selfServiceStatus =  JavaAgent.getInstance().getKernel().getConfigManager().
                    getIConfigChannel().isSelfService() ? TransactionCorrelator.SelfServiceStatus.ENABLED:
                    TransactionCorrelator.SelfServiceStatus.DISABLED;

        }
        catch (Throwable t){
            log.error(String.format(encodedStrings[5], t), t);
        }

        return selfServiceStatus;
    }

    /**
     * compute a correlation header based on exit call context
     *
     * @param ctx the current context
     * @param ecc the current exit call context
     * @return the correlation header string
     */
    public static String correlationForExitCall (TransactionContext2 ctx,
                                                 ExitCallContext ecc) {
        return correlationForExitPoint (ctx,
                ecc.getExitPointType(),
                ecc.getExitPointName(),
                ecc.isForceSegment());
    }


    public static String correlationForExitPoint (TransactionContext2 ctx,
                                                  TransactionExitPointType exitPointType,
                                                  String exitPointName,
                                                  boolean forceSegment) {
        return correlationForExitPointIndexed (ctx, exitPointType, exitPointName, ctx.getExitCallIndex(), forceSegment);
    }

    public static String correlationForExitPointIndexed (TransactionContext2 ctx,
                                                         TransactionExitPointType exitPointType,
                                                         String exitPointName,
                                                         int eccId,
                                                         boolean forceSegment) {
        return correlationForExitPointFlags(ctx, exitPointType, exitPointName, eccId, false, forceSegment);
    }

    public static String correlationForExitPointFlags (TransactionContext2 ctx,
                                                       TransactionExitPointType exitPointType,
                                                       String exitPointName,
                                                       int eccId,
                                                       boolean mergeWithLast,
                                                       boolean forceSegment) {
        return correlationForExitPointIndexedFlags(ctx, exitPointType, exitPointName, eccId, mergeWithLast, false,
                forceSegment);
    }

    public static String correlationForExitPointNamed (TransactionContext2 ctx,
                                                       TransactionExitPointType exitPointType,
                                                       String tierName,
                                                       String nodeName,
                                                       int eccId,
                                                       boolean mergeWithLast,
                                                       boolean forceSegment) {
        return correlationForExitPointNamedFlags(ctx, exitPointType, tierName, nodeName, eccId, mergeWithLast, false, forceSegment);

    }


    public static String correlationForExitPointNamedFlags (TransactionContext2 ctx,
                                                            TransactionExitPointType exitPointType,
                                                            String tierName,
                                                            String nodeName,
                                                            int eccId,
                                                            boolean mergeWithLast,
                                                            boolean isAsync,
                                                            boolean forceSegment) {
        String header;
        try {
            IConfigurationChannel iConfigurationChannel = TransactionMonitorService3.getContext().getConfigChannel();
            final String componentId = TransactionMonitorService3.getComponentIdString();

            header = buildHeader (ctx, exitPointType, tierName, nodeName, eccId, mergeWithLast, isAsync, forceSegment,
                    iConfigurationChannel, componentId);

        } catch (CorrelationException e) {
            header = errorCorrelationForContext (e, ctx);
        }

        return header;
    }

    public static String correlationForExitPointIndexedFlags (TransactionContext2 ctx,
                                                              TransactionExitPointType exitPointType,
                                                              String exitPointName,
                                                              int eccId,
                                                              boolean mergeWithLast,
                                                              boolean isAsync,
                                                              boolean forceSegment) {
        return correlationForSession(ctx, exitPointType, exitPointName, eccId, mergeWithLast, isAsync,
                forceSegment, TransactionMonitorService3.getContext());
    }

    public static String correlationForSession (TransactionContext2 ctx,
                                      TransactionExitPointType exitPointType,
                                      String exitPointName,
                                      int eccId,
                                      boolean mergeWithLast,
                                      boolean isAsync,
                                      boolean forceSegment,
                                      TransactionContext3 sessionContext) {
        String header;
        try {
            String exitPointTierName = EnumUtil.toName(exitPointType, exitPointType);
            IConfigurationChannel channel = sessionContext.getConfigChannel();
            final String componentId = sessionContext.getConfigChannel().getComponentIDString();

            header = buildHeader (ctx, exitPointType, exitPointTierName, exitPointName, eccId,
                    mergeWithLast, isAsync, forceSegment, channel, componentId);

        } catch (CorrelationException e) {
            header = errorCorrelationForContext (e, ctx);
        }
        return header;
    }

    protected static String buildHeader(TransactionContext2 ctx, TransactionExitPointType exitPointType, String tierName,
                                        String nodeName, int eccId, boolean mergeWithLast, boolean isAsync, boolean forceSegment,
                                        IConfigurationChannel channel, String correlation) throws CorrelationException {
        final String EMPTY_STRING="";
        TransactionNameInfo oldTxnNameInfo;
        TransactionNameInfo newTxnNameInfo = null;
        boolean automaticTransaction = ctx.isCorrelationDisabled();

        if (ctx.getExitCallContext() != null && ctx.getExitCallContext().isCorrelationSuppressed ()){
            return emptyCorrelation();
        }

        String iTierName = (forceSegment && !nodeName.startsWith(EMPTY_STRING)) ? EMPTY_STRING + nodeName
                : nodeName;

        //if we have a transaction name info stored previously,
        //reuse its header for subsequent exit calls.
        if ((oldTxnNameInfo = ctx.getTransactionNameInfo()) != null) {
            if (log.isDebugEnabled()) {
                log.debug(encodedStrings[55]
                        + oldTxnNameInfo.toString());
            }
            StringBuilder correlationHeader = new StringBuilder(128);
            correlationHeader.append(oldTxnNameInfo.getHeader());
            HeaderBuilder headerBuilder = new HeaderBuilder(correlationHeader);
            if (isAsync) {
                headerBuilder.put(encodedStrings[27], encodedStrings[60]);
            }
            headerBuilder.put(encodedStrings[28], correlationSegmentSuffix(ctx, eccId));
            headerBuilder.put(encodedStrings[59], exitCallIdOf(ctx));
            //set the self service flag
            if ((!oldTxnNameInfo.isSelfServiceMarked()) && ctx.isSelfService()&&(!ctx.isSelfServiceSuppressed())) {
                headerBuilder.put(encodedStrings[29], Boolean.toString(true));
            }
            if (automaticTransaction) //add correlation disabled flag
            {
                headerBuilder.put(encodedStrings[12], Boolean.toString(true));
            }

            //add the exit point list fields
            appendExitPointLists(exitPointType, tierName, iTierName, oldTxnNameInfo.getExitPointNames(),
                    oldTxnNameInfo.getExitPointNamesList(), oldTxnNameInfo.getExitPointTypesList(),
                    oldTxnNameInfo.getLogicalNamesList(), oldTxnNameInfo.getExitPointPathsList(), headerBuilder,
                    mergeWithLast, oldTxnNameInfo.getMatchMap());

            if (log.isDebugEnabled()) {
                log.debug(encodedStrings[53]
                        + headerBuilder.toHeaderString() + EMPTY_STRING);
            }

            addStatusFlag(ctx, headerBuilder);

            return headerBuilder.toHeaderString();
        }

        if (log.isDebugEnabled()) {
            log.debug(encodedStrings[61]);
        }

        // header fields
        HeaderBuilder headerBuilder = new HeaderBuilder();

        // app ID
        String appID = channel.getApplicationID();
        headerBuilder.put(encodedStrings[19], appID);

        //controller and account guid
        addControllerAndAccount(headerBuilder);

        //add node id if self service is enabled
        addNodeId(headerBuilder);

        if (!ctx.isExternalIdSuppressed()&&(ctx.getExternalId()!=null)){
            if (log.isDebugEnabled()) {
                log.debug(encodedStrings[52]+ ctx.getExternalId());
            }
            headerBuilder.put(encodedStrings[11], String.valueOf(ctx.getExternalId()));
        }

        // business transaction id and other identifying fields
        // if they are available
        TransactionDescriptor txnDescriptor = ctx.getTransactionDescriptor();
        descriptorFields:
        {
            if (txnDescriptor != null && txnDescriptor.hasId()) {
                newTxnNameInfo = new TransactionNameInfo();
                ctx.setTransactionNameInfo(newTxnNameInfo);

                final String bTXId = BTNameFormatter.convert(txnDescriptor, BTStringConverter.ConversionType.ID);
                headerBuilder.put(encodedStrings[24], bTXId);

                selfServiceFlag:
                {
                    if (ctx.isDiagnosticSession ())
                    {
                        if (log.isDebugEnabled()) {
                            log.debug(encodedStrings[56]
                                    + ctx.toString());
                        }
                        headerBuilder.put(encodedStrings[54], Boolean.toString(true));
                        if (AgentFlags.controlFlag == 0) {
                            break selfServiceFlag;
                        }
                    }
                    if (ctx.isSelfService()){
                        headerBuilder.put(encodedStrings[29], Boolean.toString(true));
                        newTxnNameInfo.markSelfService();
                    }
                }
                //add monitored flag
                if (ctx.isMonitored())
                {
                    headerBuilder.put(encodedStrings[57], Boolean.toString(true));
                }
                //add start time
                headerBuilder.put(encodedStrings[18], ctx.getStartTime());

                String transactionNameInfoString = headerBuilder.toHeaderString();
                newTxnNameInfo.setHeader(transactionNameInfoString);

                headerBuilder.put(encodedStrings[28], correlationSegmentSuffix(ctx, eccId));
                if (AgentFlags.controlFlag == 0) {
                    break descriptorFields;
                }
            }

            if (txnDescriptor != null && !txnDescriptor.hasId()) {
                addBusinessTransactionNames(headerBuilder, txnDescriptor);
            }

            // transaction start time
            headerBuilder.put(encodedStrings[18], ctx.getStartTime());

            //add self service flag
            if (ctx.isSelfService()){
                headerBuilder.put(encodedStrings[29], Boolean.toString(true));
            }

            final String correlationSuffix = correlationSegmentSuffix(ctx, eccId);
            headerBuilder.put(encodedStrings[28], correlationSuffix);
        }

        // exit point naming
        if (isAsync) {
            // set the async flag
            headerBuilder.put(encodedStrings[27], encodedStrings[60]);
        }

        // exit call id
        headerBuilder.put(encodedStrings[59], exitCallIdOf(ctx));

        addExitPointLists(ctx, headerBuilder, exitPointType, tierName, iTierName, newTxnNameInfo,
                mergeWithLast, correlation);

        if (automaticTransaction) //add correlation disabled flag
        {
            headerBuilder.put(encodedStrings[12], Boolean.toString(true));
        }

        addStatusFlag(ctx, headerBuilder);

        if (log.isDebugEnabled()) {
            log.debug(encodedStrings[58]
                    + (newTxnNameInfo != null ? newTxnNameInfo.toString() : null));
            log.debug(encodedStrings[47]
                    + headerBuilder.toHeaderString() + EMPTY_STRING);
        }

        return headerBuilder.toHeaderString();
    }

    private static void addStatusFlag(TransactionContext2 ctx, HeaderBuilder headerBuilder) throws CorrelationException {
        AsyncTransaction aTxn = ctx.getAsyncTransaction();

        if (aTxn != null)
        {
            CallEntryState callEntryState = aTxn.getCallEntryState();
            if (callEntryState != null)
            {
                boolean isSuccessful = callEntryState.isSuccessful();
                if (!isSuccessful)
                {
                    headerBuilder.put(encodedStrings[35], Boolean.toString(true));
                }
            }

        }
    }

    private static void addControllerAndAccount(HeaderBuilder headerBuilder) throws CorrelationException {
        IConfigurationChannel iric = TransactionMonitorService3.getContext().getConfigChannel();
        if (iric != null) {
            String controllerHost = iric.getControllerGUID();
            if (controllerHost != null) {
                headerBuilder.put(encodedStrings[10], controllerHost);
            }
            String accountId = iric.getAccountGUID();
            if (accountId != null) {
                headerBuilder.put(encodedStrings[23], accountId);
            }
        }
    }

    private static void addNodeId(HeaderBuilder headerBuilder) throws CorrelationException {
        if (selfServiceStatus==TransactionCorrelator.SelfServiceStatus.UNDETERMINED)
        {
            selfServiceStatus=detectSelfServiceStatus();
        }

        if (selfServiceStatus==TransactionCorrelator.SelfServiceStatus.ENABLED){
            IConfigurationChannel iric=TransactionMonitorService3.getContext().getConfigChannel();
            if (iric!=null){
                String nodeId= iric.getNodeIDString();
                if (nodeId!=null){
                    headerBuilder.put(encodedStrings[62], nodeId);
                }
            }

        }
    }

    private static String exitCallIdOf(TransactionContext2 ctx) {
        ExitCallContext ctxt = ctx.getExitCallContext();
        return (ctxt != null) ? String.valueOf(ctxt.getId ()) : "";
    }

    private static void addBusinessTransactionNames(HeaderBuilder headerBuilder, TransactionDescriptor descriptor) throws CorrelationException {
        final String bTXName = BTNameFormatter.convert(descriptor, BTStringConverter.ConversionType.NAME);
        final String bTXComponent = BTNameFormatter.convert(descriptor, BTStringConverter.ConversionType.COMPONENT);
        final String bTXType = BTNameFormatter.convert(descriptor, BTStringConverter.ConversionType.TYPE);
        final String matchCriteriaType = BTNameFormatter.convert(descriptor, BTStringConverter.ConversionType.MATCH_CRITERIA_TYPE);
        final String matchCriteriaValue = BTNameFormatter.convert(descriptor, BTStringConverter.ConversionType.MATCH_CRITERIA_VALUE);

        headerBuilder.put(encodedStrings[31], bTXName);
        headerBuilder.put(encodedStrings[15], bTXComponent);
        headerBuilder.put(encodedStrings[20], bTXType);
        headerBuilder.put(encodedStrings[13], matchCriteriaType);
        headerBuilder.put(encodedStrings[6], matchCriteriaValue);
    }

    private static void addExitPointLists(TransactionContext2 ctx, HeaderBuilder headerBuilder,
                                          TransactionExitPointType currExitPointType, String exitPointName,
                                          String logicalExitPointName,
                                          TransactionNameInfo oldTxnNameInfo, boolean mergeWithLast,
                                          String correlationId) throws CorrelationException {
        final List<CallChainElement> oldExitPoints = ctx.getCallChain();
        final int estimatedSize = ctx.hasCallChain() ? oldExitPoints
                .size() + 1 : 1;
        final List<String> exitPointNames = new ArrayList<String>(
                estimatedSize);
        final List<String> exitPointTypes = new ArrayList<String>(
                estimatedSize);
        final List<String> logicalExitPointNames = new ArrayList<String>(estimatedSize);
        final List<String> exitPointPaths = new ArrayList<String>(
                estimatedSize);
        Map<Integer, String> matchMap = null;
        String matchValue = null;

        if (ctx.getCallChain() != null) {
            for (int i = 0; i < ctx.getCallChain().size(); i++) {
                final CallChainElement eccl = ctx.getCallChain().get(i);
                if (eccl.isSegmentMarker()) {
                    // remember the match value and do not append to the lists
                    matchValue = eccl.getMatchValue();
                    if (AgentFlags.controlFlag == 0) {
                        continue;
                    }
                }
                exitPointNames.add(eccl.getName());
                final String type = EnumUtil.toName(eccl.getType(), eccl.getType());
                exitPointTypes.add(type);
                // handle logical name
                final String logicalName = eccl.getLogicalName();
                logicalExitPointNames.add(logicalName == null ? type : logicalName);
                exitPointPaths.add(eccl.getPath());
                if (eccl.getMatchValue() != null) {
                    // save the match value keyed by its position
                    if (matchMap == null) {
                        matchMap = new HashMap<Integer, String>(4);
                    }
                    matchMap.put(i + 1, eccl.getMatchValue());
                }
                if (AgentFlags.controlFlag != 0) {
                    break;
                }
            }
        }
        // add current exit point
        exitPointNames.add(correlationId);

        // turn into comma-separated lists
        final String oldExitPointNamesList = ListJoiner.join(exitPointNames, ',');
        final String oldExitPointTypeList = ListJoiner.join(exitPointTypes, ',');
        final String logicalExitPointNamesList = ListJoiner.join(logicalExitPointNames, ',');
        final String oldExitPointPathList = ListJoiner.join(exitPointPaths, ',');
        if((matchMap != null && !matchMap.isEmpty()) || ( matchValue != null )) {
            final String serverMap = CorrelationMapCodec.encode(matchMap, exitPointTypes.size() + 1, matchValue);
            headerBuilder.put(encodedStrings[3], serverMap);
            if (null != oldTxnNameInfo)
                oldTxnNameInfo.setMatchMap(serverMap);
        }

        if (oldTxnNameInfo != null) {
            //update the transaction name info fields
            oldTxnNameInfo.setExitPointNames(exitPointNames, oldExitPointNamesList);
            oldTxnNameInfo.setExitPointTypesList(oldExitPointTypeList);
            oldTxnNameInfo.setLogicalNamesList(logicalExitPointNamesList);
            oldTxnNameInfo.setExitPointPathsList(oldExitPointPathList);
        }

        //add the exit point list fields
        appendExitPointLists(currExitPointType, exitPointName,
                logicalExitPointName, exitPointNames, oldExitPointNamesList,
                oldExitPointTypeList, logicalExitPointNamesList, oldExitPointPathList,
                headerBuilder, mergeWithLast,
                null != oldTxnNameInfo ?  oldTxnNameInfo.getMatchMap() : null);

    }

    private static void appendExitPointLists(TransactionExitPointType currExitPointType,
                                             String currExitPointName,
                                             String currLogicalExitPointName,
                                             List<String> oldExitPointNames,
                                             String oldExitPointNamesList,
                                             String oldExitPointTypeList,
                                             String logicalExitPointNamesList,
                                             String oldExitPointPathList,
                                             HeaderBuilder headerBuilder,
                                             boolean mergeWithLast,
                                             String correlationId)
            throws CorrelationException {
        String lastExitPoint = oldExitPointNames.get(oldExitPointNames
                .size() - 1);
        String currExitPointTypeString = EnumUtil.toName(
                currExitPointType, currExitPointType);

        //if the last exit point in the lists already matches the current one,
        //do not append the current one again.
        if (mergeWithLast && lastExitPoint.equals(currLogicalExitPointName) && oldExitPointTypeList.endsWith(currExitPointTypeString)
                && oldExitPointPathList.endsWith(currLogicalExitPointName)) {
            //drop last entry from exit point name list
            final String droppedOldExitPointNamesList = ListJoiner.joinRange(oldExitPointNames, 0,
                    oldExitPointNames.size() - 2, ',');
            headerBuilder.put(encodedStrings[2], droppedOldExitPointNamesList);

            //keep the existing type list
            headerBuilder.put(encodedStrings[1], oldExitPointTypeList);

            //keep the existing logical name list
            headerBuilder.put(encodedStrings[0], logicalExitPointNamesList);

            //keep the existing path list
            headerBuilder.put(encodedStrings[4], oldExitPointPathList);

            if (AgentFlags.controlFlag==0)
                return;
        }

        headerBuilder.put(encodedStrings[2], oldExitPointNamesList);
        final StringBuilder exitPointTypeStringBuilder = new StringBuilder(oldExitPointTypeList);
        if (exitPointTypeStringBuilder.length() > 0) {
            exitPointTypeStringBuilder.append(',');
        }
        exitPointTypeStringBuilder.append(currExitPointTypeString);
        headerBuilder.put(encodedStrings[1], exitPointTypeStringBuilder);

        // add the logical name
        final StringBuilder logicalNameStringBuilder = new StringBuilder(logicalExitPointNamesList);
        if (logicalNameStringBuilder.length() > 0) {
            logicalNameStringBuilder.append(',');
        }
        logicalNameStringBuilder.append(currExitPointName);
        headerBuilder.put(encodedStrings[0], logicalNameStringBuilder);

        StringBuilder oldExitPointPathStringBuilder = new StringBuilder(oldExitPointPathList);
        if (oldExitPointPathStringBuilder.length() > 0) {
            oldExitPointPathStringBuilder.append(',');
        }
        oldExitPointPathStringBuilder.append(currLogicalExitPointName);
        headerBuilder.put(encodedStrings[4], oldExitPointPathStringBuilder);

        //add correlation data if passed in.
        if (StringUtil.isNotEmpty(correlationId)) {
            headerBuilder.put(encodedStrings[3], correlationId);
        }
    }

    public static String correlationSegmentSuffix(TransactionContext2 ctx, int eccId) {
        String segmentId = ctx.getSegmentId();
        return segmentId == null ? String.valueOf(eccId) : segmentId
                + "" + eccId;
    }

    /** The correlation header of a custom exit call of the transaction (of the given request), under the given call id. */
    public static String createCorrelationString(TransactionContext2 ctx, TransactionExitPointType exitPointType, String requestGuid,
                                                 String transactionGuid, boolean isAsync, int eccId) {
        return correlationForExitPointIndexedFlags(ctx, exitPointType, EnumUtil.getName(exitPointType, exitPointType), eccId, false, isAsync, false);
    }

    public static String emptyCorrelation() {
        if (log.isDebugEnabled()) {
            log.debug (encodedStrings[42]);
        }

        return encodedStrings[43];
    }

    public static String correlationFromSnapshot(AsyncTransaction aTxn) {
        String header;
        try {
            header = buildSnapshotCorrelation(aTxn);
        } catch (CorrelationException e) {
            header = errorCorrelationForSnapshot(e, aTxn);
        }
        return header;

    }

    private static String buildSnapshotCorrelation(AsyncTransaction aTxn) throws CorrelationException {
        StringBuilder correlationHeader = new StringBuilder();

        HeaderBuilder headerBuilder = new HeaderBuilder(correlationHeader);

        //fetch application id from configuration channel
        IConfigurationChannel cfgChannel = TransactionMonitorService3.getContext().getConfigChannel();
        String appId = cfgChannel.getApplicationID();
        headerBuilder.put(encodedStrings[19], appId);

        //fetch transaction id from the async transaction
        headerBuilder.put(encodedStrings[24], String.valueOf(aTxn.getTransactionId()));

        //set the self service flag
        if (aTxn.isSelfService()) {
            headerBuilder.put(encodedStrings[29], Boolean.toString(true));
            if (AgentFlags.controlFlag != 0) {
                headerBuilder.put(encodedStrings[29], Boolean.toString(false));
            }
        } else {
            headerBuilder.put(encodedStrings[29], Boolean.toString(false));
        }

        // transaction start time
        headerBuilder.put(encodedStrings[18], aTxn.getStartTime());


        final String correlationSuffix = aTxn.getSegment();
        headerBuilder.put(encodedStrings[28], correlationSuffix);


        //fetch exit point list
        List<CallChainElement> exitPoints = aTxn.getCallChain();
        int estimatedSize = exitPoints.size();

        List<String> exitPointNames = new ArrayList<String>(estimatedSize);
        List<String> exitPointTypes = new ArrayList<String>(estimatedSize);
        List<String> exitPointPaths = new ArrayList<String>(estimatedSize);

        Map<Integer, String> matchMap = null;
        String arbitraryMatchData = null;

        for (int i = 0; i < exitPoints.size(); i++) {
            CallChainElement element = exitPoints.get(i);

            if (element.isSegmentMarker ()) {
                //add a custom async element in place of the segment marker
                exitPointNames.add(TransactionMonitorService3.getComponentIdString());
                exitPointTypes.add(EnumUtil.toLabel(TransactionExitPointType.CUSTOM_ASYNC, TransactionExitPointType.CUSTOM_ASYNC));
                exitPointPaths.add(TransactionMonitorService3.getComponentIdString());

                if (AgentFlags.controlFlag!=0) {
                    exitPointNames.add(element.getName());
                    final String type = EnumUtil.toName(element.getType(), element.getType());
                    exitPointTypes.add(type);

                    exitPointPaths.add(element.getPath());

                }

            } else {
                exitPointNames.add(element.getName());
                final String type = EnumUtil.toName(element.getType(), element.getType());
                exitPointTypes.add(type);

                exitPointPaths.add(element.getPath());
            }
            if (element.getMatchValue() != null) {
                if (matchMap == null) {
                    matchMap = new HashMap<Integer, String>(4);
                }
                matchMap.put(i + 1, element.getMatchValue());
            }

            if (AgentFlags.controlFlag!=0)
                break;

        }


        final String oldExitPointNamesList = ListJoiner.join(exitPointNames, ',');

        final String oldExitPointTypeList = ListJoiner.join(exitPointTypes, ',');

        final String oldExitPointPathList = ListJoiner.join(exitPointPaths, ',');

        if (matchMap != null && !matchMap.isEmpty())  {
            final String serverMap = CorrelationMapCodec.encode(matchMap, exitPointTypes.size() + 1, arbitraryMatchData);
            headerBuilder.put(encodedStrings[3], serverMap);
        }

        headerBuilder.put(encodedStrings[2], oldExitPointNamesList);
        headerBuilder.put(encodedStrings[1], oldExitPointTypeList);
        headerBuilder.put(encodedStrings[4], oldExitPointPathList);

        if (aTxn.getExternalId()!=null){
            headerBuilder.put(encodedStrings[11], aTxn.getExternalId());
        }


        return headerBuilder.toHeaderString();

    }

    public static String correlationWithId(TransactionContext2 ctx, int eccId, Long transafeId) {
        String header;
        try {
            header = buildCorrelationWithId(ctx, eccId, transafeId);
        } catch (CorrelationException e) {
            header = errorCorrelationForContext(e, ctx);
        }
        return header;
    }

    private static String errorCorrelationForSnapshot(CorrelationException e, AsyncTransaction aTxn) {
        return errorCorrelation(e, aTxn.toString());
    }


    private static String errorCorrelationForContext(CorrelationException e, TransactionContext2 ctx) {
        return errorCorrelation(e, ctx.toString());
    }

    private static String errorCorrelation(CorrelationException e, String contextSnap) {
        TransactionContext3 context = TransactionMonitorService3.getContext();

        if (!context.isCorrelationErrorReported()) {
            final String errorMessage = formatError(e, context.getCorrelationHeaderLimit(), contextSnap);

            log.warn(errorMessage);
            context.setCorrelationErrorReported();

            if (AgentFlags.controlFlag==0)
                return emptyCorrelation();

        }

        if (log.isDebugEnabled()) {
            final String errorMessage = formatError(e, context.getCorrelationHeaderLimit(), contextSnap);
            log.debug(errorMessage);
        }

        return emptyCorrelation();
    }

    private static String formatError(CorrelationException e, int len, String contextSnap) {
        final String contextHeader = e.getHeader ();
        return String.format(encodedStrings[44],
                contextHeader, contextHeader.length(), len, e.getDetail(), contextSnap);
    }

    private static String buildCorrelationWithId(TransactionContext2 ctx, int eccId, Long transafeId) throws CorrelationException {
        TransactionNameInfo oldTxnNameInfo;
        TransactionNameInfo newTxnNameInfo;
        boolean automaticTransaction = ctx.isCorrelationDisabled();

        oldTxnNameInfo = ctx.getTransactionNameInfo();
        final String correlationSuffix = correlationSegmentSuffix(ctx, eccId);

        //if we have a transaction name info stored previously,
        //reuse its header for subsequent exit calls.
        if (oldTxnNameInfo != null) {
            StringBuilder correlationHeader = new StringBuilder(128);

            if (log.isDebugEnabled()) {
                log.debug(encodedStrings[49]
                        + oldTxnNameInfo.toString() + encodedStrings[50]
                        + ctx.toString() + encodedStrings[51]
                        + (oldTxnNameInfo.getHeader() != null ? oldTxnNameInfo.getHeader()  : encodedStrings[48]));
            }
            correlationHeader.append(oldTxnNameInfo.getHeader());

            HeaderBuilder headerBuilder = new HeaderBuilder(correlationHeader);
            headerBuilder.put(encodedStrings[28], correlationSuffix);

            //set the self service flag;
            if ((!oldTxnNameInfo.isSelfServiceMarked())&&ctx.isSelfService()&&(!ctx.isSelfServiceSuppressed())) {
                headerBuilder.put(encodedStrings[29], Boolean.toString(true));
            }
            if (automaticTransaction) //add correlation disabled flag
            {
                headerBuilder.put(encodedStrings[12], Boolean.toString(true));
            }
            String txCorID = null;
            final List<CallChainElement> oldExitPoints = ctx.getCallChain();
            if (!oldExitPoints.isEmpty()) {
                CallChainElement eccl = oldExitPoints.get(oldExitPoints.size() - 1);
                if (eccl.isSegmentMarker()) {
                    txCorID = eccl.getMatchValue();
                }
            }

            if (null != transafeId)
                txCorID = String.valueOf(transafeId);

            if (null != txCorID)
                headerBuilder.put(encodedStrings[37], txCorID);

            addControllerAndAccount(headerBuilder);

            addNodeId(headerBuilder);

            if (log.isDebugEnabled()) {
                log.debug(encodedStrings[53]
                        + headerBuilder.toHeaderString() + "");
            }

            return headerBuilder.toHeaderString();
        }

        HeaderBuilder headerBuilder = new HeaderBuilder();

        String appID = TransactionMonitorService3.getContext().getConfigChannel().getApplicationID();
        headerBuilder.put(encodedStrings[19], appID);

        addControllerAndAccount(headerBuilder);

        TransactionDescriptor txnDescriptor = ctx.getTransactionDescriptor();
        newTxnNameInfo = new TransactionNameInfo();
        ctx.setTransactionNameInfo(newTxnNameInfo);

        final String bTXId = BTNameFormatter.convert(txnDescriptor, BTStringConverter.ConversionType.ID);
        headerBuilder.put(encodedStrings[24], bTXId);

        //set the self service flag;
        if (ctx.isSelfService()) {
            headerBuilder.put(encodedStrings[29], Boolean.toString(true));
            newTxnNameInfo.markSelfService();
        }


        // transaction start time
        headerBuilder.put(encodedStrings[18], ctx.getStartTime());

        if (ctx.getExternalId()!=null){
            if (log.isDebugEnabled()) {
                log.debug(encodedStrings[52]+ ctx.getExternalId());
            }
            headerBuilder.put(encodedStrings[11], String.valueOf(ctx.getExternalId()));
        }

        String transactionNameInfoString = headerBuilder.toHeaderString();
        newTxnNameInfo.setHeader(transactionNameInfoString);

        // exit point naming
        headerBuilder.put(encodedStrings[28], correlationSuffix);

        String txCorID = null;
        final List<CallChainElement> oldExitPoints = ctx.getCallChain();
        if (!oldExitPoints.isEmpty()) {
            final int estimatedSize = 2;
            final List<String> exitPointNames = new ArrayList<String>(
                    estimatedSize);
            final List<String> exitPointTypes = new ArrayList<String>(
                    estimatedSize);
            final List<String> logicalExitPointNames = new ArrayList<String>(
                    estimatedSize);
            final List<String> exitPointPaths = new ArrayList<String>(
                    estimatedSize);

            Map<Integer, String> matchMap = null;

            for (int i = 0; i < ctx.getCallChain().size(); i++) {
                final CallChainElement eccl = ctx.getCallChain().get(i);
                if (eccl.isSegmentMarker()) {
                    // remember the match value and do not append to the lists
                    txCorID = eccl.getMatchValue();
                    if (AgentFlags.controlFlag == 0) {
                        continue;
                    }
                }
                exitPointNames.add(eccl.getName());
                final String type = EnumUtil.toName(eccl.getType(), eccl.getType());
                exitPointTypes.add(type);
                // handle logical name
                final String logicalName = eccl.getLogicalName();
                logicalExitPointNames.add(logicalName == null ? type : logicalName);
                exitPointPaths.add(eccl.getPath());
                if (eccl.getMatchValue() != null) {
                    // save the match value keyed by its position
                    if (matchMap == null) {
                        matchMap = new HashMap<Integer, String>(4);
                    }
                    matchMap.put(i + 1, eccl.getMatchValue());
                }
                if (AgentFlags.controlFlag!=0)
                    break;
            }
            // turn into comma-separated lists and add to header
            final String oldExitPointNamesList = ListJoiner.join(exitPointNames, ',');
            final String oldExitPointTypeList = ListJoiner.join(exitPointTypes, ',');
            final String logicalExitPointNamesList = ListJoiner.join(logicalExitPointNames, ',');
            final String oldExitPointPathList = ListJoiner.join(exitPointPaths, ',');

            headerBuilder.put(encodedStrings[2], oldExitPointNamesList);
            headerBuilder.put(encodedStrings[1], oldExitPointTypeList);
            headerBuilder.put(encodedStrings[0], logicalExitPointNamesList);
            headerBuilder.put(encodedStrings[4], oldExitPointPathList);

            if (matchMap != null && !matchMap.isEmpty())  {
                final String serverMap = CorrelationMapCodec.encode(matchMap, exitPointTypes.size() + 1, null);
                headerBuilder.put(encodedStrings[3], serverMap);
            }

            //update transaction info name correlation fields
            newTxnNameInfo.setExitPointNames(exitPointNames, oldExitPointNamesList);
            newTxnNameInfo.setExitPointTypesList(oldExitPointTypeList);
            newTxnNameInfo.setLogicalNamesList(logicalExitPointNamesList);
            newTxnNameInfo.setExitPointPathsList(oldExitPointPathList);
        }
        //an explicitly passed transaction id overrides the one from the call chain
        if (null != transafeId)
            txCorID = String.valueOf(transafeId);

        if (null != txCorID)
            headerBuilder.put(encodedStrings[37], txCorID);

        if (automaticTransaction) //add correlation disabled flag
        {
            headerBuilder.put(encodedStrings[12], Boolean.toString(true));
        }

        if (log.isDebugEnabled()) {
            log
                    .debug(encodedStrings[47]
                            + headerBuilder.toHeaderString() + "");
        }

        return headerBuilder.toHeaderString();
    }

    public static boolean exceedsThreshold(List<CallChainElement> oldCalls) {
        int rcount = 0;

        if (oldCalls != null) {
            for (CallChainElement e : oldCalls) {
                rcount = rcount + e.getCorrelationLength();
                if (AgentFlags.controlFlag !=0)
                    break;

            }

            if (log.isTraceEnabled()) {
                log.trace(encodedStrings[41]
                        + CollectionUtil2.toDebugString(oldCalls)
                        + encodedStrings[40] + rcount + "");
            }

            if ((rcount + correlationLimit) > (TransactionMonitorService3.getContext().getCallChainLimit())) {
                return true;
            }
        }

        return false;
    }

    public static TransactionContext2 parseTransaction (String corHeader) {
        return registerFromHeader (corHeader) ? TransactionMonitorService3.getContext().getCurrentTransaction() : null;
    }

    /**
     * validate and register a transaction context from correlationData.
     *
     * @param correlationData the correlation header
     * @return true if correlation data was valid and a new transaction was registered,
     *         false otherwise.
     */
    public static boolean registerFromHeader (String correlationData) {
        TransactionContext3 context = TransactionMonitorService3.getContext();
        if (StringUtil.isEmpty(correlationData)) {
            return false;
        }

        if (log.isDebugEnabled()) {
            log.debug(encodedStrings[39] + correlationData);
        }

        if (context.getOriginTransaction() != null && context.getOriginTransaction().isEnded()) {
            log.debug(encodedStrings[26]);
        }

        HeaderBuilder headerBuilder = new HeaderBuilder(correlationData);

        // check for automatic correlation before computing other values
        String automaticCorrelation = headerBuilder.getValue(encodedStrings[7]);
        if (parseBooleanOr(encodedStrings[7], automaticCorrelation, false, log)) {
            log.debug(encodedStrings[30]);
            context.registerEntryPointType(TransactionEntryPointType.POJO, BusinessTransactionType.POJO);
            return false;
        }

        // extract application ID
        String entryAppId = headerBuilder.getValue(encodedStrings[19]);
        String appId = context.getConfigChannel().getApplicationID();

        String entryTransactionId = headerBuilder.getValue(encodedStrings[37]);
        boolean hasTransactionId = !StringUtil.isEmpty(entryTransactionId);

        String businessTransactionComponentsList = headerBuilder.getValue(encodedStrings[15]);

        List<CallChainElement> ccList = extractExitPoints(headerBuilder);

        String txCorId = headerBuilder.getValue(encodedStrings[24]);

        // transactions with an empty chain and no transaction id are ignored
        if ((ccList.size() == 0) && (!hasTransactionId)) {
            log.info(encodedStrings[22]
                    + correlationData
                    + encodedStrings[16]);
            context.registerEntryPointType(TransactionEntryPointType.POJO, BusinessTransactionType.POJO);
            return false;
        }

        // Get last exit point
        CallChainElement lastExitPoint = ccList.isEmpty() ? null : ccList.get(ccList.size() - 1);
        boolean lastIsAsync = StringUtil.toBoolean(headerBuilder.getValue(encodedStrings[27]), false);

        //check if controller and account guid match. If yes, add a cross app bread crumb
        if (entryAppId != null && appId != null) {
            if (!entryAppId.equals(appId)) {
                log.debug(encodedStrings[17]
                        + appId
                        + encodedStrings[14]
                        + entryAppId + "");

                IConfigurationChannel configChannel = context.getConfigChannel();

                String accountId = configChannel.getAccountGUID();
                String controllerHost = configChannel.getControllerGUID();

                String entryAccountId = headerBuilder.getValue(encodedStrings[23]);
                String entryControllerHost = headerBuilder.getValue(encodedStrings[10]);

                if ((controllerHost != null)
                        && StringUtil.equalsSafe (entryControllerHost,
                        controllerHost)
                        && (accountId != null)
                        && (StringUtil.equalsSafe(entryAccountId, accountId))
                        && lastExitPoint != null
                        && TransactionMonitorService3.isCrossAppCorrelationEnabled()) {
                    AbstractTransactionDiscovery
                            .addCrossAppBreadCrumb (entryAppId,
                                    lastExitPoint,
                                    headerBuilder,
                                    configChannel,
                                    lastIsAsync);

                    context.getCrossAppCounter().increment();
                }

                return false;
            }

        } else {
            log.error(encodedStrings[9]
                    + correlationData
                    + encodedStrings[34]
                    + encodedStrings[32]
                    + appId
                    + encodedStrings[14]
                    + entryAppId + "");
        }

        //names list
        String businessTransactionNamesList = headerBuilder
                .getValue(encodedStrings[31]);
        //types list
        String businessTransactionTypesList = headerBuilder
                .getValue(encodedStrings[20]);
        String matchCriteriaType = headerBuilder
                .getValue(encodedStrings[13]);
        String matchCriteriaValue = headerBuilder
                .getValue(encodedStrings[6]);
        String isCorrelationDisabled = headerBuilder
                .getValue(encodedStrings[12]);

        //convert the comma-delimited values into lists

        //business transaction names
        List<String> businessTransactionNames = splitList(businessTransactionNamesList);
        //business transaction types
        List<String> businessTransactionTypes = splitList(businessTransactionTypesList);
        //business transaction components
        List<String> businessTransactionComponents = splitList(businessTransactionComponentsList);
        //match criteria types
        List<String> matchCriteriaTypeList = splitList(matchCriteriaType);
        //match criteria values
        List<String> matchCriteriaValueList = splitList(matchCriteriaValue);
        //transaction ids
        List<String> txCorIds = splitList(txCorId);

        if ((ccList.size() == 0) && (!hasTransactionId)) {
            log.info(encodedStrings[22]
                    + correlationData
                    + encodedStrings[16]);
            context.registerEntryPointType(TransactionEntryPointType.POJO, BusinessTransactionType.POJO);
            return false;
        }

        if (!((lastExitPoint != null && lastExitPoint.getType() == TransactionExitPointType.JMS) || lastIsAsync || hasTransactionId)) {
            context.setIncomingCallChain(ccList);
        }

        if (exceedsThreshold(ccList)) {
            if (log.isDebugEnabled()) {
                log.debug(encodedStrings[36] + CollectionUtil2.toDebugString(ccList));
            }
            return false;
        }

        //create new downstream transaction context based upon caller information
        TransactionContext2 downstreamContext = context.createDownstreamTransaction(businessTransactionNames,
                businessTransactionTypes,
                businessTransactionComponents,
                matchCriteriaTypeList,
                matchCriteriaValueList,
                txCorIds,
                BusinessTransactionType.POJO,
                TransactionEntryPointType.POJO, ccList);

        if (downstreamContext == null) {
            return false;
        }
        //set the async flag
        downstreamContext.setAsync(lastIsAsync);

        if ((isCorrelationDisabled != null) && (Boolean.TRUE.toString().equals(isCorrelationDisabled))) {
            downstreamContext.setCorrelationDisabled(true);
        }

        String entryExSelfService = headerBuilder.getValue(encodedStrings[35]);
        if (entryExSelfService != null){
            downstreamContext.setUpstreamFailed(StringUtil.toBoolean(entryExSelfService, false));
        }

        String oldTxStartTime = headerBuilder.getValue(encodedStrings[18]);
        String isSelfService = headerBuilder.getValue(encodedStrings[29]);
        boolean selfService =
                parseBooleanOr(encodedStrings[29], isSelfService, false, log);
        downstreamContext.setUpstreamStartTime (oldTxStartTime);
        downstreamContext.setCorrelationSegment (headerBuilder
                .getValue(encodedStrings[28]));
        downstreamContext.setCorrelationHeader(correlationData);

        if (!TransactionMonitorService3.matchMapEnabled) {
            TransactionMonitorService3.getStartTimeTracker().track(downstreamContext, oldTxStartTime);
        }

        if (log.isDebugEnabled()) {
            String id = headerBuilder.getValue(encodedStrings[11]);

            log.debug(encodedStrings[33]+id);
        }


        String id = headerBuilder.getValue(encodedStrings[11]);

        if (id!=null){
            downstreamContext.setExternalId(id);

        }

        if (selfService) {
            downstreamContext.setSelfService(true);
        }



        appendSegment(downstreamContext, entryTransactionId);

        context.registerTransaction(downstreamContext);

        if (log.isDebugEnabled()) {
            log.debug(encodedStrings[38]
                    + businessTransactionNamesList + ""
                    + txCorId + "");

            //exit point path
            log
                    .debug(encodedStrings[25]
                            + CallChainBuilder.describe (ccList));

            // new transaction start time

            log.debug(encodedStrings[21]
                    + oldTxStartTime + "");

            // selfservice flag
            log.debug(encodedStrings[8]
                    + selfService + "");

        }

        return true;
    }

    private static List<CallChainElement> extractExitPoints(HeaderBuilder headerBuilder) {
        List<CallChainElement> result = new ArrayListImpl();
        //names list
        String exitPointNamesList = headerBuilder
                .getValue(encodedStrings[2]);
        //types list
        String exitPointBacktypeList = headerBuilder
                .getValue(encodedStrings[1]);
        String logicalExitpointNamesList = headerBuilder
                .getValue(encodedStrings[0]);
        //paths list
        String exitPointPathList = headerBuilder
                .getValue(encodedStrings[4]);
        Map<Integer, String> serverMap = null;
        boolean matchMapEnabled = TransactionMonitorService3.matchMapEnabled;
        if (matchMapEnabled) {
            serverMap = parseMatchMap(headerBuilder
                    .getValue(encodedStrings[3]));
        }

        //backend names
        List<String> oldExitPointNames = splitList(exitPointNamesList);
        //backend types
        List<String> oldExitPointTypes = splitList(exitPointBacktypeList);
        // logical names
        List<String> oldLogicalExitPointNames = splitList(logicalExitpointNamesList);
        //exit point paths
        List<String> oldExitPointPaths = splitList(exitPointPathList);

        //check list sizes for consistency
        if (oldExitPointNames.size() != oldExitPointPaths.size()) {
            log.warn(encodedStrings[63]+StringUtil.listToString(oldExitPointNames)+encodedStrings[64]+StringUtil.listToString(oldExitPointPaths));

            //empty correlation -- return an empty list
            return result;
        }
        if (oldLogicalExitPointNames.size() == 0) {
            oldLogicalExitPointNames = new ArrayList<String>();
            CollectionUtil2.addAll(oldLogicalExitPointNames, oldExitPointTypes);
        }
        if (oldExitPointTypes.size() != oldLogicalExitPointNames.size()) {
            log.warn(encodedStrings[63]+StringUtil.listToString(oldExitPointTypes)+encodedStrings[64]+StringUtil.listToString(oldLogicalExitPointNames));
            //empty correlation -- return an empty list
            return result;
        }

        for (int i = 0; i < oldExitPointNames.size(); i++) {
            TransactionExitPointType convertedType =
                    EnumUtil.valueOf(
                            TransactionExitPointType.class, oldExitPointTypes.get(i));
            String logicalExitPointName = oldLogicalExitPointNames.get(i);
            CallChainElement exitPoint = new CallChainElement(oldExitPointNames.get(i), oldExitPointPaths.get(i), convertedType,
                    logicalExitPointName);
            if (matchMapEnabled && serverMap != null) {
                exitPoint.setMatchValue(serverMap.get(i + 1));
            }
            result.add(exitPoint);

            if (AgentFlags.controlFlag !=0)
                break;
        }

        if (result.isEmpty()) {
            return result;
        }

        // if the last exit point was async or JMS, add an element for this component
        boolean isAsyncLast = StringUtil.toBoolean(headerBuilder.getValue(encodedStrings[27]), false);
        TransactionExitPointType lastOne = EnumUtil.valueOf(
                TransactionExitPointType.class,
                oldExitPointTypes.get(oldExitPointTypes.size() - 1));

        if (isAsyncLast || (lastOne == TransactionExitPointType.JMS)) {
            String lastlogicalName = oldLogicalExitPointNames.get(oldLogicalExitPointNames.size() - 1);
            result.add(new CallChainElement(oldExitPointPaths.get(oldExitPointPaths.size() - 1),
                    TransactionMonitorService3.getComponentIdString(), lastOne, lastlogicalName));
        }
        return result;
    }

    private static Map<Integer, String> parseMatchMap(String matchMapString) {
        return CorrelationMapCodec.decode(matchMapString);
    }

    private static List<String> splitList(String listString) {
        return StringUtil.split(listString);
    }

    private static void appendSegment(TransactionContext2 downstreamContext, String transactionSegment) {
        if (!StringUtil.isEmpty(transactionSegment)) {
            final List<CallChainElement> calls = downstreamContext.getCallChain();
            // special handling if calls are empty
            if (calls.isEmpty()) {
                calls.add(new CallChainElement(TransactionMonitorService3.getComponentIdString(), transactionSegment, (String)null, (TransactionExitPointType)null));
                if (AgentFlags.controlFlag==0)
                    return;
            }
            final CallChainElement chainElement = calls.get(calls.size() - 1);
            // reuse a trailing segment marker
            if (chainElement.isSegmentMarker()) {
                chainElement.setMatchValue(transactionSegment);
                if (AgentFlags.controlFlag==0)
                    return;
            }

            calls.add(new CallChainElement(TransactionMonitorService3.getComponentIdString(), transactionSegment, (String)null, (TransactionExitPointType)null));
        }
    }

    private static boolean parseBooleanOr(
            String headerName, String headerValue, boolean defaultValue, Logger log) {
        if (StringUtil.isEmpty(headerValue)) {
            return defaultValue;
        }

        boolean result;
        try {
            result = Boolean.parseBoolean(headerValue);
        } catch (Exception extraEx) {
            log.warn(encodedStrings[45]
                    + headerName
                    + encodedStrings[46]
                    + headerValue);

            return defaultValue;
        }

        return result;
    }

    private static final String[] encodedStrings = new String[] {
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars(""))
    };

    private static char[] encodeChars(String characters) {
        char[] charArray = characters.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= 0x6a;
        }
        return charArray;
    }

    private static String decodeString(char[] decryptBuff) {
        for (int i = 0, n = decryptBuff.length; i < n; i++) {
            decryptBuff[i] = (char)(decryptBuff[i] ^ ((char)(i % 5) == 0 ? 4
                    : (char)(i % 5) == 1 ? 31
                    : (char)(i % 5) == 2 ? 92
                    : (char)(i % 5) == 3 ? 57
                    : 106));
        }
        return new String(decryptBuff).intern();
    }
}
