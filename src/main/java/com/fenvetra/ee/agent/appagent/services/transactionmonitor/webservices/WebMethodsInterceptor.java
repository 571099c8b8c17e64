package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.CorrelationHeaderBuilder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpExitCallInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpExitPoint;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpUrlUtils;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.net.URL;

public class WebMethodsInterceptor extends HttpExitPoint
{
    private static final String name;
    public static final String description;

    private static final int interceptorId;

    private final CorrelationHeaderBuilder correlationBuilder = new CorrelationHeaderBuilder();

    private static final String headerSetterName;
    private static final Class headerSetterParamTypes[];

    private static final Logger logger;

    private static final String decodedStrings[];

    @Override
    protected HttpExitCallInfo createCall(final Object obj, final String className, final String methodName, final Object[] array) {
        try {
            if (array[3] == null) {
                return null;
            }
            final Object url = ReflectionUtil.getPropertyValue(array[3], WebMethodsInterceptor.decodedStrings[1]);
            if (!(url instanceof URL)) {
                return null;
            }
            return HttpUrlUtils.fromUrl((URL)url);
        }
        catch (Throwable t) {
            WebMethodsInterceptor.logger.warn(WebMethodsInterceptor.decodedStrings[0] + StringUtil.arrayToString(array), t);
            return null;
        }
    }
    
    @Override
    protected void onExitCallEnd(final Object obj, final String className, final String methodName, final Object[] array, final Throwable t, final Object returnValue, final TransactionContext2 transactionContext2, final int actSiteId) {
        final boolean debugEnabled = WebMethodsInterceptor.logger.isDebugEnabled();
        if (debugEnabled) {
            WebMethodsInterceptor.logger.debug(decodedStrings[3] + transactionContext2);
        }
        try {
            final String header = this.correlationBuilder.buildHeader(transactionContext2);
            ReflectionUtil.invokeMethod(array[3], WebMethodsInterceptor.headerSetterName, WebMethodsInterceptor.headerSetterParamTypes, new Object[] { decodedStrings[4], header });
            if (debugEnabled) {
                WebMethodsInterceptor.logger.debug(decodedStrings[5] + header + "");
            }
        }
        catch (Throwable t2) {
            WebMethodsInterceptor.logger.warn(decodedStrings[2] + obj, t2);
        }
    }
    
    @Override
    public int getInterceptorId() {
        return WebMethodsInterceptor.interceptorId;
    }
    
    @Override
    public String getName() {
        return WebMethodsInterceptor.name;
    }
    
    @Override
    public String getDescription() {
        return WebMethodsInterceptor.description;
    }
    
    static {
        final String[] strings = new String[6];
        description = decode(prepare(""));
        headerSetterName = decode(prepare(""));
        name = decode(prepare(""));
        strings[0] = decode(prepare(""));
        strings[1] = decode(prepare(""));
        strings[2] = decode(prepare(""));
        strings[3] = decode(prepare(""));
        strings[4] = decode(prepare(""));
        strings[5] = decode(prepare(""));
        decodedStrings = strings;
        interceptorId = FastInterceptorClassRegistry.Id.WebMethodsTransactionDecorator.ordinal();
        logger = Logger.getLogger(decode(prepare("")));
        headerSetterParamTypes = new Class[] { String.class, String.class };
    }

    // Unmasks single-character obfuscated constants before decoding.
    private static char[] prepare(final String value) {
        final char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x5f;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-key XOR.
    private static String decode(final char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0: {
                    key = 52;
                    break;
                }
                case 1: {
                    key = 25;
                    break;
                }
                case 2: {
                    key = 10;
                    break;
                }
                case 3: {
                    key = 23;
                    break;
                }
                default: {
                    key = 95;
                    break;
                }
            }
            chars[index] = (char)(chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
