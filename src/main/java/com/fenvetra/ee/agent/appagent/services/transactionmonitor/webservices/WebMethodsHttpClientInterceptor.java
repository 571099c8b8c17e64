package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.CorrelationHeaderBuilder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpExitCallInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpExitPoint;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpUrlUtils;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

import java.net.MalformedURLException;
import java.net.URL;

public class WebMethodsHttpClientInterceptor
extends HttpExitPoint {
    public static final String description = WebMethodsHttpClientInterceptor.fromXorChars(WebMethodsHttpClientInterceptor.toXorChars(""));
    public static final String hookMethodName = WebMethodsHttpClientInterceptor.fromXorChars(WebMethodsHttpClientInterceptor.toXorChars(""));
    private static final int interceptorId = FastInterceptorClassRegistry.Id.WebMethodsHTTPClientInterceptor.ordinal();
    public static final Logger logger = Logger.getLogger(WebMethodsHttpClientInterceptor.fromXorChars(WebMethodsHttpClientInterceptor.toXorChars("")));
    public static final Class<?>[] paramTypes = new Class[]{String.class, String.class};
    private static final String[] decodedStrings = new String[]{
            WebMethodsHttpClientInterceptor.fromXorChars(WebMethodsHttpClientInterceptor.toXorChars("")),
            WebMethodsHttpClientInterceptor.fromXorChars(WebMethodsHttpClientInterceptor.toXorChars("")),
            WebMethodsHttpClientInterceptor.fromXorChars(WebMethodsHttpClientInterceptor.toXorChars("")),
            WebMethodsHttpClientInterceptor.fromXorChars(WebMethodsHttpClientInterceptor.toXorChars("")),
            WebMethodsHttpClientInterceptor.fromXorChars(WebMethodsHttpClientInterceptor.toXorChars("")),
            WebMethodsHttpClientInterceptor.fromXorChars(WebMethodsHttpClientInterceptor.toXorChars("")),
            WebMethodsHttpClientInterceptor.fromXorChars(WebMethodsHttpClientInterceptor.toXorChars(""))};
    private final CorrelationHeaderBuilder exitCallFormatter = new CorrelationHeaderBuilder();

    @Override
    protected HttpExitCallInfo createCall(Object invokedObject, String invokedMethodName, String invokedMethodDesc, Object[] passedParams) {
        if (invokedObject != null) {
            if (passedParams[0] != null) {
                try {
                    return HttpUrlUtils.fromUrl(new URL(passedParams[0].toString()));
                }
                catch (MalformedURLException e) {
                    if (WebMethodsHttpClientInterceptor.logger.isDebugEnabled()) {
                        WebMethodsHttpClientInterceptor.logger.debug(decodedStrings[6] + passedParams[0], e);
                    }
                    if (!AgentFlags.continueOnError) {
                        return null;
                    }
                }
            }
            WebMethodsHttpClientInterceptor.logger.info(decodedStrings[5]);
        }
        return null;
    }

    @Override
    protected void onExitCallEnd(Object invokedObject, String invokedMethodName, String invokedMethodDesc, Object[] passedParams, Throwable throwable, Object returnedObject, TransactionContext2 transactionContext, int exitCallId) {
        boolean isDebugLogging = WebMethodsHttpClientInterceptor.logger.isDebugEnabled();
        if (isDebugLogging) {
            WebMethodsHttpClientInterceptor.logger.debug(decodedStrings[3] + transactionContext);
        }
        try {
            String header = this.exitCallFormatter.buildHeader(transactionContext);
            ReflectionUtil.invokeMethod(invokedObject, hookMethodName, paramTypes, new Object[]{decodedStrings[1], header});
            if (isDebugLogging) {
                WebMethodsHttpClientInterceptor.logger.debug(decodedStrings[2] + header + "");
            }
        }
        catch (ReflectionException2 ex) {
            if (!ex.isIgnorable()) {
                WebMethodsHttpClientInterceptor.logger.error(decodedStrings[0], ex);
            }
        }
    }

    @Override
    protected boolean shouldRecordTimings() {
        return true;
    }

    @Override
    public String getName() {
        return decodedStrings[4];
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }

    // Single-character strings get an extra XOR before decoding.
    private static char[] toXorChars(String s) {
        char[] ca = s.toCharArray();
        if (ca.length == 1) {
            ca[0] = (char)(ca[0] ^ 0x28);
        }
        return ca;
    }

    // Reverses the five-key XOR applied to the embedded strings.
    private static String fromXorChars(char[] ca) {
        int n = ca.length;
        for (int i = 0; i < n; ++i) {
            char c4 = ca[i];
            int c5 = i % 5;
            if (c5 != 0) {
                if (c5 != 1) {
                    if (c5 != 2) {
                        if (c5 != 3) {
                            c5 = '(';
                        } else {
                            c5 = '5';
                        }
                    } else {
                        c5 = '\u001f';
                    }
                } else {
                    c5 = '6';
                }
            } else {
                c5 = 'z';
            }
            ca[i] = (char)(c4 ^ c5);
        }
        return new String(ca).intern();
    }
}
