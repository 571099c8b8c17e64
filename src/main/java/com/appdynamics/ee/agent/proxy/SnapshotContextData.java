package com.appdynamics.ee.agent.proxy;

import appdynamics.pb.PHPAgentProtobufs;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ContinuationHandler;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ProcessTransactionData;
import com.fenvetra.ee.controller.api.dto.NameValuePair;

import java.util.List;

/**
 * The request data of an agent's transaction snapshot, kept with the snapshot it belongs to.
 */
class SnapshotContextData extends ProcessTransactionData {
    final AgentProxyService service;
    final ContinuationHandler continuation;
    final PHPAgentProtobufs.Snapshot snapshot;
    final String requestUrl;
    final String sessionId;
    final PHPAgentProtobufs.HTTPRequestData requestData;
    final List<NameValuePair> parameters;

    SnapshotContextData(AgentProxyService service, ContinuationHandler continuation, PHPAgentProtobufs.Snapshot snapshot,
                        String requestUrl, String sessionId, PHPAgentProtobufs.HTTPRequestData requestData,
                        List<NameValuePair> parameters) {
        this.service = service;
        this.continuation = continuation;
        this.snapshot = snapshot;
        this.requestUrl = requestUrl;
        this.sessionId = sessionId;
        this.requestData = requestData;
        this.parameters = parameters;
    }
}
