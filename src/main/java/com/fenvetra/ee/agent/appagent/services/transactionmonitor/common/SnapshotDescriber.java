package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.AgentContext;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotCollector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDescriptor;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.ThreadUtils;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestUserExperience;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotPolicy;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.Map;

public class SnapshotDescriber {
    static final Logger logger = Logger.getLogger(decodeString(toXorChars(""))) ;
    private static final String[] strings ={
            decodeString(toXorChars(""))
            ,decodeString(toXorChars("")),decodeString(toXorChars("")),decodeString(toXorChars("")),decodeString(toXorChars(""))
    };
    private static final Map<String, String> policyLabels;

    static {
        policyLabels = new HashMap<String, String>();
        policyLabels.put(SnapshotPolicy.SLA_FAILURE.toString(), decodeString(toXorChars("")));
        policyLabels.put(SnapshotPolicy.TIME_SAMPLING.toString(), decodeString(toXorChars("")));
        policyLabels.put(SnapshotPolicy.ERROR_SAMPLING.toString(), decodeString(toXorChars("")));
        policyLabels.put(SnapshotPolicy.STALL_SAMPLING.toString(), decodeString(toXorChars("")));
        policyLabels.put(SnapshotPolicy.OCCURRENCE_SAMPLING.toString(), decodeString(toXorChars("")));
        policyLabels.put(SnapshotPolicy.ON_DEMAND.toString(), decodeString(toXorChars("")));
        policyLabels.put(SnapshotPolicy.HOTSPOT.toString(), decodeString(toXorChars("")));
        policyLabels.put(SnapshotPolicy.HOTSPOT_LEARN.toString(), decodeString(toXorChars("")));
        policyLabels.put(SnapshotPolicy.APPLICATION_STARTUP.toString(), decodeString(toXorChars("")));
        policyLabels.put(SnapshotPolicy.SLOW_DIAGNOSTIC_SESSION.toString(), decodeString(toXorChars("")));
        policyLabels.put(SnapshotPolicy.ERROR_DIAGNOSTIC_SESSION.toString(), decodeString(toXorChars("")));
        policyLabels.put(SnapshotPolicy.POLICY_FAILURE_DIAGNOSTIC_SESSION.toString(), decodeString(toXorChars("")));
        policyLabels.put(SnapshotPolicy.DIAGNOSTIC_SESSION.toString(), decodeString(toXorChars("")));
        policyLabels.put(SnapshotPolicy.INFLIGHT_SLOW_SESSION.toString(), decodeString(toXorChars("")));
        policyLabels.put(SnapshotPolicy.CONTINUING.toString(), decodeString(toXorChars("")));
    }

    public static ExecutionContext buildSnapshot(TransactionContext2 context, TransactionDescriptor descriptor) {
        boolean seb = AgentFlags.branchFlag;

        ExecutionContext exCtx = new ExecutionContext(descriptor, context.getRequestId(), context.getSnapshot());

        TransactionDataCollector.publishForCurrentAgent(context, descriptor, exCtx);

        exCtx.setTimestamp(context.getTimestamp());

        exCtx.setComponentId(context.getTransactionDetails().getComponent().getId());
        exCtx.setTransactionName(context.getTransactionDetails().getName());

        Thread threadForTransaction = AgentContext.getInstance().getThread(context);
        if (threadForTransaction != null) {
            exCtx.setThreadId(String.valueOf(ThreadUtils.getThreadId(threadForTransaction)));
            exCtx.setThreadName(ThreadUtils.getThreadName(threadForTransaction));
        }


        exCtx.setRequestData(context.getRequestData());

        exCtx.setRequestUrl(context.getRequestUrl());

        exCtx.setExitCalls(context.getExitCalls());

        if (context.getUserExperience() == null) {
            logger.error(strings[4] + context + strings[3] + exCtx, new Throwable());
            return exCtx;
        } else {
            exCtx.setUserExperience(context.getUserExperience());


        }

        if (context.getStallInfo() != null) {
            exCtx.setUserExperience(RequestUserExperience.STALL);
        }

        // Don't attempt to add a snapshot if one isn't attached
        if (context.getSnapshot() == null) {
            return exCtx;
        }

        StringBuilder snapshotType = new StringBuilder();

        SnapshotCollector snapshotCollector = context.getSnapshotCollector();
        if (snapshotCollector != null) {
            String displaySnapshotPolName = snapshotCollector.getPolicyName().toLowerCase();
            if (!snapshotCollector.getPolicyName().equals(SnapshotPolicy.INFLIGHT_SLOW_SESSION.toString())) {
                if (displaySnapshotPolName.contains(strings[0]) || snapshotCollector.getPolicyName().equals(SnapshotPolicy.OCCURRENCE_SAMPLING.toString())
                        || snapshotCollector.getPolicyName().equals(SnapshotPolicy.TIME_SAMPLING.toString())) {
                    snapshotType.append(snapshotCollector.getSamplingValue()).append(strings[1]);
                    if (seb) {
                        snapshotType.append("").append(getPolicyLabel(snapshotCollector.getPolicyName()))
                                .append(strings[2]);
                    }

                } else {

                    snapshotType.append("").append(getPolicyLabel(snapshotCollector.getPolicyName()))
                            .append(strings[2]);
                }
            }
        }
        snapshotType.append(context.getSnapshot().getName());
        exCtx.setSnapshotType(snapshotType.toString());

        if (seb) {
            logger.error(strings[4] + context + strings[3] + exCtx, new Throwable());
        }


        return exCtx;
    }

    /**
     * Return the label for a policy type, or null if none is known
     *
     * @param policyType
     * @return The label for a policy type, or null if none is known
     */
    public static String getPolicyLabel(String policyType) {
        return policyLabels.get(policyType);
    }


    private static char[] toXorChars(String str) {
        char[] cArr = str.toCharArray();
        if(cArr.length==1){
            cArr[0] ^=0x58;
        }
        return cArr;
    }

    // XOR-decodes an obfuscated string constant
    private static String decodeString(char[] cArr) {
        int magic_length = cArr.length;
        for (int i=0; magic_length>i; i++)  {
            char c = cArr[i];
            int x ;
            switch(i%5){
                case 0:
                    x= 0x51;
                    break;
                case 1:
                    x= 0x58;
                    break;
                case 2:
                    x= 0x5c;
                    break;
                case 3:
                    x= 0x7e;
                    break;
                default:
                    x= 0x58;
                    break;
            }
            cArr[i] = (char)(c ^ x);
        }
       return (new String(cArr)).intern();
    }
}
