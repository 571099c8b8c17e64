package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import java.util.List;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

/** Puts the call graph nodes of a continued transaction under the path of the node that forked it. */
public class CanonicalizerService {

    /** @return whether a node's path changed */
    public boolean canonicalize(String arg0, List arg1, TransactionExitPointType arg2) {
        boolean changed = false;
        if (arg0 == null || arg1 == null) {
            return false;
        }
        for (Object o : arg1) {
            if (o instanceof CallGraphNode) {
                CallGraphNode node = (CallGraphNode) o;
                String path = node.getNodePath();
                if (path == null || !path.startsWith(arg0)) {
                    node.setNodePath(path == null ? arg0 : arg0 + '/' + path);
                    changed = true;
                }
            }
        }
        return changed;
    }

}
