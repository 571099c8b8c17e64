package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorLocator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpStatusErrorReporter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.ServletCorrelationSource;
import org.apache.log4j.Logger;

/**
 * Core logic interceptor that reports error status
 * of response received from Spray
 */
public class SprayErrorCodeInterceptor extends AbstractBciInterceptor {

    private static final Logger LOGGER;
    private static final int interceptorId;

    private static final String interceptorName;
    private static final String interceptorDescription;

    private final ServletCorrelationSource sprayTracker;
    public static final ReflectiveFieldDescriber sprayTrackerFactory;
    private final static String[] stringPool;

    static {
        interceptorName = decode("");
    }

    static {
        interceptorDescription = decode("");
    }

    static {
        String[] pool = new String[3];
        pool[0] = decode("");
        pool[1] = decode("");
        pool[2] = decode("");
        stringPool = pool;
    }

    static {
        LOGGER = Logger.getLogger(decode(""));
    }

    static {
        interceptorId = FastInterceptorClassRegistry.Id.SprayErrorCodeInterceptor.ordinal();
    }

    static {
        sprayTrackerFactory = new ReflectiveFieldDescriber();
    }

    public SprayErrorCodeInterceptor() {
        sprayTracker = sprayTrackerFactory;
    }

    @Override
    public Object onMethodBeginTracked(Object invokedObject, String className,
                                       String invokedMethod, Object[] parameters, int apiId) {

        if (parameters == null) {
            LOGGER.debug(stringPool[2]);
            return null;
        }
        if (parameters.length == 0) {
            LOGGER.debug(stringPool[0]);
            return null;
        }

        Object sprayResponse = parameters[0];
        int statusCode = ReflectedIntReader.readIntId(LOGGER, sprayResponse);
        if (statusCode == -1) {
            LOGGER.debug(stringPool[1]);
            return null;
        }
        getSprayTracker().recordStatusError(statusCode, invokedObject, sprayTracker);
        return null;
    }

    @Override
    public void onMethodEndTracked(Object invokedObject, Object returnValue,
                                   String className, String invokedMethod, Object[] parameters,
                                   Throwable t, Object abortContext, int apiId) {
        HttpStatusErrorReporter statusReporter = getSprayTracker();
        statusReporter.resetErrorState();
    }

    public static HttpStatusErrorReporter getSprayTracker() {
        TransactionMonitor monitor = TransactionMonitorLocator.getTransactionMonitor();
        HttpStatusErrorReporter statusReporter = monitor.getHttpSupport().getStatusErrorReporter();
        return statusReporter;
    }

    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
        return true;
    }

    @Override
    public boolean shouldCallOnMethodEnd() {
        return true;
    }

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return interceptorName;
    }

    @Override
    public String getDescription() {
        return interceptorDescription;
    }

    private static String decode(String encoded) {
        char[] tmp = encoded.toCharArray();
        if (tmp.length == 1) {
            tmp[0] ^= 0x6f;
        }
        for (int i = 0; i < tmp.length; i++) {
            switch (i % 5) {
                case 0:
                    tmp[i] ^= 126;
                    break;
                case 1:
                    tmp[i] ^= 121;
                    break;
                case 2:
                    tmp[i] ^= 17;
                    break;
                case 3:
                    tmp[i] ^= 32;
                    break;
                default:
                    tmp[i] ^= 111;
                    break;
            }
        }
        return new String(tmp).intern();
    }
}
