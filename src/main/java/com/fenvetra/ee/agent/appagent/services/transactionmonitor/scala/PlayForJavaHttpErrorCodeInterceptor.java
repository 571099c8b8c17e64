package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorLocator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpStatusErrorReporter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.ServletCorrelationSource;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

public class PlayForJavaHttpErrorCodeInterceptor extends AbstractBciInterceptor {

    private static final String[] strings;
    private static final Logger logger;
    private static final String interceptorDescription;
    private static final String interceptorName;
    private static final int interceptorId;

    private final ServletCorrelationSource servletHandler = new CorrelationIdResolver();
    private final HttpStatusErrorReporter httpErrorTracker;

    public PlayForJavaHttpErrorCodeInterceptor() {
        TransactionMonitor transactionMonitor = TransactionMonitorLocator.getTransactionMonitor();
        httpErrorTracker = transactionMonitor.getHttpSupport().getStatusErrorReporter();
    }

    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
        return true;
    }


    @Override
    public Object onMethodBeginTracked(Object objectWithFields,
                                       String className, String methodName, Object[] methodParams,
                                       int indexAtStartOfInstrumentedMethod) {
        try {
            Object errorCode = ReflectionUtil.getFieldValue(methodParams[1], strings[0]);
            if (errorCode == null) {
                errorCode = ReflectionUtil.invokeMethod(methodParams[1], strings[2]);
            }
            this.httpErrorTracker.recordStatusError(((Integer) errorCode).intValue(), methodParams[0], this.servletHandler);
        } catch (ReflectionException2 ex) {
            if (!ex.isIgnorable()) {
                logger.error(strings[1], ex);
            }
        }
        return null;
    }

    @Override
    public String getName() {
        return interceptorName;
    }

    @Override
    public String getDescription() {
        return interceptorDescription;
    }

    @Override
    public void onMethodEndTracked(Object object, Object methodReturnValue,
                                   String methodName, String methodDesc, Object[] methodParams,
                                   Throwable thrownFromMethod, Object customParam, int transactionId) {
        this.httpErrorTracker.finish();

    }

    @Override
    public boolean shouldCallOnMethodEnd() {
        return true;
    }

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }


    static {
        interceptorName = decode("");
        interceptorDescription = decode("");
        String[] values = new String[3];
        values[0] = decode("");
        values[1] = decode("");
        values[2] = decode("");
        strings = values;
        logger = Logger.getLogger(interceptorName);
        interceptorId = FastInterceptorClassRegistry.Id.PlayForJavaHttpErrorCodeInterceptor.ordinal();
    }

    // XOR-decodes an obfuscated string constant with a five-byte key.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
