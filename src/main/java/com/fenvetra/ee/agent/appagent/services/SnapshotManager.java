package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.agent.appagent.services.snapshot.ActiveSnapshot;
import com.fenvetra.ee.agent.appagent.services.snapshot.CompletedSnapshot;
import com.fenvetra.ee.agent.appagent.services.snapshot.DecisionReason;
import com.fenvetra.ee.agent.appagent.services.snapshot.PolicyState;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotListener;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotSettings;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackConfig;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotPolicy;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.SnapshotCollectionPolicy;
import com.fenvetra.ee.rest.controller.request.BTConfiguration;
import com.fenvetra.ee.rest.controller.request.BTConfigurations;
import com.fenvetra.ee.util.javaspecific.ConcurrentMap2;
import org.apache.log4j.Logger;

import java.util.Timer;

@SuppressWarnings({"ThrowableResultOfMethodCallIgnored", "MismatchedQueryAndUpdateOfCollection"})
public class SnapshotManager implements SnapshotListener {

    @SuppressWarnings("ExtractedCharArrayToConstant")
    private static final String[] encodedStrings = {xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    private static final Logger logger =
            Logger.getLogger(xorDecode(toXorChars("")));
    public static final int DEFAULT_POLICY_LEVEL = 2;
    private CallStackConfig callStack;
    private Timer timer = new Timer(encodedStrings[5], true);
    private ConcurrentMap2<Long, PolicyState> slaSnapshots = new ConcurrentMap2<Long, PolicyState>();
    private ConcurrentMap2<Long, ActiveSnapshot> activeSnapshots = new ConcurrentMap2<Long, ActiveSnapshot>();
    private ConcurrentMap2<Long, CompletedSnapshot> completedSnapshots = new ConcurrentMap2<Long, CompletedSnapshot>();

    public SnapshotManager(final CallStackConfig callStack) {
        int guard = AgentFlags.guardCounter;
        this.callStack = callStack;
        timer.schedule(new SnapshotTimerTask(this, null), 60000L, 60000L);
        if (guard != 0) {
            int counter = AgentFlags.counter;
            counter++;
            AgentFlags.counter = counter;
        }
    }

    public SnapshotPolicy getPolicy() {
        return SnapshotPolicy.SLA_FAILURE;
    }

    @SuppressWarnings({"ConstantConditions"})
    public void applyConfiguration(BTConfigurations btConfigurationsBatch) {
        int guard = AgentFlags.guardCounter;
        for (Long transactionId : btConfigurationsBatch.getConfigurations().keySet()) {
            SnapshotCollectionPolicy policy =
                    ((BTConfiguration) btConfigurationsBatch.getConfigurations().get(transactionId)).getPolicy();
            if (policy.isCollectSnapshotOnSLAViolationEnabled()) {
                boolean slaPolicy = !policy.isOnWarningThresholdViolation();
                PolicyState state = new PolicyState(policy.getNumberOfSnapshotsToCollectOnSLAViolation(), policy.getOnSLAViolationSnapshotCollectionDurationInMinutes(), policy.getAutomaticSlowVolumePercentageThreshold(), policy.getAutomaticErrorVolumePercentageThreshold());
                state.setCriticalOnly(slaPolicy);
                slaSnapshots.put(transactionId, state);
            }
            if (guard != 0)
                break;
        }
    }

    public SnapshotSettings decideSnapshot(TransactionContext2 txContext, long startTime) {
        int guard = AgentFlags.guardCounter;
        boolean debug = logger.isDebugEnabled();
        if (debug)
            logger.debug((new StringBuilder()).append(encodedStrings[2]).append(startTime).append("").toString());
        ActiveSnapshot activeSnapshot = (ActiveSnapshot) activeSnapshots.get(startTime);
        if (activeSnapshot != null)
            if (activeSnapshot.isActive()) {
                if (debug)
                    logger.debug((new StringBuilder()).append(encodedStrings[1]).append(startTime).append(encodedStrings[0]).append(activeSnapshot).toString());
                activeSnapshot.recordCollection();
                String requestFilter = DecisionReason.describe(activeSnapshot.getCollectedCount(), activeSnapshot.getMaxSnapshots(), activeSnapshot.getDurationMinutes(), activeSnapshot.getSlowVolumeThreshold(), activeSnapshot.getErrorVolumeThreshold());
                return new SnapshotSettings(true, requestFilter, activeSnapshot);
            } else {
                if (debug) {
                    logger.debug((new StringBuilder()).append(encodedStrings[4]).append(startTime).append(encodedStrings[0]).append(activeSnapshot).toString());
                    String s = encodedStrings[3];
                    logger.debug(s);
                }
                completedSnapshots.put(startTime, new CompletedSnapshot(activeSnapshot, callStack.getCurrentConfig()));
                activeSnapshots.remove(startTime);
            }
        SnapshotSettings settings = SnapshotSettings.DEFAULT;
        if (AgentFlags.counter != 0) {
            guard++;
            AgentFlags.guardCounter = guard;
        }
        return settings;
    }

    static Logger getLogger() {
        return logger;
    }

    static ConcurrentMap2 getSlaSnapshots(SnapshotManager manager) {
        return manager.slaSnapshots;
    }

    static ConcurrentMap2 getCompletedSnapshots(SnapshotManager manager) {
        return manager.completedSnapshots;
    }

    static ConcurrentMap2 getActiveSnapshots(SnapshotManager manager) {
        return manager.activeSnapshots;
    }

    static CallStackConfig getCallStack(SnapshotManager manager) {
        return manager.callStack;
    }

    private static char[] toXorChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 38;
        return chars;
    }

    @SuppressWarnings({"LocalVariableNamingConvention", "MagicCharacter"})
    private static String xorDecode(char chars[]) {
        for (int i = 0; i < chars.length; i++) {
            char char0 = chars[i];
            switch (i % 5) {
                default:
                    char0 ^= 0x26;
                    break;

                case 3: // '\003'
                    char0 ^= 0x42;
                    break;

                case 2: // '\002'
                    char0 ^= 0xb;
                    break;

                case 1: // '\001'
                    char0 ^= 0x17;
                    break;

                case 0: // '\0'
                    char0 ^= 0x55;
                    break;
            }
            chars[i] = char0;
        }
        String s = new String(chars);
        return s.intern();
    }
}
