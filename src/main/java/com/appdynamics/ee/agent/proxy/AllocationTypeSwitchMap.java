package com.appdynamics.ee.agent.proxy;

import appdynamics.pb.PHPAgentProtobufs;

/**
 * Maps each allocation element type to its case in {@link AllocationConverter}.
 */
class AllocationTypeSwitchMap {
    static final int[] TYPE_ORDINALS = new int[PHPAgentProtobufs.AllocationElement.Type.values().length];

    static {
        TYPE_ORDINALS[PHPAgentProtobufs.AllocationElement.Type.JS.ordinal()] = 1;
    }
}
