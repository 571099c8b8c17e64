package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ErrorInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.ServiceEndpointMetricsCollector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo;
import com.fenvetra.ee.agent.configuration.ConfigurationManager;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.http.servlet.ServletMatchRule;
import com.fenvetra.ee.util.javaspecific.BoundedCounter;
import com.fenvetra.ee.util.javaspecific.SimpleSequenceCounter;
import com.fenvetra.ee.util.spi.SequenceCounter;
import com.fenvetra.ee.util.spi.TaskScheduler;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestContextImpl
extends BaseRequestContext
implements TransactionState, PurgeableRequestState {
    private static final Logger LOG;
    private TransactionEntryPointType entryPointType;
    private BusinessTransactionType businessTransactionType;
    private final List<IMatchPointRule> matchPointRules = new ArrayList<>(2);
    private final List<String> ruleNames = new ArrayList<>(2);
    private StackTraceElement[] stackTrace;
    private long startTime;
    private Object attachment;
    private boolean error = false;
    private boolean finished;
    private AbstractTransactionInterceptor transactionContext;
    private HttpRequestInfo httpRequest;
    private Map<String, String[]> requestParameters;
    private String name;
    private static final long TIMEOUT_MILLIS = 60000L;
    private static TaskScheduler scheduler;
    private static EventRecorder eventRecorder;
    private static PurgeHandler purgeHandler;
    private static final SequenceCounter warnCounter;
    private Object owner;
    private Object savedContext;
    private final int statusCode;
    private static final BoundedCounter ID_COUNTER;
    private static final long SAMPLE_INTERVAL = 10L;
    private boolean servlet;
    private boolean sampled;
    private ServletMatchRule servletMatchRule;
    private static final String[] strings;

	public TransactionEntryPointType getEntryPointType() {
        return this.entryPointType;
    }

	public BusinessTransactionType getBusinessTransactionType() {
        return this.businessTransactionType;
    }

	public void setMatchPointRule(IMatchPointRule matchPointRule, String ruleName) {
        this.matchPointRules.add(matchPointRule);
        this.ruleNames.add(ruleName);
    }

    public StackTraceElement[] getStackTrace() {
        return this.stackTrace;
    }

    public void setStackTrace(StackTraceElement[] stackTrace) {
        this.stackTrace = stackTrace;
    }

	public List<IMatchPointRule> getMatchPointRules() {
        return this.matchPointRules;
    }

	public List<String> getRuleNames() {
        return this.ruleNames;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public AbstractTransactionInterceptor getTransactionContext() {
        return this.transactionContext;
    }

    public void setTransactionContext(AbstractTransactionInterceptor transactionContext) {
        this.transactionContext = transactionContext;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

	public boolean isSuspended() {
        return !this.ruleNames.isEmpty();
    }

    public Object getAttachment() {
        return this.attachment;
    }

    public void setAttachment(Object attachment) {
        this.attachment = attachment;
    }

    public HttpRequestInfo getHttpRequest() {
        return this.httpRequest;
    }

    public void setHttpRequest(HttpRequestInfo httpRequest) {
        this.httpRequest = httpRequest;
    }

    public Map<String, String[]> getRequestParameters() {
        return this.requestParameters;
    }

    public void setRequestParameters(Map<String, String[]> requestParameters) {
        this.requestParameters = requestParameters;
    }

	public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getOwner() {
        return this.owner;
    }

    public void setOwner(Object owner) {
        this.owner = owner;
    }

	public ExitCallRequest getParent() {
        return this.parent;
    }

    public ExitCallRequest getExitCallRequest() {
        return this.parent;
    }

    @Override
	public void setExitCalls(List<ExitCallInfo> exitCalls) {
        this.exitCalls = exitCalls;
    }

    @Override
	public List<ExitCallInfo> getExitCalls() {
        return this.exitCalls;
    }

    public void setParentHandle(Object parentHandle) {
        this.savedContext = parentHandle;
        if (LOG.isDebugEnabled() && null != parentHandle) {
            LOG.debug(strings[14] + parentHandle.toString() + strings[13] + this.toString());
        }
    }

    public Object getSavedContext() {
        return this.savedContext;
    }

    public Object getContextHandle() {
        return this.savedContext;
    }

	public void recordEvent(long duration, TransactionContext context) {
        if (null == eventRecorder) {
            RequestContextImpl.ensureEventRecorder();
        }
        if (null == context) {
            context = TransactionMonitorService3.getInstance().getTransactionContext();
        }
        if (duration <= 0L) {
            duration = TransactionMonitorService3.getInstance().getDefaultEventDuration();
        }
        eventRecorder.record(this, context, duration);
        if (LOG.isDebugEnabled()) {
            LOG.debug(strings[1] + this.toString() + strings[2] + Long.toString(duration) + strings[0]);
        }
    }

    public boolean isError() {
        return this.error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void purge(CurrentRequestContext.PurgeReason reason) {
        this.purge(reason, null);
    }

    public void purge(CurrentRequestContext.PurgeReason reason, PurgeResult res) {
        if (null == purgeHandler) {
            RequestContextImpl.ensurePurgeHandler();
        }
        purgeHandler.purge(this, res, reason);
        if (LOG.isDebugEnabled()) {
            LOG.debug(this.buildPurgeMessage(reason, this));
            if (!AgentFlags.fallThroughAfterDebug) {
                return;
            }
        }
        if (warnCounter.incrementAndGet() % 10L == 0L) {
            LOG.warn(this.buildPurgeMessage(reason, this));
        }
    }

    private String buildPurgeMessage(CurrentRequestContext.PurgeReason reason, RequestContextImpl context) {
        String msg = null;
        switch (reason.ordinal() + 1) {
            case 1: {
                msg = strings[1] + context.toString() + strings[5];
                break;
            }
            case 2: {
                msg = strings[4] + context.toString() + strings[3];
                break;
            }
        }
        return msg;
    }

    private static synchronized void ensureEventRecorder() {
        if (null == eventRecorder) {
            eventRecorder = new EventRecorder();
        }
    }

    private static synchronized void ensurePurgeHandler() {
        if (null == purgeHandler) {
            purgeHandler = new PurgeHandler();
        }
    }

    private static TaskScheduler loadScheduler() {
        if (null == scheduler) {
            scheduler = ConfigurationManager.getTaskScheduler();
        }
        return scheduler;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public boolean isSampled() {
        return this.sampled;
    }

    public void setSampled(boolean sampled) {
        this.sampled = sampled;
    }

    public void setServletMatchRule(ServletMatchRule servletMatchRule) {
        this.servletMatchRule = servletMatchRule;
    }

    public ServletMatchRule getServletMatchRule() {
        return this.servletMatchRule;
    }

    // ---- the request's errors, endpoints, host and exit-call state ----

    private final List<ErrorInfo> acceptedErrors = new ArrayList<ErrorInfo>(2);
    private final List<ServiceEndpointMetricsCollector> endpointCollectors = new ArrayList<ServiceEndpointMetricsCollector>(2);
    private ExitCallContext activeExitCall;
    private String hostId;
    private String hostName;
    private Object rawRequest;
    private TransactionSettings settings;
    private boolean asyncContinuation;
    private boolean backendTrackingEnabled = true;
    private boolean discoverySuppressed;
    private boolean snapshotSuppressed;
    private long endTime;
    private boolean tracked;

    /** Takes the error into the request unless it holds it already; the request is then in error. */
    public boolean acceptError(ErrorInfo error) {
        if (error == null || acceptedErrors.contains(error)) {
            return false;
        }
        acceptedErrors.add(error);
        setError(true);
        return true;
    }

    public List<ErrorInfo> getAcceptedErrors() {
        return acceptedErrors;
    }

    public void addServiceEndpointCollector(ServiceEndpointMetricsCollector collector) {
        endpointCollectors.add(collector);
    }

    /** The collector of the service endpoint entered last. */
    public ServiceEndpointMetricsCollector getServiceEndpointCollector() {
        return endpointCollectors.isEmpty() ? null : endpointCollectors.get(endpointCollectors.size() - 1);
    }

    public int getServiceEndpointCollectorCount() {
        return endpointCollectors.size();
    }

    public ExitCallContext getActiveExitCall() {
        return activeExitCall;
    }

    public void setActiveExitCall(ExitCallContext activeExitCall) {
        this.activeExitCall = activeExitCall;
    }

    public String getHostId() {
        return hostId;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostInfo(String hostId, String hostName) {
        this.hostId = hostId;
        this.hostName = hostName;
    }

    public boolean hasHostInfo() {
        return hostId != null || hostName != null;
    }

    public Object getRawRequest() {
        return rawRequest;
    }

    public void setRawRequest(Object rawRequest) {
        this.rawRequest = rawRequest;
    }

    public HttpRequestInfo getRequestInfo() {
        return getHttpRequest();
    }

    public TransactionSettings getSettings() {
        return settings;
    }

    public void setSettings(TransactionSettings settings) {
        this.settings = settings;
    }

    public boolean isAsyncContinuation() {
        return asyncContinuation;
    }

    public void setAsyncContinuation(boolean asyncContinuation) {
        this.asyncContinuation = asyncContinuation;
    }

    public boolean isBackendTrackingEnabled() {
        return backendTrackingEnabled;
    }

    public void setBackendTrackingEnabled(boolean backendTrackingEnabled) {
        this.backendTrackingEnabled = backendTrackingEnabled;
    }

    public boolean isCollectingExitCalls() {
        return getExitCalls() != null;
    }

    public boolean isCompleted() {
        return isFinished();
    }

    public boolean isDiscoverySuppressed() {
        return discoverySuppressed;
    }

    public void setDiscoverySuppressed(boolean discoverySuppressed) {
        this.discoverySuppressed = discoverySuppressed;
    }

    /** A request that is finished or suspended takes no more exit calls. */
    public boolean isInactive() {
        return isFinished() || isSuspended();
    }

    public boolean isSnapshotSuppressed() {
        return snapshotSuppressed;
    }

    public void setSnapshotSuppressed(boolean snapshotSuppressed) {
        this.snapshotSuppressed = snapshotSuppressed;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isTracked() {
        return tracked;
    }

    public void setTracked(boolean tracked) {
        this.tracked = tracked;
    }

    public RequestContextImpl() {
        this.servlet = false;
        this.statusCode = ID_COUNTER.next();
    }

    public RequestContextImpl(TransactionEntryPointType entryPointType, BusinessTransactionType businessTransactionType) {
        this.servlet = false;
        this.entryPointType = entryPointType;
        this.businessTransactionType = businessTransactionType;
        this.finished = false;
        this.statusCode = ID_COUNTER.next();
    }

    @Override
	public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[11]);
        sb.append("");
        if (null != this.entryPointType) {
            sb.append(strings[6]).append(this.entryPointType);
        }
        if (null != this.matchPointRules && this.matchPointRules.size() > 0) {
            sb.append(strings[8]).append(this.matchPointRules);
        }
        if (null != this.ruleNames && this.ruleNames.size() > 0) {
            sb.append(strings[12]).append(this.ruleNames);
        }
        TransactionContext info = TransactionMonitorService3.getInstance().getTransactionContext();
        if (null != info.getLabel()) {
            sb.append(strings[7]).append(info.getLabel()).append('\'');
        }
        if (this.finished) {
            sb.append(strings[10]).append(this.finished);
        }
        if (null != this.name) {
            sb.append(strings[9]).append(this.name).append('\'');
        }
        sb.append('}');
        return sb.toString();
    }

    public boolean isServlet() {
        return this.servlet;
    }

    public void setServlet(boolean servlet) {
        this.servlet = servlet;
    }

    static TaskScheduler getScheduler() {
        return RequestContextImpl.loadScheduler();
    }

    static TaskScheduler currentScheduler() {
        return scheduler;
    }

    static void initTaskScheduler() {
        loadScheduler();
    }

    static TaskScheduler getTaskScheduler() {
        return scheduler;
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 74);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
		String[] decoded = new String[15];
		decoded[0] = decodeString(toXorChars(""));
		decoded[1] = decodeString(toXorChars(""));
		decoded[2] = decodeString(toXorChars(""));
		decoded[3] = decodeString(toXorChars(""));
		decoded[4] = decodeString(toXorChars(""));
		decoded[5] = decodeString(toXorChars(""));
		decoded[6] = decodeString(toXorChars(""));
		decoded[7] = decodeString(toXorChars(""));
		decoded[8] = decodeString(toXorChars(""));
		decoded[9] = decodeString(toXorChars(""));
		decoded[10] = decodeString(toXorChars(""));
		decoded[11] = decodeString(toXorChars(""));
		decoded[12] = decodeString(toXorChars(""));
		decoded[13] = decodeString(toXorChars(""));
		decoded[14] = decodeString(toXorChars(""));
		LOG = Logger.getLogger(decodeString(toXorChars("")));
		ID_COUNTER = new BoundedCounter(1);
		warnCounter = new SimpleSequenceCounter();
		strings = decoded;
    }
}
