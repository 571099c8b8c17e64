package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;

class ByteArrayInvoker implements EumInjectionStrategy {
    private static final String[] labels;

    static {
        labels = new String[] {
        decodeString("".toCharArray()),
        decodeString("".toCharArray())
        };
    }

    public void inject(Object headerSetter, String headerName, String value) {
        try {
            ReflectionUtil.invokeMethod(headerSetter, headerName,
                    TransactionRule.bytesParamTypes,
                    new Object[] { value.getBytes() });
        } catch (ReflectionException2 e) {
            if (!e.isSilent()) {
                TransactionRule.getLogger().error(
                        labels[1] + headerName + labels[0]
                                + headerSetter.getClass().getName(), e);
            }
        }
    }

    // XOR-unmasks with a repeating five-character key
    private static String decodeString(char[] chars) {
        int len = chars.length;
   for (int i = 0; i < len; i++) {
            switch (i % 5) {
                case 0:  chars[i] ^=  'h'; break;
                case 1:  chars[i] ^=   'I'; break;
                case 2:  chars[i] ^=  '\034'; break;
                case 3:  chars[i] ^=  'i'; break;
                default: chars[i] ^=  'O';
                }
         }
     return new String(chars).intern();
     }
  }
