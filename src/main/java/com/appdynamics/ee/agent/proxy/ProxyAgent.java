package com.appdynamics.ee.agent.proxy;

import appdynamics.pb.PHPAgentProtobufs;

/**
 * What the proxy does with each message a non-Java agent sends it.
 */
public interface ProxyAgent {

    void processBTDetails(PHPAgentProtobufs.BTDetails details);

    void processSelfBackendReResolution(PHPAgentProtobufs.SelfReResolution backendReResolution);

    void processProcSnapshot(PHPAgentProtobufs.ProcessSnapshot processSnapshot);

    void processAppException(PHPAgentProtobufs.ExceptionInfo exceptionInfo);

    void processInstanceTrackingData(PHPAgentProtobufs.InstanceTrackingInfo instanceTrackingInfo);

    void processCustomMetric(PHPAgentProtobufs.CustomMetric customMetric);

    /** @return the serialized {@code ConfigResponse} for the request */
    byte[] getConfig(PHPAgentProtobufs.ConfigRequest request);

    /** @return the response, or null when the request is already being handled */
    PHPAgentProtobufs.BTInfoResponse processBTInfoRequest(PHPAgentProtobufs.BTInfoRequest btInfoRequest);
}
