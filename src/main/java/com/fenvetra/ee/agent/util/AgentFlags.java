package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

/**
 * The code's own flow flags: static fields that the code reads and writes to steer its paths.
 * They start at their defaults.
 */
public final class AgentFlags {

    public static boolean ALTERNATE_FLOW;
    public static boolean ALTERNATE_MODE;
    public static boolean ALT_FLOW;
    public static int CONTROL_FLOW_FLAG;
    public static boolean DEBUG;
    public static int ENABLED;
    public static int FLAG_A;
    public static boolean FLAG_DD;
    public static int FLAG_GD;
    public static boolean FLOW_FLAG;
    public static int accessCounter;
    public static boolean active;
    public static int adCount;
    public static boolean altCounting;
    public static boolean alternateFlow;
    public static int beginCount;
    public static boolean boolFlag;
    public static boolean booleanFlag;
    public static int branchCounter;
    public static boolean branchFlag;
    public static int branchGuard;
    public static int branchLevel;
    public static int branchMode;
    public static int branchSelector;
    public static int branchState;
    public static int breakCounter;
    public static boolean breakFlag;
    public static boolean breakLoops;
    public static int bypassFlag;
    public static int callCount;
    public static int checkCounter;
    public static int checkFlag;
    public static int configFlag;
    public static int contextFlag;
    public static boolean continueAfterUrlItem;
    public static boolean continueOnError;
    public static int controlCounter;
    public static boolean controlEnabled;
    public static int controlFlag;
    public static int controlFlow;
    public static boolean controlFlowFlag;
    public static int controlLevel;
    public static int controlMode;
    public static boolean controlSwitch;
    public static int controlValue;
    public static int count;
    public static boolean countCalls;
    public static boolean countFlag;
    public static int counter;
    public static int counterA;
    public static int counterAb;
    public static int counterCb;
    public static int counterEnabled;
    public static int counterMode;
    public static boolean countingEnabled;
    public static boolean debugFlag;
    public static boolean debugLoopFlag;
    public static boolean debugMode;
    public static int debugSkipFlag;
    public static boolean dualKeyMode;
    public static boolean dumpFlag;
    public static boolean edgeBreakFlag;
    public static boolean enabled;
    public static int endCount;
    public static int entryCounter;
    public static boolean fallThrough;
    public static boolean fallThroughAfterDebug;
    public static int fallThroughCount;
    public static boolean fastMode;
    public static int flag;
    public static int flagA;
    public static boolean flagB;
    public static boolean flagC;
    public static int flagControl;
    public static int flagCount;
    public static int flagCounter;
    public static int flagValue;
    public static int flags;
    public static boolean flipFlag;
    public static int flipMode;
    public static int flowCheck;
    public static int flowControl;
    public static int flowControlCode;
    public static boolean flowControlEnabled;
    public static int flowCounter;
    public static boolean flowFlag;
    public static int flowGuard;
    public static int flowMode;
    public static int flowState;
    public static boolean flowSwitch;
    public static boolean flowToggle;
    public static boolean forceDefaults;
    public static boolean gateFlag;
    public static boolean gc;
    public static int guard;
    public static int guardCount;
    public static int guardCounter;
    public static int guardLevel;
    public static int handleFlag;
    public static int hitCount;
    public static boolean identifierTraceOn;
    public static boolean includeAll;
    public static int incrementFlag;
    public static int initCount;
    public static int injectorFlag;
    public static int instanceCount;
    public static int intFlag;
    public static boolean isAggregatedExitType;
    public static boolean isAsync;
    public static boolean isSqlExitType;
    public static int jc;
    public static int keyLoopFlag;
    public static int lc;
    public static boolean lenient;
    public static int level;
    public static int listenerGuard;
    public static int loadCount;
    public static int lookupGuard;
    public static int loopBreak;
    public static int loopCounter;
    public static int loopExitFlag;
    public static int loopFlag;
    public static int loopGuard;
    public static int loopMode;
    public static boolean loopSwitch;
    public static boolean matchFlowFlag;
    public static int mode;
    public static int nameResolveCount;
    public static int nodeLoopFlag;
    public static boolean onetimeMode;
    public static int pass;
    public static int passCount;
    public static int passCounter;
    public static int passMode;
    public static boolean pc;
    public static int primaryCounter;
    public static boolean primaryFlag;
    public static boolean primaryFlowFlag;
    public static boolean primaryGuard;
    public static boolean retransformFlag;
    public static int returnFlag;
    public static int ruleCounter;
    public static int rulesFlag;
    public static int scanFlag;
    public static int secondaryControlFlag;
    public static int secondaryCounter;
    public static boolean secondaryFlag;
    public static boolean secondaryFlowFlag;
    public static boolean secondaryGuard;
    public static boolean shortCircuit;
    public static int shortCircuitCount;
    public static boolean singleBindingMode;
    public static boolean singleItemMode;
    public static boolean singleMode;
    public static boolean singlePass;
    public static boolean singleStep;
    public static int skipFlag;
    public static int snapshotFlag;
    public static int splitCounter;
    public static int state;
    public static int stateCounter;
    public static int stateFlag;
    public static boolean stateGuard;
    public static boolean statementFlag;
    public static int stepCount;
    public static boolean stopEarly;
    public static boolean stopFlag;
    public static boolean stopLookupEarly;
    public static boolean stopLoops;
    public static boolean switchFlag;
    public static int switchMode;
    public static boolean toggle;
    public static int toggleCount;
    public static boolean toggleFlag;
    public static int toggleMode;
    public static int traceCount;
    public static boolean traceEnabled;
    public static int traceFlag;
    public static int traceLevel;
    public static boolean traceOn;
    public static boolean trackCalls;
    public static int trackingMode;
    public static int value;
    public static boolean verbose;
    public static boolean verboseErrors;
    public static boolean wallClockTimeEnabled;
    public static boolean zeroValueOverride;

    private AgentFlags() {
    }

    /** Whether exit calls of the type go to a SQL database. */
    public static boolean isSqlExitType(TransactionExitPointType type) {
        return type == TransactionExitPointType.JDBC || type == TransactionExitPointType.DB;
    }

    public static boolean isAsync(TransactionExitPointType type) {
        return type == TransactionExitPointType.CUSTOM_ASYNC;
    }

    /** Whether exit calls of the type come in numbers and are counted together: database and cache calls. */
    public static boolean isAggregatedExitType(TransactionExitPointType type) {
        return isSqlExitType(type) || type == TransactionExitPointType.CACHE;
    }

    /** Exit calls of a custom type are not tracked, like POJO calls in call stacks. */
    public static boolean isTrackedExitType(TransactionExitPointType type) {
        return type != TransactionExitPointType.CUSTOM && type != TransactionExitPointType.CUSTOM_ASYNC;
    }
}
