package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.services.agentdiagnostics.safety.SuppressionRules;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentServices;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ErrorInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ErrorReportingService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.spi.ErrorType;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http.HttpErrorCode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http.HttpErrorGroup;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpStatusErrorReporter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.ServiceEndpointMetricsCollector;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.util.collections.CollectionUtil;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.TaskScheduler;
import org.apache.log4j.Logger;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class ErrorCollectionService implements ErrorReportingService, ErrorGroupManager
{
    private static Logger log = Logger.getLogger(xorDecode(toXorChars("")));

    private static long defaultFlushInterval = 10; // seconds
    private static long defaultPollInterval = 60; // seconds
    private static int defaultQueueCapacity = 5000;
    private final BlockingQueue<ErrorInfo> errorQueue;
    private final ErrorReporter errorQueueProcessor;
    private final SuppressionRules safetyMonitor;
    private final ErrorQueueMonitor queueMonitor;
    volatile boolean queueFullWarned = true;
    volatile boolean queueBackedUpWarned = true;
    TransactionMonitor transactionContext;
    private final IgnoredExceptionFilter ignoredExceptionFilter;

    private static final String[] messages = {
        /* 0 */ xorDecode(toXorChars("")),
        /* 1 */ xorDecode(toXorChars("")),
        /* 2 */ xorDecode(toXorChars("")),
        /* 3 */ xorDecode(toXorChars(""))};

    public ErrorCollectionService(IConfigManager serviceConfigManager, EventService eventServices, TaskScheduler taskScheduler,
                           TransactionMonitor txContext, HttpStatusErrorReporter httpErrorStatusClassifier)
    {
        this(serviceConfigManager, eventServices, taskScheduler,
                ErrorCollectionService.defaultFlushInterval, ErrorCollectionService.defaultFlushInterval,
                ErrorCollectionService.defaultQueueCapacity, txContext, httpErrorStatusClassifier);
    }

    ErrorCollectionService(IConfigManager serviceConfigManager, EventService eventServices,
                           TaskScheduler taskScheduler, long flushInterval, long pollInterval,
                           int capacity, TransactionMonitor txContext, HttpStatusErrorReporter http)
    {
        ignoredExceptionFilter = new IgnoredExceptionFilter(serviceConfigManager);
        errorQueue = new ArrayBlockingQueue<ErrorInfo>(capacity);
        errorQueueProcessor = new ErrorReporter(errorQueue, serviceConfigManager.getIConfigChannel(), eventServices, txContext, taskScheduler, http);
        transactionContext = txContext;
        queueMonitor = new ErrorQueueMonitor(serviceConfigManager.getIConfigChannel(), errorQueueProcessor, taskScheduler);
        safetyMonitor = new SuppressionRules(serviceConfigManager, errorQueueProcessor, taskScheduler);
        new ErrorMetricsReporter(serviceConfigManager.getIConfigChannel(), errorQueueProcessor, taskScheduler);
        taskScheduler.schedule(errorQueueProcessor, flushInterval, pollInterval, AgentTimeUnit.SECONDS);
        taskScheduler.schedule(new ErrorQueueStatusTask(this, errorQueueProcessor), ErrorCollectionService.defaultPollInterval, ErrorCollectionService.defaultPollInterval,
                AgentTimeUnit.SECONDS);
        log.info(messages[1]);
    }

    public SuppressionRules getSafetyMonitor()
    {
        return safetyMonitor;
    }

    public ErrorReporter getErrorQueueProcessor()
    {
        return errorQueueProcessor;
    }

    public void reset()
    {
        errorQueue.clear();
        errorQueueProcessor.clearState();
        queueMonitor.shutdownSender();
        safetyMonitor.reset();
    }

    public void flush()
    {
        safetyMonitor.flush();
    }

    void ignoreMatches(String[] packagePrefix, StringMatch[] tokens)
    {
        ErrorClassifier.setIgnoredPrefixRules(packagePrefix, tokens);
    }

    void ignoreMatches(StringMatch[] exception)
    {
        ErrorClassifier.setIgnoredMatchRules(exception);
    }

    boolean offerError(ErrorInfo newEntry)
    {
        return enqueueError(newEntry);
    }

    private boolean enqueueError(ErrorInfo newEntry)
    {
        if (errorQueue.remainingCapacity() == 0)
        {
            logQueueFull(newEntry);
            return false;
        }
        TransactionState tx = transactionContext.getCurrentState();
        AgentServices agent = transactionContext.getAgentServices();
        if (tx != null && newEntry.getErrorType() != ErrorType.AGENT_INTERNAL_ERROR)
        {
            ServiceEndpointMetricsCollector metricsCollector = agent.getServiceEndpointMetricsCollector();
            if (metricsCollector != null)
            {
                metricsCollector.recordError(newEntry);
            }
            if (!tx.acceptError(newEntry))
            {
                return false;
            }
        }
        if (isQueueFull())
        {
            logFiltered(newEntry);
            return false;
        }
        if (isQueueBackedUp())
        {
            recordDropped(newEntry);
            return false;
        }
        boolean errorEnqueued = errorQueue.offer(newEntry);
        if (!errorEnqueued)
        {
            logQueueFull(newEntry);
            if (AgentFlags.flowMode == 0)
            {
                return errorEnqueued;
            }
        }
        // -1 means no error id has been assigned yet
        if (newEntry.getErrorId() == -1L)
        {
            newEntry.setErrorId(errorQueueProcessor.getErrorId(newEntry));
        }
        return errorEnqueued;
    }

    public boolean isQueueFull()
    {
        return errorQueueProcessor.isLimitReached();
    }

    public boolean isQueueBackedUp()
    {
        return errorQueueProcessor.isInfoLogged();
    }

    private void logQueueFull(ErrorInfo newEntry)
    {
        if (queueFullWarned)
        {
            queueFullWarned = false;
            log.info(messages[2] + CollectionUtil.describe(errorQueue) + messages[3] + newEntry);
        }
    }

    private void recordDropped(ErrorInfo newEntry)
    {
        if (errorQueueProcessor.getErrorId(newEntry) < 0L)
        {
            newEntry.setErrorId(-3L);
        }
    }

    private void logFiltered(ErrorInfo newEntry)
    {
        if (queueBackedUpWarned)
        {
            queueBackedUpWarned = false;
            log.info(/*0*/messages[0] + newEntry);
        }
    }

    public Map<String, Long> getErrorCounts()
    {
        return errorQueueProcessor.getErrorCounts();
    }

    public void submitError(ErrorInfo error)
    {
        errorQueueProcessor.requeue(error);
    }

    long getRetryDelay(int retryCount)
    {
        return errorQueueProcessor.getIdValue(retryCount);
    }

    HttpErrorGroup getHttpErrorInfo(int statusCode)
    {
        return errorQueueProcessor.createHttpErrorGroup(statusCode);
    }

    /** Queues an error an interceptor reports. */
    public void report(ErrorInfo error)
    {
        offerError(error);
    }

    public HttpErrorGroup createHttpErrorGroup(int status)
    {
        return getHttpErrorInfo(status);
    }

    /** The HTTP status codes configured as errors: none is configured, the default codes apply. */
    public List<HttpErrorCode> getHttpErrorCodes()
    {
        return Collections.emptyList();
    }

    /** The distinct details kept per status: as many as the error reporter keeps of each kind. */
    public int getMaxDetailsPerStatus()
    {
        return ErrorReporter.DEFAULT_CAPACITY;
    }

    private static char[] toXorChars(String str)
    {
        char[] chars = str.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0xd;
        }
        return chars;
    }

    private static String xorDecode(char[] aResult)
    {
        for (int i = 0, length = aResult.length; i < length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 13;
                    break;
            }
            aResult[i] = (char) (aResult[i] ^ key);
        }
        return new String(aResult).intern();
    }
}
