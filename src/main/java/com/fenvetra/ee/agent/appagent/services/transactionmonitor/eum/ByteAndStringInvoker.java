package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;

class ByteAndStringInvoker implements EumInjectionStrategy {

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
                        TransactionRule.bytesStringParamTypes,
                    new Object[] { value.getBytes(), value });
         } catch (ReflectionException2 e) {
            if (!e.isSilent()) {
                 TransactionRule
                     .getLogger()
                  .error(labels[0] + headerName + labels[1]
                            + headerSetter.getClass().getName(), e);
             }
         }
     }

    // XOR-unmasks with a repeating five-character key
    private static String decodeString(char[] chars) {
        int len = chars.length;
    for (int i = 0; i < len; i++) {
            switch (i % 5) {
                case 0:  chars[i] ^=  'r'; break;
                case 1:  chars[i] ^=   'j'; break;
                case 2:  chars[i] ^=  'q'; break;
                case 3:  chars[i] ^=  'V'; break;
             default: chars[i] ^=  'S';
         }
     }
    return new String(chars).intern();
    }
    }
