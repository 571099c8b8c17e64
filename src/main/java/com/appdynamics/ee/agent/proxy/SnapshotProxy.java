package com.appdynamics.ee.agent.proxy;

import appdynamics.pb.PHPAgentProtobufs;

import com.appdynamics.ee.agent.proxy.kernel.AgentProxyBase;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotCollector;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotElement;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotSettings;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ProcessTransactionData;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.CallElement;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.CallGraph;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotPolicy;
import com.fenvetra.ee.util.EnumUtil;

public class SnapshotProxy {
    private PHPAgentProtobufs.BTInfoResponse btInfoResponse;
    private boolean fullSnapshot;
    private long lastSnapshotId;
    private boolean snapshotEnabled;
    private boolean active;
    private long timeout;
    private boolean forceSnapshot;
    private long snapshotDuration;
    private SnapshotSettings snapshotPolicy = SnapshotSettings.DEFAULT;
    private boolean snapshotSent;

    public boolean isActive() {
        return this.active;
    }

    public SnapshotProxy() {
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public long getTimeout() {
        return this.timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public PHPAgentProtobufs.BTInfoResponse getBtInfoResponse() {
        return btInfoResponse;
    }

    public PHPAgentProtobufs.BTInfoResponse buildBtInfoResponse(PHPAgentProtobufs.BTInfoResponse.Builder builder) {
        PHPAgentProtobufs.ProcessCallGraphRequest pcgr = AgentProxyBase
                .getCurrent().getProcessCallGraphRequest();
        if (pcgr != null) {
            builder.setProcessCallGraphReq(pcgr);
        }
        btInfoResponse = builder.build();
        return btInfoResponse;
    }

    public void initSnapshot(long lastSnapshotId, boolean fullSnapshot) {
        this.lastSnapshotId = lastSnapshotId;
        this.fullSnapshot = fullSnapshot;
    }

    public long getLastSnapshotId() {
        return lastSnapshotId;
    }

    public boolean isForceSnapshot() {
        return forceSnapshot;
    }

    public void setForceSnapshot(boolean forceSnapshot) {
        this.forceSnapshot = forceSnapshot;
    }

    public long getSnapshotDuration() {
        return snapshotDuration;
    }

    public void setSnapshotDuration(long snapshotDuration) {
        this.snapshotDuration = snapshotDuration;
    }

    public void setSnapshotPolicy(SnapshotSettings settings) {
        this.snapshotPolicy = settings;
    }

    public void setSnapshotEnabled(boolean snapshotEnabled) {
        this.snapshotEnabled = snapshotEnabled;
    }

    public void captureSnapshot(TransactionContext2 transactionContext,
                                CallGraph callGraphFromPHP,
                                SnapshotElement element,
                                String errorText,
                                String stackTraceString,
                                String exceptionClassName,
                                ProcessTransactionData ptd,
                                int timeSpentInMilliSec) {
        SnapshotCollector snapshotCollector
                = this.createSnapshot(transactionContext, element);
        if (null == snapshotCollector) {
            return;
        }
        snapshotCollector.setCallGraph(callGraphFromPHP);
        // Use the root node's time spent when the call graph has a root,
        // otherwise the time spent passed in.
        CallElement root =
                (null == callGraphFromPHP || null == callGraphFromPHP.getRoot()) ? null
                        : callGraphFromPHP.getRoot();
        int timeSpent = (null == root) ? timeSpentInMilliSec
                : root.getTimeSpentInMilliSec();
        snapshotCollector.setTimeSpent(timeSpent);
        TransactionMonitor.updateTransaction(transactionContext);
        snapshotCollector.getContext().getEntries().add(ptd);
        snapshotCollector.addDetail(strings[3], errorText);
        if (null != stackTraceString) {
            // add exception stack trace string
            assert !stackTraceString.isEmpty();
            snapshotCollector.addDetail(strings[5], stackTraceString);
        }
        if (null != exceptionClassName) {
            // add exception class name info
            assert !exceptionClassName.isEmpty();
            snapshotCollector.addDetail(strings[4], exceptionClassName);
        }
        TransactionMonitorService3.getInstance().submit(transactionContext);
        snapshotSent = true;
    }

    private SnapshotCollector createSnapshot(
            TransactionContext2 transactionContext, SnapshotElement element) {
        if (snapshotPolicy == null) {
            TransactionInfoCache.logger
                    .error(strings[1] + btInfoResponse.getRequestID()
                            + strings[0]
                            + btInfoResponse.getMessageID());
            return null;
        }
        if (snapshotPolicy.isEnabled()) {
            SnapshotCollector snapshotCollector = transactionContext
                    .newSnapshot(resolvePolicyName(snapshotPolicy), snapshotPolicy
                            .getName(), TransactionInfoCache.getSnapshotService(), element);
            transactionContext.setSnapshot(snapshotCollector);
            // store snapshot description
            snapshotCollector.setDescription(snapshotPolicy.getDescription());
            snapshotCollector.setHandler(snapshotPolicy.getHandler());
            return snapshotCollector;
        } else {
            if (TransactionInfoCache.logger.isDebugEnabled()) {
                TransactionInfoCache.logger
                        .debug(strings[2]);
            }
        }
        return null;
    }

    private static String resolvePolicyName(SnapshotSettings pbSettings) {
        return (SnapshotPolicyCheck.isContinuing(pbSettings))
                ? EnumUtil.toName(SnapshotPolicy.CONTINUING,
                        SnapshotPolicy.CONTINUING) : EnumUtil.toName(pbSettings.getPolicy(), pbSettings
                        .getPolicy());
    }

    static boolean isSnapshotEnabled(SnapshotProxy proxy) {
        return proxy.snapshotEnabled;
    }

    static boolean isSnapshotSent(SnapshotProxy proxy) {
        return proxy.snapshotSent;
    }

    static boolean isFullSnapshot(SnapshotProxy proxy) {
        return proxy.fullSnapshot;
    }

    private static final String[] strings;
    // Decodes the string table.
    static {
        String[] __strings__ = new String[6];
        String[] tmpStrings = __strings__;
        int index = 0;
        String tmpString = "";
        int control = -1;
        for (;;) {
            char[] buffer = tmpString.toCharArray();
            for (int i = 0; i < buffer.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 115;
                        break;
                    case 1:
                        key = 89;
                        break;
                    case 2:
                        key = 49;
                        break;
                    case 3:
                        key = 68;
                        break;
                    default:
                        key = 61;
                        break;
                }
                buffer[i] = (char) (buffer[i] ^ key);
            }
            String other = new String(buffer).intern();
            switch (control) {
                case 0: {
                    tmpStrings[index] = other;
                    tmpStrings = __strings__;
                    index = 2;
                    tmpString = "";
                    control = 1;
                    continue;
                }

                case 1: {
                    tmpStrings[index] = other;
                    tmpStrings = __strings__;
                    index = 3;
                    tmpString = "";
                    control = 2;
                    continue;
                }

                case 2: {
                    tmpStrings[index] = other;
                    tmpStrings = __strings__;
                    index = 4;
                    tmpString = "";
                    control = 3;
                    continue;
                }

                case 3: {
                    tmpStrings[index] = other;
                    tmpStrings = __strings__;
                    index = 5;
                    tmpString = "";
                    control = 4;
                    continue;
                }

                case 4: {
                    tmpStrings[index] = other;
                    strings = __strings__;
                    break;
                }

                default: {
                    tmpStrings[index] = other;
                    tmpStrings = __strings__;
                    index = 1;
                    tmpString = "";
                    control = 0;
                    continue;
                }
            }
            break;
        }
    }
}
