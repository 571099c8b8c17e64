package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.HeaderBuilder;
import com.fenvetra.ee.agent.util.reflect.AccessMode;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

public class WebMethodsServerInterceptor extends AbstractBciInterceptor {
    private static final String description = fromXorChars(toXorChars(""));
    private static final String[] strings = new String[]{fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))
            , fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))
            , fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))
            , fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))
            , fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))};
    private static final int interceptorId = FastInterceptorClassRegistry.Id.WebMethodsServerCorrelationInterceptor
            .ordinal();
    private static Logger logger = Logger.getLogger(fromXorChars(toXorChars("")));
    private static boolean correlationFailed;

    public WebMethodsServerInterceptor() {
    }

    public int getInterceptorId() {
        return interceptorId;
    }

    public boolean shouldPassParamsToOnMethodBegin() {
        return true;
    }

    public boolean shouldCallOnMethodEnd() {
        return true;
    }

    public Object onMethodBeginTracked(Object invokedObject, String className, String method, Object[] params, int index) {
        Object correlationId = null;
        String contentToLog = "";
        Object invocationContext = params[0];
        if(invocationContext != null) {
            try {
                correlationId = ReflectionUtil.invoke(invocationContext, strings[11]
                        , AccessMode.PARAM_TYPES, HeaderBuilder.PARAM_VALUES);
                if(logger.isDebugEnabled()) {
                    try {
                        Object content = ReflectionUtil.getValue(invocationContext, strings[8]);
                        if(content != null) {
                            contentToLog = content.toString();
                        }
                    } catch (ReflectionException2 contentError) {
                        if(!contentError.isIgnorable()) {
                            logger.warn(strings[9] + contentError);
                        }
                    }
                }
            } catch (Exception readError) {
                logger.error(strings[3] + invocationContext.getClass() + strings[0] + MethodExecutionEnvironment.toString(
                        invokedObject, className, method, params) + strings[4] + readError);

                try {
                    Object header = ReflectionUtil.getValue(invocationContext, strings[5]);
                    if(header != null) {
                        correlationId = ReflectionUtil.invoke(header, strings[12]
                                , AccessMode.PARAM_TYPES, HeaderBuilder.PARAM_VALUES);
                        return null;
                    }
                    logger.debug(strings[7]);
                } catch (ReflectionException2 headerError) {
                    if(!headerError.isIgnorable()) {
                        logger.error(strings[1] + headerError);
                    }

                    correlationFailed = true;
                }
            }

            if(logger.isDebugEnabled()) {
                logger.debug(strings[10] + correlationId + strings[2]
                        + contentToLog);
            }

            if(correlationId != null && TransactionMonitorService3.getInstance()
                    .beginCorrelation(correlationId.toString())) {
                return Byte.valueOf((byte)1);
            }

            return null;
        } else {
            logger.info(strings[6]);
            return null;
        }
    }

    public void onMethodEndTracked(Object invokedObject, Object retVal, String className, String method, Object[] params, Throwable exception, Object state, int index) {
        if(invokedObject != null) {
            TransactionMonitorService3.getInstance().endCorrelation();
        }

    }

    public String getName() {
        return strings[13];
    }

    public String getDescription() {
        return description;
    }

    public int getPriority() {
        return 9901;
    }
    private static char[] toXorChars(String in) {
        char[] arr = in.toCharArray();

        if (arr.length == 1) {
            arr[0] ^= 51;
        }

        return arr;
    }

    private static String fromXorChars(char[] arr) {
        for (int i = 0, n = arr.length; i < n; ++i) {
            arr[i] ^= (i % 5 == 0
                    ? 14
                    : (i % 5 == 1
                    ? 91
                    : (i % 5 == 2
                    ? 37
                    : (i % 5 == 3
                    ? 80
                    : 51))));
        }

        return new String(arr).intern();
    }

}
