package com.fenvetra.ee.controller.api.constants;

public class TransientOperationConstants {

    public enum SESSION_TYPE {
        JMX,
        BT_DISCOVERY
    }

    public enum OPERATIONS {
        JMX_GET_DOMAINS,
        JMX_QUERY,
        JMX_SET_ATTRIBUTE,
        JMX_EXEC_OPERATION,
        START_BT_DISCOVERY,
        STOP_BT_DISCOVERY
    }
}
