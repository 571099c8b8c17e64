package com.appdynamics.ee.agent.proxy;

import appdynamics.pb.PHPAgentProtobufs;

/**
 * Maps each asynchronous message type to its case in {@link AsyncMessageProcessor}.
 */
class MessageSwitchMaps {
    static final int[] asyncMessageTypeMap = new int[PHPAgentProtobufs.ASyncMessage.Type.values().length];

    static {
        asyncMessageTypeMap[PHPAgentProtobufs.ASyncMessage.Type.BT_DETAILS.ordinal()] = 1;
        asyncMessageTypeMap[PHPAgentProtobufs.ASyncMessage.Type.SELF_RE_RESOLUTION.ordinal()] = 2;
        asyncMessageTypeMap[PHPAgentProtobufs.ASyncMessage.Type.PROCESS_SNAPSHOT.ordinal()] = 3;
        asyncMessageTypeMap[PHPAgentProtobufs.ASyncMessage.Type.APP_EXCEPTION.ordinal()] = 4;
        asyncMessageTypeMap[PHPAgentProtobufs.ASyncMessage.Type.INSTANCE_DATA.ordinal()] = 5;
        asyncMessageTypeMap[PHPAgentProtobufs.ASyncMessage.Type.CUSTOM_METRIC.ordinal()] = 6;
    }
}
