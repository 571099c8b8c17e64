package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.protocol.AgentStringUtils;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AsyncTransactionConfigManager;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CallChainBuilder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CallChainElement;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDescriptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallCorrelator;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.ContextSlot;
import com.fenvetra.ee.agent.util.ThreadContextUtils;
import com.fenvetra.ee.agent.util.ThreadLocalHolder;
import com.fenvetra.ee.agent.util.ThreadUtils;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.collections.CollectionUtil2;
import com.fenvetra.ee.util.javaspecific.ArrayListImpl;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ExitCallSupport {

    private static final Logger logger = Logger.getLogger(decodeString(toXoredChars("")));

    private ExitCallSupport() {}

    public static final String key = decodeString(toXoredChars(""));

    private static final ThreadLocalHolder<SnapshotExitCall> exitCallHolder = new ThreadLocalHolder<SnapshotExitCall>();

    public static void clearExitCalls() {
        try {
            exitCallHolder.clear();
        } catch (ReflectionException2 ex) {
            if (!ex.isIgnorable()) {
                logger.warn(ExitCallSupport.decodedStrings[13], ex);
            }
        }
    }

    public static TransactionDescriptor startEntryPoint(String entryPointName) {
        TransactionContext3 ctx = TransactionMonitorService3.getContext();
        TransactionDescriptor td = ctx.getRegistry().find(entryPointName, TransactionEntryPointType.POJO, null);

        if (td == null) {
            if (ctx.getRegistry().getCurrentCount() + ctx.getRegistry().getBacklogCount() >= TransactionMonitorService3.getContext().entryPointLimits.getMax()) {
                logger.warn(ExitCallSupport.decodedStrings[5] + entryPointName + "");
                logger.warn(ExitCallSupport.decodedStrings[6] + TransactionMonitorService3.getContext().entryPointLimits.getMax() + ExitCallSupport.decodedStrings[11]);
                reportEntryPointLimit(entryPointName);
                return null;
            }

            if (ctx.isExcluded(entryPointName, TransactionEntryPointType.POJO)) {
                if (logger.isDebugEnabled()) {
                    logger.debug(ExitCallSupport.decodedStrings[34] + entryPointName + ExitCallSupport.decodedStrings[35] + TransactionEntryPointType.POJO + "");
                }
                return null;
            }

            td = ctx.getRegistry().findOrCreate(entryPointName, TransactionEntryPointType.POJO,
                    BusinessTransactionType.POJO, TransactionMonitorService3.getContext().getAgentConfig(),
                    TransactionMonitorService3.getRegistrationSettings());
        }
        return td;
    }

    public static TransactionContext2 createTransactionFromConfig(String entryPointName, boolean traceDiscovery) {
        if (logger.isDebugEnabled()) {
            logger.debug(ExitCallSupport.decodedStrings[25] + entryPointName + ExitCallSupport.decodedStrings[17] + traceDiscovery);
        }

        HeaderBuilder config = new HeaderBuilder(entryPointName);
        boolean cancelAgent = Boolean.parseBoolean(config.getValue(ExitCallSupport.decodedStrings[30]));
        if (cancelAgent)
            return null;
        String rawEntryPoints = config.getValue(ExitCallSupport.decodedStrings[28]);
        String rawAsyncPoints = config.getValue(ExitCallSupport.decodedStrings[32]);
        String rawDataGatherers = config.getValue(ExitCallSupport.decodedStrings[16]);
        String rawExtraGatherers = config.getValue(ExitCallSupport.decodedStrings[20]);
        String rawMatchPoints = config.getValue(ExitCallSupport.decodedStrings[26]);
        String trackExitCallStr = config.getValue(ExitCallSupport.decodedStrings[31]);
        List<String> entryPoints = splitList(rawEntryPoints);
        List<String> asyncPoints = splitList(rawAsyncPoints);
        List<String> dataGatherers = splitList(rawDataGatherers);
        List<String> extraGatherers = splitList(rawExtraGatherers);
        List<String> matchPoints = splitList(rawMatchPoints);
        String rawTransactionNames = config.getValue(ExitCallSupport.decodedStrings[23]);
        List<String> transactionNames = splitList(rawTransactionNames);


        List<CallChainElement> exitPoints = parseExitPoints(config);
        if (ExitCallCorrelator.exceedsThreshold(exitPoints)) {
            if (logger.isDebugEnabled()) {
                logger.debug(ExitCallSupport.decodedStrings[27] + CollectionUtil2.join(exitPoints));
            }

            return null;
        }
        List<String> rawExitPoints = splitList(config.getValue(ExitCallSupport.decodedStrings[0]));
        if (rawExitPoints.size() == 0) {
            return null;
        }
        if (traceDiscovery) {
            String rawExitTypes = config.getValue(ExitCallSupport.decodedStrings[2]);
            List<String> exitTypes = splitList(rawExitTypes);
            if (exitTypes.size() > 0 && ((String)exitTypes.get(exitTypes.size() - 1)).equals(EnumUtil.nameOf(TransactionExitPointType.JMS, TransactionExitPointType.JMS))) {
                String jmsExitName = (String)rawExitPoints.get(rawExitPoints.size() - 1);
                exitPoints.add(new CallChainElement(jmsExitName, TransactionMonitorService3.currentTime(), TransactionExitPointType.JMS));
            }
        }
        recordTransactionId(exitPoints);

        TransactionContext2 transactionContext = TransactionMonitorService3.getContext().createContext(entryPoints, asyncPoints, dataGatherers, extraGatherers, matchPoints, transactionNames, BusinessTransactionType.POJO, TransactionEntryPointType.POJO, exitPoints);

        if (transactionContext == null) {
            return null;
        }
        if (trackExitCallStr != null) {
            if (Boolean.TRUE.toString().equals(trackExitCallStr)) {
                transactionContext.setDebugEnabled(true);
            }
        }

        String rawTransactionDescriptor = config.getValue(ExitCallSupport.decodedStrings[22]);
        boolean isSnapshot = Boolean.parseBoolean(config.getValue(ExitCallSupport.decodedStrings[24]));
        if (isSnapshot)
            transactionContext.setSampled(true);
        transactionContext.setCorrelationHeader(config.getValue(ExitCallSupport.decodedStrings[29]));
        transactionContext.setAppName(rawTransactionDescriptor);
        transactionContext.setEntryName(entryPointName);

        String propDetailName = config.getValue(ExitCallSupport.decodedStrings[19]);
        if (propDetailName != null) {
            transactionContext.setDetailName(propDetailName);
        }
        if (logger.isDebugEnabled()) {
            logger.debug(ExitCallSupport.decodedStrings[21] + rawEntryPoints + "" + rawTransactionNames + "");
            logger.debug(ExitCallSupport.decodedStrings[15] + CallChainBuilder.format(exitPoints));
            logger.debug(ExitCallSupport.decodedStrings[14] + rawTransactionDescriptor + "");
            logger.debug(ExitCallSupport.decodedStrings[18] + transactionContext.getDescriptor() + ']');
        }

        return transactionContext;
    }

    public static TransactionContext2 wrapTransaction(AsyncTransaction parentTransaction, TransactionDescriptor transactionDescriptor) {
        TransactionMonitorContext transaction = new TransactionMonitorContext(transactionDescriptor);
        transaction.setAsync(true);
        transaction.setRequestId(parentTransaction.getId());
        transaction.setCorrelation(parentTransaction.getCorrelation());
        transaction.setName(parentTransaction.getName());
        transaction.setStartTime(parentTransaction.getStartTime());
        transaction.setAsyncTransaction(parentTransaction);
        transaction.setEntries(parentTransaction.getEntries());
        return transaction;
    }

    public static List<CallChainElement> parseExitPoints(HeaderBuilder config) {
        List<CallChainElement> ret = (List<CallChainElement>)new ArrayListImpl();

        boolean firstOnly = AgentFlags.singleItemMode;

        List<String> callerIds = splitList(config.getValue(ExitCallSupport.decodedStrings[1]));
        List<String> exitTypes = splitList(config.getValue(ExitCallSupport.decodedStrings[2]));
        List<String> exitDetails = splitList(config.getValue(ExitCallSupport.decodedStrings[3]));
        List<String> exitNames = splitList(config.getValue(ExitCallSupport.decodedStrings[0]));
        for (int i = 0; i < callerIds.size(); i++) {
            String callerId = callerIds.get(i);
            String exitName = exitNames.get(i);
            TransactionExitPointType type = (TransactionExitPointType)EnumUtil.parseEnum(TransactionExitPointType.class, exitTypes.get(i));
            String exitDetail = exitDetails.get(i);
            ret.add(new CallChainElement(callerId, exitName, type, exitDetail));
            if (firstOnly) {
                break;
            }
        }

        return ret;
    }

    public static void recordTransactionId(List<CallChainElement> callChain) {
        CallChainElement last = callChain.get(callChain.size() - 1);
        if (last.getValue().contains(decodedStrings[33])) {
            String transactionId = AgentStringUtils.extractId(last.getValue());
            TransactionMonitorService3.getContext().getRegistry().getIdTracker().record(Long.valueOf(Long.parseLong(transactionId)));
        }
    }

    private static List<String> splitList(String value) {
        return StringUtil.split(value);
    }

    public static String startExitCall(TransactionContext2 transactionContext, String detail, TransactionExitPointType type) {
        String correlationValue;
        int exitSequence = transactionContext.getExitSequence();
        if (transactionContext.isSnapshotEnabled() && !transactionContext.isSnapshotCaptured()) {
            SnapshotExitCall current = new SnapshotExitCall();

            String base = transactionContext.getSnapshotSequence();
            if (base != null) {
                String count = base + "" + exitSequence;
                current.setSnapshotSequenceCounter(count);
                if (AgentFlags.singleItemMode) {
                    current.setSnapshotSequenceCounter(String.valueOf(exitSequence));
                }
            } else {
                current.setSnapshotSequenceCounter(String.valueOf(exitSequence));
            }

            String calleeID = TransactionMonitorService3.getContext().getComponentInfo().getComponentIDString();
            current.setToComponentId(calleeID);
            current.setType(type);
            if (detail != null)
                current.setDetailString(detail);
            synchronized (transactionContext) {
                TransactionMonitorService3.getContext().getExitCallRecorder().recordExitCall(transactionContext, current);
            }

            exitCallHolder.set(current);
        }
        String componentIDString = TransactionMonitorService3.getContext().getComponentInfo().getComponentIDString();

        synchronized (transactionContext) {
            correlationValue = ExitCallCorrelator.correlationForExitPointIndexed(transactionContext, type, componentIDString, exitSequence, false);

            if (logger.isDebugEnabled()) {
                logger.debug(ExitCallSupport.decodedStrings[12] + correlationValue + "");
            }
        }
        return correlationValue;
    }

    public static void endExitCall(TransactionContext2 transactionContext, int duration, TransactionExitPointType type, boolean async) {
        if (transactionContext.isSnapshotEnabled()) {
            SnapshotExitCall current = (SnapshotExitCall)exitCallHolder.get();
            if (current != null) {
                if (StringUtil.isBlank(current.getDetailString())) {
                    Thread t = Thread.currentThread();
                    String value = ThreadUtils.dump(t);
                    current.setDetailString(value);
                }
                current.setTimeTakenInMillis(duration);
                exitCallHolder.remove();
            }
        }

        TransactionDescriptor descriptor = transactionContext.getDescriptor();
        if (descriptor != null && descriptor.hasId()) {
            TransactionMonitorService3.getContext().getExitCallback().onExitCall(descriptor, duration, TransactionMonitorService3.currentTime(), type, transactionContext.getExitPoints(), false, true, async);
        }
    }

    public static boolean setDetailString(String detailString) {
        if (detailString == null)
            return false;
        SnapshotExitCall current = (SnapshotExitCall)exitCallHolder.get();
        if (current == null)
            return false;
        current.setDetailString(detailString);
        return true;
    }

    public static void reportEntryPointLimit(String entryPointName) {
        TransactionContext3 ctx = TransactionMonitorService3.getContext();
        if (!ctx.getEvents().getStore().contains(key)) {
            String summary = ExitCallSupport.decodedStrings[7] + TransactionMonitorService3.getContext().entryPointLimits.getMax() + ExitCallSupport.decodedStrings[8] + ExitCallSupport.decodedStrings[10] + ExitCallSupport.decodedStrings[9];
            Map<String, String> props = new HashMap<String, String>(1);
            props.put(ExitCallSupport.decodedStrings[4], entryPointName);
            ctx.getEvents().getStore().put(key, summary, props);
            logger.warn(ExitCallSupport.decodedStrings[5] + entryPointName + "");
            logger.warn(ExitCallSupport.decodedStrings[6] + TransactionMonitorService3.getContext().entryPointLimits.getMax() + ExitCallSupport.decodedStrings[11]);
        }
    }

    public static SnapshotExitCall currentExitCall() {
        return (SnapshotExitCall)exitCallHolder.get();
    }

    public static void inheritExitCall(Thread targetThread) {
        ContextSlot[] slots = {exitCallHolder};
        ThreadContextUtils.inheritContext(targetThread, logger, slots);
    }

    public static boolean applyTransactionFilter(TransactionContext2 transactionContext) {
        boolean result = false;
        AsyncTransactionConfigManager transactionMonitor = TransactionMonitorService3.getConfigManager();
        if (transactionMonitor != null) {
            TransactionContext2 wrappingTransaction = transactionContext;
            if (wrappingTransaction != null) {
                result = transactionMonitor.hasAsyncConfig(wrappingTransaction);
            }
        }
        transactionContext.setMatched(result);
        return result;
    }

    public static void applyTransactionSource(TransactionContext2 transactionContext, AsyncTransaction transaction) {
        AsyncTransactionConfigManager mgr = TransactionMonitorService3.getConfigManager();
        transaction.setConfigs(mgr.getConfigs(transactionContext.getDescriptor().getId()));
    }

    private static char[] toXoredChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length == 1)
            chars[0] = (char)(chars[0] ^ 90);
        return chars;
    }
    private static final String[] decodedStrings;
    // Decodes an XOR-obfuscated string constant.
    private static String decodeString(char[] encodedChars) {
        for (int i = 0, size = encodedChars.length; i < size; i++) {
            switch (i % 5) {
                case 0:
                    encodedChars[i] = (char)(encodedChars[i] ^ 78);
                    break;
                case 1:
                    encodedChars[i] = (char)(encodedChars[i] ^ 126);
                    break;
                case 2:
                    encodedChars[i] = (char)(encodedChars[i] ^ 121);
                    break;
                case 3:
                    encodedChars[i] = (char)(encodedChars[i] ^ 76);
                    break;
                default:
                    encodedChars[i] = (char)(encodedChars[i] ^ 90);
                    break;
            }
        }
        return (new String(encodedChars)).intern();
    }
    static {
        String[] tmp;
        tmp = new String[36];
        tmp[0] = decodeString(toXoredChars(""));
        tmp[1] = decodeString(toXoredChars(""));
        tmp[2] = decodeString(toXoredChars(""));
        tmp[3] = decodeString(toXoredChars(""));
        tmp[4] = decodeString(toXoredChars(""));
        tmp[5] = decodeString(toXoredChars(""));
        tmp[6] = decodeString(toXoredChars(""));
        tmp[7] = decodeString(toXoredChars(""));
        tmp[8] = decodeString(toXoredChars(""));
        tmp[9] = decodeString(toXoredChars(""));
        tmp[10] = decodeString(toXoredChars(""));
        tmp[11] = decodeString(toXoredChars(""));
        tmp[12] = decodeString(toXoredChars(""));
        tmp[13] = decodeString(toXoredChars(""));
        tmp[14] = decodeString(toXoredChars(""));
        tmp[15] = decodeString(toXoredChars(""));
        tmp[16] = decodeString(toXoredChars(""));
        tmp[17] = decodeString(toXoredChars(""));
        tmp[18] = decodeString(toXoredChars(""));
        tmp[19] = decodeString(toXoredChars(""));
        tmp[20] = decodeString(toXoredChars(""));
        tmp[21] = decodeString(toXoredChars(""));
        tmp[22] = decodeString(toXoredChars(""));
        tmp[23] = decodeString(toXoredChars(""));
        tmp[24] = decodeString(toXoredChars(""));
        tmp[25] = decodeString(toXoredChars(""));
        tmp[26] = decodeString(toXoredChars(""));
        tmp[27] = decodeString(toXoredChars(""));
        tmp[28] = decodeString(toXoredChars(""));
        tmp[29] = decodeString(toXoredChars(""));
        tmp[30] = decodeString(toXoredChars(""));
        tmp[31] = decodeString(toXoredChars(""));
        tmp[32] = decodeString(toXoredChars(""));
        tmp[33] = decodeString(toXoredChars(""));
        tmp[34] = decodeString(toXoredChars(""));
        tmp[35] = decodeString(toXoredChars(""));
        decodedStrings = tmp;
    }
}
