package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import com.fenvetra.ee.agent.appagent.kernel.AgentContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionUpdateResult;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.NodeResolutionInfo;
import com.fenvetra.ee.rest.controller.request.ApplicationDataSet;
import com.fenvetra.ee.util.collections.CollectionUtil2;
import org.apache.log4j.Logger;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ExitCallRegistryUpdater implements ExitCallUpdateHandler {
    private static final Logger logger = Logger.getLogger(decode(toChars("")));

    private Long[] nodeIds;

    private final ExitCallRegistry registry;
    private final com.fenvetra.ee.agent.appagent.kernel.AgentKernel kernel;

    public ExitCallRegistryUpdater(ExitCallRegistry registry) {
        this(registry, AgentContext.getKernel());
    }

    public ExitCallRegistryUpdater(ExitCallRegistry registry, com.fenvetra.ee.agent.appagent.kernel.AgentKernel kernel) {
        this.registry = registry;
        this.kernel = kernel;
    }

    public ExitCallRegistry getRegistry() {
        return registry;
    }

    /**
     * Update the registry instance with new <code>nodeId/backendId</code> resolutions.
     *
     * @param resolutions the new resolutions to register.
     */
    public void registerResolutions(Map<Long, NodeResolutionInfo> resolutions) {
        registry.registerResolutions(resolutions);
    }

    /**
     * Pull the unresolved back calls and node-ids from the registry, to be sent to the controller.
     *
     * @param output the data-set to update with the unresolved backends/node-ids to send to the controller.
     */
    public void populateDataSet(ApplicationDataSet output) {
        List unresolved = registry.collectUnresolvedBackendCalls(true);
        if (unresolved.size() > 0) {
            output.setUnresolvedBackendCalls(unresolved);
            if (logger.isDebugEnabled()) {
                logger.debug(strings[0] + CollectionUtil2.format(unresolved));
            }
        }
        if (registry.getPendingNodeIds().size() != 0) {
            Collection<Long> pendingNodeIds = registry.getPendingNodeIds();
            nodeIds = (Long[]) CollectionUtil2.toArray(registry.getPendingNodeIds(), new Long[0]);
            if (logger.isDebugEnabled()){
                logger.debug(strings[1] + CollectionUtil2.format(pendingNodeIds));
            }
            output.setBackendIds(pendingNodeIds);
        }
    }

    /**
     * Update the registry to remove all the ignored exitcalls.
     *
     * @param result   the transaction updated results to purge ignored nodes from.
     */
    public void applyUpdate(TransactionUpdateResult result) {
        int flag = AgentFlags.nodeLoopFlag;

        Collection<Long> ignoredNodeIds = result.getIgnoredNodeIds();
        if (ignoredNodeIds != null && ignoredNodeIds.size() > 0) {
            if(logger.isDebugEnabled())
            {
                logger.debug(strings[4] + ignoredNodeIds);
            }
            for (Long ignoredNodeId : ignoredNodeIds) registry.ignoreNode(ignoredNodeId);
            kernel.requestRefresh();

        }
        if (nodeIds != null && nodeIds.length > 0) {
            for (Long nodeId : nodeIds) {
                if (logger.isDebugEnabled()) {
                    logger.debug(strings[3] + nodeId + strings[2]);
                }
                registry.ignoreNode(nodeId);
                if (flag != 0) {
                    break;
                }
            }
        }
    }

    private static final String[] strings = {decode(toChars(""))
                                             , decode(toChars(""))
                                             , decode(toChars(""))
                                             , decode(toChars(""))
                                             , decode(toChars(""))};

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x5b;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 91;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
