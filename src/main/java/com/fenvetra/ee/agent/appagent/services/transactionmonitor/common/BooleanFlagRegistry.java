package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.spi.ServicePropertyListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.util.javaspecific.ConcurrentMap2;
import com.fenvetra.ee.util.javaspecific.LockFreeGate;
import com.fenvetra.ee.util.spi.ToggleGate;
import com.fenvetra.ee.util.string.StringUtil;

public class BooleanFlagRegistry implements ServicePropertyListener {
    private ConcurrentMap2<String, ToggleGate> flagsByName = new ConcurrentMap2<String, ToggleGate>(3);
    private static final String FLAG_PROPERTY_KEY;

    public void registerFlag(String flagName) {
        flagsByName.put(flagName, new LockFreeGate(false));
        TransactionMonitorService3.getInstance().getConfigManager().registerConfigPropertyChangeListener(FLAG_PROPERTY_KEY, flagName, this);
    }

    public boolean isFlagEnabled(String flagName) {
        ToggleGate toggle = flagsByName.get(flagName);
        return toggle != null ? toggle.isSet() : false;
    }

    public void servicePropertyChanged(String serviceName, String key, String newValue) {
        if (!flagsByName.containsKey(key)) {
            return;
        }

        if (StringUtil.isEmpty(newValue)) {
            return;
        }

        ToggleGate flag = flagsByName.get(key);
        flag.set(Boolean.parseBoolean(newValue));
    }

    public BooleanFlagRegistry() {
    }

    // The string is stored XOR-encoded and decoded once at class load.
    static {
        char[] blob = "".toCharArray();
        for (int i = 0; i < blob.length; i++) {
            blob[i] = (char) (blob[i] ^ ((i % 5 == 0) ? (char) (111) : (i % 5 == 1) ? (char) (65) : (i % 5 == 2) ? (char) (103) : (i % 5 == 3) ? (char) (117) : (char) (118)));
        }
        FLAG_PROPERTY_KEY = new String(blob).intern();
    }
}
