package com.appdynamics.ee.agent.proxy;

import com.fenvetra.protocol.ConfigProvider;
import com.fenvetra.protocol.DefaultConfigProvider;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AbstractEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;

public class WebTransactionDefinition
        extends AbstractEntryPointType {
    public WebTransactionDefinition() {
        super(
                BusinessTransactionType.WEB,
                TransactionEntryPointType.WEB);
    }

    @Override
    protected ConfigProvider createConfigProvider() {
        return new DefaultConfigProvider();
    }

    @Override
    protected String getEntryPointName() {
        return strings;
    }

    private static final String strings;
    // Decodes the entry point name.
    static{
        char[] buffer = "".toCharArray();
        for (int i = 0; i < buffer.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 33;
                    break;
            }
            buffer[i] = (char) (buffer[i] ^ key);
        }
        strings = new String(buffer).intern();
    }
}
