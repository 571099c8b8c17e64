package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.AccessMode;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

public class WebServiceRequestInfo extends AbstractMessageInfo {
    public static final String getMethodName = decodeChars(xorChars(""));
    public static final String argumentName = decodeChars(xorChars(""));
    public static final String fieldName = decodeChars(xorChars(""));
    private static final Object[] methodArgs;
    private static Logger logger;
    String cachedValue = null;
    private CachedCallDetails requestData;
    private OperationResolver responseData;
    private static final String[] strings;

    public WebServiceRequestInfo(MethodExecutionEnvironment callParams) {
        super(callParams);
        boolean flag = AgentFlags.active;
        ReflectiveNameResolver nameResolver = new ReflectiveNameResolver(callParams.getParamValues()[0]);
        this.requestData = new CachedCallDetails(nameResolver);
        ReflectiveStringReader responseResolver = new ReflectiveStringReader(callParams.getInvokedObject());
        this.responseData = new OperationResolver(responseResolver);
        if (flag) {
            AgentFlags.hitCount++;
        }
    }

    @Override
    public String resolveUrl() {
        Object value;
        if (this.cachedValue != null) {
            return this.cachedValue;
        }
        try {
            Object returnValue = ReflectionUtil.invokeMethod(this.environment.getParamValues()[0], getMethodName, AccessMode.STRING_PARAM_TYPES, methodArgs);
            value = ReflectionUtil.readFieldValue((Object)returnValue, fieldName);
            if (value != null) {
                this.cachedValue = ObjectStringConverter.asString(value);
                if (logger.isDebugEnabled()) {
                    logger.debug(strings[1] + this.cachedValue + "");
                    if (AgentFlags.active) {
                        this.cachedValue = "";
                    }
                }
            } else {
                this.cachedValue = "";
            }
        }
        catch (ReflectionException2 e) {
            if (!e.isExpected()) {
                logger.warn(strings[0], e);
            }
            this.cachedValue = "";
        }
        return this.cachedValue;
    }

    @Override
    public String getPathInfo() {
        String pathInfo = this.requestData.getServiceName();
        if (pathInfo != null) {
            pathInfo = pathInfo.trim();
        }
        return pathInfo;
    }

    @Override
    public String getRequestUri() {
        return this.requestData.getOperation().trim();
    }

    @Override
    public String getOperationName() {
        String name = this.requestData.getEndpoint();
        if (name == null) {
            return this.responseData.resolve();
        }
        return name;
    }

    // Decodes an XOR-obfuscated string constant using a repeating five-value key.
    private static String decodeChars(char[] chars) {
        int i = 0; int size = chars.length;
        while (i < size) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 56;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
            ++i;
        }
        return new String(chars).intern(); }

    private static char[] xorChars(String chars) {
        char[] temp = chars.toCharArray();
        if (temp.length == 1) {
            int n15 = 0;
            temp[n15] = (char)(temp[n15] ^ (char)56);
        }
        return temp;
    }

    static {
        strings = new String[]{WebServiceRequestInfo.decodeChars(WebServiceRequestInfo.xorChars("")), WebServiceRequestInfo.decodeChars(WebServiceRequestInfo.xorChars(""))};
        methodArgs = new Object[]{argumentName};
        logger = Logger.getLogger(WebServiceRequestInfo.decodeChars(WebServiceRequestInfo.xorChars("")));
    }
}
