package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.protocol.PhpWebServiceConfigProvider;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.protocol.ConfigProvider;

public class PhpWebServiceEntryPoint extends AbstractEntryPointType {
    private final static String ENTRY_POINT_NAME;

    public PhpWebServiceEntryPoint() {
        super(BusinessTransactionType.PHP_WEB_SERVICE, TransactionEntryPointType.PHP_WEB_SERVICE);
    }

    @Override
    protected String getEntryPointName() {
        return ENTRY_POINT_NAME;
    }

    @Override
    protected ConfigProvider createTracker() {
        return new PhpWebServiceConfigProvider();
    }

    // decodes an obfuscated string literal
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        ENTRY_POINT_NAME = decode("");
    }

}
