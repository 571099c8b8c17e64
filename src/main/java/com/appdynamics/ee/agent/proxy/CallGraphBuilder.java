package com.appdynamics.ee.agent.proxy;

import appdynamics.pb.PHPAgentProtobufs;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotElement;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.CallElement;
import com.fenvetra.ee.util.collections.ElementQueue;
import com.fenvetra.ee.util.collections.SimpleList;

import java.util.List;

/**
 * Rebuilds the call graph an agent sent as a flat list in pre-order (each element followed by its
 * children, their number given by the element) into a tree of call elements.
 */
class CallGraphBuilder {
    private final List<PHPAgentProtobufs.CallElement> elements;
    private final TransactionContext2 context;
    private SnapshotElement config;
    private int next;

    CallGraphBuilder(List<PHPAgentProtobufs.CallElement> elements, TransactionContext2 context) {
        this.elements = elements;
        this.context = context;
    }

    /**
     * @param process true for a process snapshot (every element in the list is a root until the
     *                list ends), false for a transaction's (one root)
     * @return the root elements first, in order
     */
    ElementQueue build(boolean process) {
        SimpleList<CallElement> roots = new SimpleList<CallElement>();
        next = 0;
        while (next < elements.size()) {
            roots.add(convert());
            if (!process) {
                break;
            }
        }
        return roots;
    }

    private CallElement convert() {
        PHPAgentProtobufs.CallElement source = elements.get(next++);
        CallElement element = new CallElement();
        element.setClassName(source.getKlass().toStringUtf8());
        element.setMethodName(source.getMethod().toStringUtf8());
        element.setLineNumber(source.getLineNumber());
        element.setTimeSpentInMilliSec(source.getTimeTaken());
        for (int i = 0; i < source.getNumChildren() && next < elements.size(); i++) {
            element.addChild(convert());
        }
        return element;
    }

    /** Takes the snapshot the call graph belongs to. */
    void applySnapshot(PHPAgentProtobufs.Snapshot snapshot) {
        config = new SnapshotElement();
    }

    SnapshotElement getConfig() {
        return config;
    }
}
