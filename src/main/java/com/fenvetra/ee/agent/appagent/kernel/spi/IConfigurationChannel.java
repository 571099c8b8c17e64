package com.fenvetra.ee.agent.appagent.kernel.spi;

import com.fenvetra.ee.agent.commonservices.SkewHandler;
import com.fenvetra.ee.util.version.Version;

/**
 * The agent's channel to the controller as the services read it: the agent's identity as the
 * controller registered it, the controller's place, and whether the agent is registered and enabled.
 */
public interface IConfigurationChannel
{
    String getControllerHost();

    int getControllerPort();

    Version getControllerVersion();

    String getControllerGUID();

    String getAccountGUID();

    String getApplicationID();

    String getApplicationName();

    long getComponentID();

    String getComponentIDString();

    String getComponentName();

    String getComponentNodeName();

    String getMachineID();

    /** The id of the server the controller registered the agent on. */
    String getServerID();

    /** The vendor id the controller sent at registration. */
    String getVendorID();

    long getNodeID();

    String getNodeIDString();

    SkewHandler getSkewHandler();

    boolean isInitialized();

    boolean isRegistered();

    boolean isAgentEnabled();

    boolean isInitializedAndAgentEnabled();

    boolean isStopReportingData();

    boolean isSupportCrossAppCorrelation();

    boolean isSelfService();

    int getFullConfigRequestsCount();
}
