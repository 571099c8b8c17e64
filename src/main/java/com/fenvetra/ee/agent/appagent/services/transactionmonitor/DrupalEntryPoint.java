package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.protocol.ConfigProvider;
import com.fenvetra.protocol.DefaultConfigProvider;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;

public final class DrupalEntryPoint extends AbstractFrameworkEntryPoint {
    private static final String strings =
            decode("");

    public DrupalEntryPoint() {
        super(BusinessTransactionType.PHP_DRUPAL, TransactionEntryPointType.PHP_DRUPAL);
    }

    @Override
    protected String getFrameworkName() {
        return strings;
    }

    @Override
    protected ConfigProvider getConfigProvider() {
        return DefaultConfigProvider.getInstance();
    }

    // Reverses the XOR obfuscation applied to the string constant.
    private static String decode(String text) {
        char[] s = text.toCharArray();
        int length = s.length;
        for (int i = 0; i < length; ++i) {
            char t = s[i];
            switch (i % 5) {
                case 0:
                    t ^= 44;
                    break;
                case 1:
                    t ^= 76;
                    break;
                case 2:
                    t ^= 97;
                    break;
                case 3:
                    t ^= 51;
                    break;
                default:
                    t ^= 125;
                    break;
            }
            s[i] = t;
        }
        return new String(s).intern();
    }
}
