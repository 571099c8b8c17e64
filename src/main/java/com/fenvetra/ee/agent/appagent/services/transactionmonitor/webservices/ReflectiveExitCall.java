package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

public class ReflectiveExitCall extends AbstractMessageInfo
{
    String serviceName;
    String endpoint;
    String operationName;
    static Logger logger;
    private static final String decodedStrings[] = { decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")) };
    
    protected ReflectiveExitCall(final MethodExecutionEnvironment MethodExecutionEnvironment) {
        super(MethodExecutionEnvironment);
        try {
            final Object invokedObject = MethodExecutionEnvironment.getInvokedObject();
            final ReflectiveServiceAccessor reflectiveServiceAccessor = new ReflectiveServiceAccessor(ReflectionUtil.getPropertyValue(invokedObject, ReflectiveExitCall.decodedStrings[4]));
            this.serviceName = reflectiveServiceAccessor.getServiceName();
            this.operationName = reflectiveServiceAccessor.getEndpointUrl();
            this.endpoint = (String)ReflectionUtil.getValueByPath(invokedObject, new String[] { ReflectiveExitCall.decodedStrings[2], ReflectiveExitCall.decodedStrings[0], ReflectiveExitCall.decodedStrings[1] });
            if (ReflectiveExitCall.logger.isDebugEnabled()) {
                ReflectiveExitCall.logger.debug(this.getEndpoint() + ReflectiveExitCall.decodedStrings[3] + this.getServiceName() + ReflectiveExitCall.decodedStrings[3] + this.getOperationName());
            }
        }
        catch (ReflectionException2 reflectionException) {
            if (!reflectionException.isIgnorable()) {
                ReflectiveExitCall.logger.error(reflectionException.getMessage(), reflectionException);
            }
        }
    }
    
    @Override
    public String getServiceName() {
        return StringUtil.defaultIfEmpty(this.serviceName, null);
    }
    
    @Override
    public String getEndpoint() {
        return StringUtil.defaultIfEmpty(this.endpoint, null);
    }
    
    @Override
    public String getOperationName() {
        return StringUtil.defaultIfEmpty(this.operationName, null);
    }
    
    static {
        ReflectiveExitCall.logger = Logger.getLogger(decode(prepare("")));
    }

    // Unmasks single-character obfuscated constants before decoding.
    private static char[] prepare(final String value) {
        final char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x69;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-key XOR.
    private static String decode(final char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0: {
                    key = 69;
                    break;
                }
                case 1: {
                    key = 78;
                    break;
                }
                case 2: {
                    key = 94;
                    break;
                }
                case 3: {
                    key = 111;
                    break;
                }
                default: {
                    key = 105;
                    break;
                }
            }
            chars[index] = (char)(chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
