package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

public class HttpExitPoint extends AbstractExitCall {

    @Override
    protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.HTTP;
    }

    @Override
    public String getName() {
        return HttpExitPoint.NAME;
    }

    private static final String DESCRIPTION;
    private static final String NAME;

    // Both constants are decoded with the same rotating XOR key.
    static {
        {
            char[] chars = "".toCharArray();
            int length = chars.length;
            int index = 0;
            int limit = length;
            while (limit > index) {
                int key = chars[index];
                char current = (char) key;
                switch (index % 5) {
                    case 0:
                        key = 5;
                        break;
                    case 1:
                        key = 31;
                        break;
                    case 2:
                        key = 66;
                        break;
                    case 3:
                        key = 123;
                        break;
                    default:
                        key = 14;
                        break;
                }

                chars[index] = (char) (current ^ key);
                ++index;
                limit = length;
            }

            DESCRIPTION = (new String(chars)).intern();
        }
        {
            char[] chars = "".toCharArray();
            int length = chars.length;
            int index = 0;
            int limit = length;
            while (limit > index) {
                int key = chars[index];
                char current = (char) key;
                switch (index % 5) {
                    case 0:
                        key = 5;
                        break;
                    case 1:
                        key = 31;
                        break;
                    case 2:
                        key = 66;
                        break;
                    case 3:
                        key = 123;
                        break;
                    default:
                        key = 14;
                        break;
                }

                chars[index] = (char) (current ^ key);
                ++index;
                limit = length;
            }

            NAME = (new String(chars)).intern();
        }
    }

    public String getDescription() {
        return HttpExitPoint.DESCRIPTION;
    }
}
