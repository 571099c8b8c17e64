package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.controller.api.dto.ProtobufField;
import com.fenvetra.ee.controller.api.dto.ProtobufIgnore;
import com.fenvetra.ee.controller.api.dto.ProtobufMessage;
import com.fenvetra.ee.controller.api.dto.SingularitySerializable;
import com.fenvetra.ee.util.collections.ArrayStringUtils;

/**
 * Class represents exit call configuration information.
 */
@ProtobufMessage
public class AppAgentExitCallInfo implements SingularitySerializable {

    @ProtobufIgnore
    private static final long serialVersionUID = 1L;

    /**
     * Component id that signifies that this back-end component of an exit call is nonexistent in association with an
     * agent instance.
     */
    @ProtobufIgnore
    public static final long COMP_ID_FOR_NON_EXISTENT_BACKEND = -1;

    /**
     * Component id that signifies that this back-end component of an exit call is unknown before a particular agent
     * instance starts supplying full map of all back-end information.
     */
    @ProtobufIgnore
    public static final long COMP_ID_FOR_UNRESOLVED_BACKEND = 0;

    /** Time stamp in which configurations were generated. */
    @ProtobufField(2)
    private long configurationTimestamp;

    /** Array of Back-Ends that need to be resolved to component id by the agent. */
    @ProtobufField(3)
    private long[] exitCallBackendIdsToResolveToComponent;

    /** Array of boolean flags indicating historical state. */
    @ProtobufField(4)
    private boolean[] exitCallBackendIdsHistoricalState;

    /**
     * Boolean flag indicating whether full map of all back-ends need to be reported by agent.
     */
    @ProtobufField(5)
    private boolean fullBackendResolutionMapResponse;

    /** Array of component ids resolved to the back-end ids during this response. */
    @ProtobufField(6)
    private long[] resolvedBackendComponentIds;

    /** Array of back-end ids that need to be resolved by agent itself. */
    @ProtobufField(7)
    private long[] agentSelfResolutionBackendIds;

    /** Object containing normal exit call configuration information. */
    @ProtobufField(8)
    private ExitCallInfo exitCallInfo;

    /**
     * Gets timestamp of this configuration.
     * @return Timestamp.
     */
    public long getConfigurationTimestamp() {
        return configurationTimestamp;
    }

    /**
     * Sets timestamp of this configuration.
     * @param configurationTimestamp Timestamp.
     */
    public void setConfigurationTimestamp(long configurationTimestamp) {
        this.configurationTimestamp = configurationTimestamp;
    }

    /**
     * Gets back-end ids that must be resolved by the agent to back-end component.
     * An ordering invariant exists such that the component id list and back-end id list should correspond.
     * That is an equal sized component id, back-end id pair list is expected.
     * @return List of back-end ids.
     */
    public long[] getExitCallBackendIdsToResolveToComponent() {
        return exitCallBackendIdsToResolveToComponent;
    }

    /**
     * Sets back-end ids that must be resolved by the agent to back-end component.
     * An ordering invariant exists such that the component id list and back-end id list should correspond.
     * That is an equal sized component id, back-end id pair list is expected.
     * @param exitCallBackendIdsToResolveToComponent
     *              List of back-end ids.
     */
    public void setExitCallBackendIdsToResolveToComponent(long[] exitCallBackendIdsToResolveToComponent) {
        this.exitCallBackendIdsToResolveToComponent = exitCallBackendIdsToResolveToComponent;
    }

    /**
     * Gets boolean array indicating the historical state of an exit call back-end id.
     * An ordering invariant exists such that this state array and others lists to maintain an array semantic of
     * component id, back-end id, historical state.
     * @return Boolean array indicating historical state.
     */
    public boolean[] getExitCallBackendIdsHistoricalState() {
        return exitCallBackendIdsHistoricalState;
    }

    /**
     * Sets boolean array indicating the historical state of an exit call back-end id.
     * An ordering invariant exists such that this state array and others lists to maintain an array semantic of
     * component id, back-end id, historical state.
     * @param exitCallBackendIdsHistoricalState
     *              Boolean array indicating historical state.
     */
    public void setExitCallBackendIdsHistoricalState(boolean[] exitCallBackendIdsHistoricalState) {
        this.exitCallBackendIdsHistoricalState = exitCallBackendIdsHistoricalState;
    }

    /**
     * Returns flag indicating whether a full-map resolution response was requested from the agent.
     * @return Flag indicating whether a full-map resolution response was requested from the agent.
     */
    public boolean isFullBackendResolutionMapResponse() {
        return fullBackendResolutionMapResponse;
    }

    /**
     * Set flag to indicate whether a full-map resolution response was requested from the agent.
     * @param fullResolutionMapResponse Flag indicating whether a full-map was requested from the agent.
     */
    public void setFullBackendResolutionMapResponse(boolean fullResolutionMapResponse) {
        this.fullBackendResolutionMapResponse = fullResolutionMapResponse;
    }

    /**
     * Returns list of resolved back-end component ids.
     * @return List of resolved back-end ids.
     */
    public long[] getResolvedBackendComponentIds() {
        return resolvedBackendComponentIds;
    }

    /**
     * Sets list of resolved back-end component ids.
     * @param resolvedBackendComponentIds List of resolved back-end ids.
     */
    public void setResolvedBackendComponentIds(long[] resolvedBackendComponentIds) {
        this.resolvedBackendComponentIds = resolvedBackendComponentIds;
    }

    /**
     * Returns a list of back-ends ids that need to be resolved by the agent itself.
     * @return List of back-end ids that need to be resolved by the agent itself.
     */
    public long[] getAgentSelfResolutionBackendIds() {
        return agentSelfResolutionBackendIds;
    }

    /**
     * Sets list of back-ends ids that need to be resolved by the agent itself.
     * @param agentSelfResolvingBackendIds List of back-end ids.
     */
    public void setAgentSelfResolutionBackendIds(long[] agentSelfResolvingBackendIds) {
        this.agentSelfResolutionBackendIds = agentSelfResolvingBackendIds;
    }

    /**
     * Gets the normal exit call configuration information.
     * @return Exit call configuration information.
     */
    public ExitCallInfo getExitCallInfo() {
        return exitCallInfo;
    }

    /**
     * Sets the normal exit call configuration information.
     * @param exitCallInfo Exit call configuration information.
     */
    public void setExitCallInfo(ExitCallInfo exitCallInfo) {
        this.exitCallInfo = exitCallInfo;
    }

    @Override
    public String toString() {
        return "" + configurationTimestamp + "" +
                ArrayStringUtils.arrayToString((Object) exitCallBackendIdsToResolveToComponent) +
                ArrayStringUtils.arrayToString(exitCallBackendIdsHistoricalState) +
                fullBackendResolutionMapResponse +
                ArrayStringUtils.arrayToString((Object) resolvedBackendComponentIds) +
                ArrayStringUtils.arrayToString((Object) agentSelfResolutionBackendIds) +
                (exitCallInfo == null ? "" : exitCallInfo.toString()) +
                "";
    }
}
