package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AbstractTogglableComponent;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendConfigWrapper;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointConfigs;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.TransactionMonitorConfig;
import com.fenvetra.ee.agent.util.AgentFlags;

import java.util.ArrayList;
import java.util.List;

public class WebServiceMatchConfigurer
extends AbstractTogglableComponent {
    private static final String name;

    @Override
    public void configure(TransactionMonitorConfig transactionMonitorConfig, boolean bl) {
        int mode = AgentFlags.mode;
        ArrayList<BackendConfigWrapper> arrayList = new ArrayList<BackendConfigWrapper>(transactionMonitorConfig.getBackendConfigs().size());
        for (BackendConfigWrapper backendConfigWrapper : transactionMonitorConfig.getBackendConfigs()) {
            backendConfigWrapper.setExitPointConfig(com.fenvetra.ee.controller.ControllerConstants.WEB_SERVICE_TYPE, ExitPointConfigs.WEB_SERVICE_CONFIG);
            arrayList.add(backendConfigWrapper);
            if (mode == 0) continue;
            break;
        }
        WebServiceExitPointRegistry.update(arrayList, bl);
        WebServiceExitCall.configure(arrayList, bl);
    }

    @Override
    protected String getName() {
        return name;
    }

    static {
        String string;
        char[] cArray = "".toCharArray();
        char[] cArray2 = cArray;
        char[] cArray3 = cArray;
        int n = cArray3.length;
        int n2 = 0;
        // XOR each character with a rotating five-value key
        while (true) {
            int n3 = n;
            if (n3 <= n2) {
                break;
            }
            char c = cArray2[n2];
            switch (n2 % 5) {
                case 0: {
                    n3 = 96;
                    break;
                }
                case 1: {
                    n3 = 55;
                    break;
                }
                case 2: {
                    n3 = 88;
                    break;
                }
                case 3: {
                    n3 = 50;
                    break;
                }
                default: {
                    n3 = 59;
                }
            }
            cArray2[n2] = (char)(c ^ n3);
            ++n2;
        }
        name = string = new String(cArray2).intern();
    }
}
