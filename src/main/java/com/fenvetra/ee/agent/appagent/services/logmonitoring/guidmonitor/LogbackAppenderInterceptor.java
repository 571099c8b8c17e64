package com.fenvetra.ee.agent.appagent.services.logmonitoring.guidmonitor;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import org.apache.log4j.Logger;

public class LogbackAppenderInterceptor extends AbstractLogAppenderInterceptor {

    private static final String name = xorChars(xorChars(""));

    private static final String description = xorChars(xorChars(""));

    private static final int interceptorId = FastInterceptorClassRegistry.Id.LogbackAppenderInterceptor.ordinal();

    private static final int appenderType = 1;

    private static final String configKey = xorChars(xorChars(""));

    private static final Logger log = Logger.getLogger(xorChars(xorChars("")));

    public int getInterceptorId() {
        return interceptorId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    @Override
    protected String getConfigKey() {
        return configKey;
    }

    @Override
    protected int getAppenderType() {
        return appenderType;
    }

    @Override
    protected Logger getLogger() {
        return log;
    }

    private static char[] xorChars (String str) {

        char [] chars = str.toCharArray();
        if(chars.length==1){
            chars[0] ^= 0x1b;
        }
        return chars;
    }

    // XOR-decodes the stored string with a five-byte key
    private static String xorChars(char[] chars) {
        for(int i = 0; i < chars.length; ++i) {
            switch(i%5){
                case 0: chars[i] = (char)(chars[i]^0x13);break;
                case 1: chars[i] = (char)(chars[i]^0x2e);break;
                case 2: chars[i] = (char)(chars[i]^0x7b);break;
                case 3: chars[i] = (char)(chars[i]^0x2c);break;
                default: chars[i] = (char)(chars[i]^0x1b);break;
            }
        }
        return new String(chars).intern();
    }
}
