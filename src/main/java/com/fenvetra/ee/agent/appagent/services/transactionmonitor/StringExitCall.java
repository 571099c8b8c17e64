package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.BackendIdentifier;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCall;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

import java.util.HashMap;
import java.util.Map;

public class StringExitCall implements ExitCall {

    private String value;
    private static final String key = "".intern();

    public StringExitCall(String valueArg) {
        value = valueArg;
    }

    public boolean isSupported() {
        return true;
    }

    public boolean isResolved() {
        return isSupported();
    }

    public BackendIdentifier getBackendIdentifier() {
        boolean debug = AgentFlags.countFlag;
        Map<String, String> props = new HashMap<String, String>();
        props.put(key, value);
        ExitCallInfo exitCall = new ExitCallInfo(TransactionExitPointType.CUSTOM_ASYNC, props);
        BackendIdentifier id = new BackendIdentifier(exitCall);
        if (debug)
            AgentFlags.flagCounter++;
        return id;
    }
}
