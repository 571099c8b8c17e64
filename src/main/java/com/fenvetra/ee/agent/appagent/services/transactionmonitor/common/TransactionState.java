package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.ReportingContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallDefinition;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.InvocationTarget;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger.StrutsActionEntryInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionNameResolver;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices.CachedCallDetails;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CallIdentity;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.Transaction;
import com.fenvetra.ee.agent.appagent.services.ServiceProviders;
import com.fenvetra.ee.agent.appagent.services.ServiceProvider;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.EumRequestState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.EumRequestStateImpl;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger.ErrorStore;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.ServiceEndpointMetricsCollector;
import com.fenvetra.ee.agent.util.AttachmentStore;
import com.fenvetra.ee.agent.util.AttachmentStores;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.agent.util.ThreadUtils;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.http.servlet.ServletMatchRule;
import com.fenvetra.ee.util.collections.EndpointQueue;
import com.fenvetra.ee.util.javaspecific.ConcurrentMapCompat;
import com.fenvetra.ee.util.logging.AgentLogger;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the state of a transaction context: the current transaction, the call identity,
 * the service endpoints and the servlet match state. Some flags are also kept per thread.
 */
public class TransactionState implements com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext, com.fenvetra.ee.agent.appagent.services.ExitCallCollector {

    private boolean suspended;
    private TransactionContext2 transaction;

    private boolean flag;

    private CallIdentity callIdentity;

    // store any attachments associated with the transaction context
    private final AttachmentStore attachments = AttachmentStores.create(errorLogger);

    // The pending EUM request state.
    private final EumRequestState eumPending = new EumRequestStateImpl();
    private String currentName;

    private Transaction contextPart;

    // flags stored for the thread that created this state, if any
    private ThreadFlagSet threadState ;

    private static final int FLAG_UNUSED2 = 1 << 1;
    private static final int FLAG_UNUSED1 = 1;
    private static final int FLAG_UNUSED4 = 1 << 2;
    private static final int FLAG_UNUSED8 = 1 << 3;

    private final ErrorStore errorStore = new ErrorStore();

    private boolean flagUnused2;
    private boolean flagUnused1;
    private boolean flagUnused4;
    private boolean flagUnused8;

    public TransactionState() {
        threadState = threadStates.get(ThreadUtils.getThreadId(Thread.currentThread()));
        if (threadState == null) {
            flagUnused2 = false;
            flagUnused1 = false;
            flagUnused4 = false;
            flagUnused8 = false;
        } else {
            flagUnused2 = threadState.isSet(FLAG_UNUSED2);
            flagUnused1 = threadState.isSet(FLAG_UNUSED1);

            flagUnused4 = threadState.isSet(FLAG_UNUSED4);
            flagUnused8 = threadState.isSet(FLAG_UNUSED8);
        }
    }

    private boolean currentTransfer;

    private String bodyName;


    private HttpRequestInfo requestPart;

    private boolean matchFlag;
    private String bodyKey;
    private List<String> bodyNames;
    private List<IMatchPointRule> matchRules;
    private boolean servletFlag;

    private boolean contextFlag = false;

    private ErrorHandler errorHandler;

    public void suspend() {
        this.suspended = true;
    }
    public void resume() {
        this.suspended = false;
    }
    public boolean isSuspended() {
        return this.suspended;
    }

    public void setTransaction(TransactionContext2 transaction) {
        this.transaction = transaction;
    }
    public TransactionContext2 getTransaction() {
        return transaction;
    }
    public void clearTransaction() {
        this.transaction = null;
        currentTransfer = false;
    }

    public void setCallIdentity(CallIdentity incallIdentity) {
        if (callIdentity != incallIdentity) {
            this.isCallIdentityStale();
            this.callIdentity = incallIdentity;
        }
    }

    public CallIdentity getCallIdentity() {
        return this.callIdentity;
    }

    public void clearCallIdentity() {
        if (!this.isCallIdentityStale() && (this.callIdentity != null) && (currentName != null)) {
            if (LOG.isDebugEnabled()){
                LOG.debug(unscrambledStrings[3] + callIdentity +
                        unscrambledStrings[4] + currentName);
            }
        }
        this.callIdentity = null;
    }

    private boolean isCallIdentityStale(){
        if ((this.callIdentity != null) && (this.callIdentity.getStatusCode() == markerCount)) {
            this.currentName = null;
            return true;
        }
        return false;
    }

    public EumRequestState getEumPending() {
        return eumPending;
    }

    public TransactionAttachment getAttachment(Class clazz) {
        return (TransactionAttachment) attachments.get(clazz);
    }

    public void setAttachment(TransactionAttachment attachment) {
        attachments.put(attachment);
    }

    public void reset() {
        this.resetState(true, true);
    }

    public void resetWithFlag(boolean resetE2E) {
        this.resetState(resetE2E, false);
    }

     public void resetState(boolean resetIdentity, boolean storePingMetrics) {

        if (resetIdentity) {
            this.callIdentity = null;
        }
        this.transaction = null;
        this.suspended = false;
        this.flagUnused8 = false;
        this.contextPart = null;
        this.currentName = null;
        errorStore.clear();

        this.flagUnused1 = false;
        this.currentTransfer = false;
        this.markerCount = 0;

        if ((endpoints != null) && storePingMetrics) {
            endpoints = null;
        } else if (this.endpoints != null && this.endpoints.size() == 0) endpoints = null;
        if (!serviceProvider.isPersistent()) {
              resetServiceProvider();
        }

        resetAll();
        this.flag = false;
        this.bodyName = null;
        this.bodyKey = null;
    }

    public String getThreadState() {
        return currentName;
    }

    public void setThreadState(String incurrentName) {
        if ((currentName != null) && LOG.isDebugEnabled()){
            LOG.debug(unscrambledStrings[1]);
        }
        this.currentName = incurrentName;
        this.markerCount = 0;
    }

    public Transaction getContextPart() {
        return contextPart;
    }

    public void setContextPart(Transaction incontextPart) {
        this.contextPart = incontextPart;
    }

    public ErrorStore getErrorStore() {
        return errorStore;
    }

    public boolean isUnused2() {
        return flagUnused2;
    }

    public void setUnused2(boolean isUnused2) {
        updateThreadFlag(FLAG_UNUSED2, isUnused2);
        this.flagUnused2 = isUnused2;
    }

    public boolean isUnused1() {
        return flagUnused1;
    }

    public void setUnused1(boolean isUnused1) {
        updateThreadFlag(FLAG_UNUSED1, isUnused1);
        this.flagUnused1 = isUnused1;
    }

    public boolean isUnused8() {
        return flagUnused8;
    }

    public void setUnused8(boolean isUnused8) {
        updateThreadFlag(FLAG_UNUSED8, isUnused8);
        this.flagUnused8 = isUnused8;
    }

    public boolean isUnused4() {
        return flagUnused4;
    }

    public void setUnused4(boolean isUnused4) {
        updateThreadFlag(FLAG_UNUSED4, isUnused4);
        this.flagUnused4 = isUnused4;
    }

    /**
     * Sets or clears the given flag bit for the current thread; the thread's entry
     * is removed once no bit is left.
     * @param flag the flag bit
     * @param inFlag whether the bit is set
     */
    public void updateThreadFlag(int flag, boolean inFlag){
        ThreadFlagSet existingState = threadStates.get(ThreadUtils.getThreadId(Thread.currentThread()));
        if (existingState == null) {
            if (inFlag) {
                threadStates.put(ThreadUtils.getThreadId(Thread.currentThread()), new ThreadFlagSet(flag));
            }
            return;
        }
        if (existingState.update(flag, inFlag) == 0){
            threadStates.remove(Long.valueOf(ThreadUtils.getThreadId(Thread.currentThread())));
        }
    }

    public boolean isCurrentTransfer() {
        return currentTransfer;
    }

    public void setCurrentTransfer(boolean incurrentTransfer) {
        this.currentTransfer = incurrentTransfer;
    }

    public void captureCallIdentity() {
        if (this.callIdentity != null && this.currentName != null){
            markerCount = this.callIdentity.getStatusCode();
        }
    }


    public ServiceEndpointMetricsCollector pollEndpoint() {
        if (null != endpoints) {
            ServiceEndpointMetricsCollector ep = (ServiceEndpointMetricsCollector)endpoints.pollEntry();
            if (LOG.isDebugEnabled()) {
                LOG.debug(String.format(unscrambledStrings[2], ep.toString()));
            }
            return ep;
        }
        return null;
    }

    public ServiceEndpointMetricsCollector peekEndpoint() {
        if ((null != endpoints) && !endpoints.isEmpty()) {
            return (ServiceEndpointMetricsCollector) endpoints.peekEntry();
        }
        return null;
    }

    public void addEndpoint(ServiceEndpointMetricsCollector endpoint) {
        if (null == endpoints) {
            endpoints = new EndpointQueue();
        }

        endpoints.addEntry(endpoint);
        if (LOG.isDebugEnabled()) {
            LOG.debug(String.format(unscrambledStrings[0], endpoint.toString()));
        }
    }

    public int endpointCount() {
        if (null != endpoints) {
            return endpoints.size();
        }
        return 0;
    }

    public EndpointQueue getEndpoints() {
        return endpoints;
    }

    public ServiceProvider getServiceProvider() {
        return serviceProvider;
    }

    public void setServiceProvider(ServiceProvider serviceProvider) {
        if (serviceProvider !=null) {

            this.serviceProvider = serviceProvider;
        }
    }

    public void resetServiceProvider() {
        this.serviceProvider = ServiceProviders.getInstance().getServiceProvider();
    }

    public boolean isMatchFlag() {
        return matchFlag;
    }

    public void setMatchFlag(boolean matchFlag) {
        this.matchFlag = matchFlag;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }


    public String getBodyName() {
        return bodyName;
    }

    public void setBodyName(String bodyName) {
        this.bodyName = bodyName;
    }

    public String getBodyKey() {
        return bodyKey;
    }

    public void setBodyKey(String matchName) {
        this.bodyKey = matchName;
    }

    public boolean hasBodyNames() {
        return ((null != bodyNames) && (bodyNames.size() > 0));
    }

    public HttpRequestInfo getRequestPart() {
        return requestPart;
    }

    public void setRequestPart(HttpRequestInfo requestPart) {
        this.requestPart = requestPart;
    }

    public void addBodyName(String bodyName) {
        if (null == bodyNames) {
            bodyNames = new ArrayList<String>();
        }
        bodyNames.add(bodyName);
    }

    public List<String> getBodyNames() {
        return bodyNames;
    }

    public void clearBodyNames() {
        bodyNames = null;
    }

    public List<IMatchPointRule> getMatchRules() {
        return matchRules;
    }

    public void addMatchRule(IMatchPointRule matchRule) {
        if (null == matchRules) {
            matchRules = new ArrayList<IMatchPointRule>();
        }
        matchRules.add(matchRule);
    }

    public void clearMatchRules() {
        matchRules = null;
    }

    public boolean isServletFlag() {
        return servletFlag;
    }

    public void setServletFlag(boolean servletFlag) {
       this.servletFlag = servletFlag;
    }

    // convenience method
    public void setServletState(ServletMatchRule matchRule, String bodyName,
            boolean FlagSwitch, HttpRequestInfo requestPart) {
        this.addMatchRule(matchRule);
        this.addBodyName(bodyName);
        this.setServletFlag(FlagSwitch);
        this.setRequestPart(requestPart);
    }

    public void resetAll() {
        this.setMatchFlag(false);
        this.setServletFlag(false);
        this.clearMatchRules();
        this.clearBodyNames();
        this.setRequestPart(null);
    }

    public void setErrorName(String errorName) {
        if (null != errorHandler) {
            errorHandler.setErrorName(errorName);
        }
    }

    public String getErrorName() {
        if (null != errorHandler) {
            return errorHandler.getErrorName();
        }
        return null;
    }

    public void setErrorFlag(boolean detecteFlag) {
        if (null != errorHandler) {
            errorHandler.setErrorFlag(detecteFlag);
        }
    }

    public boolean isErrorFlag() {
        if (null != errorHandler) {
            return errorHandler.isErrorFlag();
        }
        return false;
    }

    public String getErrorMessage() {
        if (null != errorHandler) {
            return errorHandler.getErrorMessage();
        }
        return null;
    }

    public void setErrorMessage(String errorMsg) {
        if (null != errorHandler) {
            errorHandler.setErrorMessage(errorMsg);
        }
    }

    public boolean isContextFlag() {
        return contextFlag;
    }

    public void setContextFlag(boolean contextFlag) {
        this.contextFlag = contextFlag;
    }

    public ErrorHandler getErrorHandler() {
        return errorHandler;
    }

    public void setErrorHandler(ErrorHandler errorHandler) {
        if ((this.errorHandler == null) || (errorHandler == null)) {
            this.errorHandler = errorHandler;
        }
    }

    /**
     * Flag bits stored per thread id.
     */
    private static final ConcurrentMapCompat<Long,ThreadFlagSet> threadStates =
            new ConcurrentMapCompat<Long,ThreadFlagSet>(50);

    private ServiceProvider serviceProvider = ServiceProviders.getInstance().getServiceProvider();

    private int markerCount;
    private EndpointQueue endpoints;


    private static final AgentLogger errorLogger = new LoggerAdapter(
            Logger.getLogger( unscramble(unscrambleChars(""))));
    private static final String[] unscrambledStrings = {
            unscramble(unscrambleChars("")), // [0]

            unscramble(unscrambleChars("")), // [1]

            unscramble(unscrambleChars("")), // [2]

            unscramble(unscrambleChars("")), // [3]

            unscramble(unscrambleChars("")), // [4]

            unscramble(unscrambleChars("")), // [5]
    };
    private static final Logger LOG = Logger.getLogger(unscrambledStrings[5]);

    // decodes the string constants of this class
    private static char[] unscrambleChars(String s) {
        return s.toCharArray();
    }

    // ---- the thread's transaction context as the interceptors see it ----

    private com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionState requestState;
    private TransactionContext2 snapshot;
    private TransactionContext2 secondaryContext;
    private Object entryPoint;
    private boolean transactionStarted;
    private boolean snapshotForced;
    private boolean reportingSuppressed;
    private boolean correlated;
    private Object correlationId;
    private Object correlationType;
    private Object correlationValue;
    private ReportingContext reportingContext;
    private final List<Object> timeline = new ArrayList<Object>();
    private String configHeader;
    private String remoteTransactionName;
    private String remoteOverflowHeader;
    private boolean remoteCorrelateToExitCall;
    private CrossAppBreadCrumb crossAppBreadCrumb;
    private boolean disabled;
    private boolean matchingEnabled = true;
    private String exitName;
    private boolean jmsEntryMarked;
    private ExitCallObserver exitCallObserver;
    private String pojoContext;
    private ExitCallDefinition exitCallDefinition;
    private final java.util.Map<Class<?>, Object> components = new java.util.HashMap<Class<?>, Object>();

    public boolean isExitCallTrackingSuspended() {
        return suspended;
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionState getState() {
        return requestState;
    }

    public void setState(com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionState state) {
        this.requestState = state;
    }

    public boolean isExitCallReportingSuppressed() {
        return reportingSuppressed;
    }

    public void setExitCallReportingSuppressed(boolean suppressed) {
        this.reportingSuppressed = suppressed;
    }

    public TransactionAttachment getAttachment() {
        return (TransactionAttachment) attachments.get(TransactionAttachment.class);
    }

    public TransactionContext2 getCurrentSnapshot() {
        return snapshot;
    }

    public void setCurrentSnapshot(TransactionContext2 snapshot) {
        this.snapshot = snapshot;
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionState getCurrentRequest() {
        return requestState;
    }

    public void setCurrentEntryPoint(EntryPointInfo info) {
        this.entryPoint = info;
    }

    public void setCurrentEntryPoint(Object info) {
        this.entryPoint = info;
    }

    public void clearCurrentRequest() {
        requestState = null;
        entryPoint = null;
        transactionStarted = false;
    }

    public boolean isTransactionStarted() {
        return transactionStarted || transaction != null;
    }

    public void setTransactionStarted(boolean started) {
        this.transactionStarted = started;
    }

    public boolean isSnapshotForced() {
        return snapshotForced;
    }

    public void setSnapshotForced(boolean forced) {
        this.snapshotForced = forced;
    }

    public Object getCorrelationId() {
        return correlationId;
    }

    public Object getCorrelationType() {
        return correlationType;
    }

    public Object getCorrelationValue() {
        return correlationValue;
    }

    public void setCorrelation(Object id, Object type, Object value) {
        this.correlationId = id;
        this.correlationType = type;
        this.correlationValue = value;
    }

    public boolean isSuppressed() {
        return suspended || disabled;
    }

    public void setCorrelated(boolean correlated) {
        this.correlated = correlated;
    }

    public boolean isCorrelated() {
        return correlated;
    }

    public ReportingContext getReportingContext() {
        return reportingContext;
    }

    public void setReportingContext(ReportingContext reportingContext) {
        this.reportingContext = reportingContext;
    }

    public Object getTimeline() {
        return timeline;
    }

    public String getConfigHeader() {
        return configHeader;
    }

    public void setConfigHeader(String configHeader) {
        this.configHeader = configHeader;
    }

    public Transaction getDetectedTransaction() {
        return contextPart;
    }

    public void setRemoteTransactionName(String name) {
        this.remoteTransactionName = name;
    }

    public String getRemoteTransactionName() {
        return remoteTransactionName;
    }

    public void setRemoteOverflowHeader(String header) {
        this.remoteOverflowHeader = header;
    }

    public String getRemoteOverflowHeader() {
        return remoteOverflowHeader;
    }

    public void setRemoteCorrelateToExitCall(boolean correlate) {
        this.remoteCorrelateToExitCall = correlate;
    }

    public boolean isRemoteCorrelateToExitCall() {
        return remoteCorrelateToExitCall;
    }

    public CrossAppBreadCrumb getCrossAppBreadCrumb() {
        return crossAppBreadCrumb;
    }

    public void setCrossAppBreadCrumb(CrossAppBreadCrumb crumb) {
        this.crossAppBreadCrumb = crumb;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isMatchingEnabled() {
        return matchingEnabled && isMatchFlag();
    }

    public Object getServletMatchRules() {
        return getMatchRules();
    }

    public Object getServletRuleNames() {
        return getBodyNames();
    }

    public Object getRequestMatchContext() {
        return getRequestPart();
    }

    public TransactionContext2 getSnapshotContext() {
        return snapshot;
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionState getTransactionState() {
        return requestState;
    }

    public Object getLabel() {
        return currentName;
    }

    public void setExitName(String exitName) {
        this.exitName = exitName;
    }

    public Object getType() {
        return exitName;
    }

    public TransactionContext getCurrentTransaction() {
        return this;
    }

    public boolean isJmsEntryMarked() {
        return jmsEntryMarked;
    }

    public void setJmsEntryMarked(boolean marked) {
        this.jmsEntryMarked = marked;
    }

    public ExitCallObserver getExitCallObserver() {
        return exitCallObserver;
    }

    public void setExitCallObserver(ExitCallObserver observer) {
        this.exitCallObserver = observer;
    }

    /** The thread's context collects its completed exit calls itself, through its exit call observer. */
    public com.fenvetra.ee.agent.appagent.services.ExitCallCollector getExitCallCollector() {
        return this;
    }

    public boolean isEnabled() {
        return exitCallObserver != null && exitCallObserver.isEnabled();
    }

    public void collect(ExitCallContext exitCallContext) {
        exitCallObserver.onExitCallEnd(exitCallContext);
    }

    public boolean getWeight() {
        return getFlag();
    }

    public Object getInterceptor(Class<EjbEntryPointInterceptor> type) {
        return component(type, true);
    }

    public <T> T obtain(Class<T> type) {
        return type.cast(component(type, true));
    }

    public StrutsActionEntryInterceptor getErrorLoggerState() {
        return (StrutsActionEntryInterceptor) component(StrutsActionEntryInterceptor.class, true);
    }

    public Object getIdentifier() {
        return callIdentity;
    }

    public Object getEntryInterceptor() {
        return entryPoint;
    }

    public TransactionContext2 getBusinessTransactionContext() {
        return snapshot;
    }

    public Object getOrCreate(Class<HttpRequestInfo> type) {
        HttpRequestInfo info = getRequestPart();
        if (info == null) {
            info = (HttpRequestInfo) component(type, true);
            setRequestPart(info);
        }
        return info;
    }

    public TransactionContext2 getSecondaryContext() {
        return secondaryContext;
    }

    public void setSecondaryContext(TransactionContext2 secondaryContext) {
        this.secondaryContext = secondaryContext;
    }

    public void setPojoContext(String pojoContext) {
        this.pojoContext = pojoContext;
    }

    public TransactionTimeoutChecker getTimeoutTracker() {
        return (TransactionTimeoutChecker) component(TransactionTimeoutChecker.class, false);
    }

    public TransactionContext2 getTransactionContext2() {
        return snapshot;
    }

    public Object getComponent(Class<InvocationTarget> type) {
        return component(type, false);
    }

    public boolean isActive() {
        return !suspended && !disabled;
    }

    public TransactionContext getTransactionContext() {
        return this;
    }

    public Object getProperties() {
        return components;
    }

    public Object getEventInstance() {
        return eumPending;
    }

    public Object getExitPointInfo() {
        return exitCallDefinition;
    }

    public Object setExitCallDefinition(ExitCallDefinition definition) {
        ExitCallDefinition previous = exitCallDefinition;
        exitCallDefinition = definition;
        return previous;
    }

    public Object getEntryPoint(Class type) {
        return type.isInstance(entryPoint) ? entryPoint : component(type, false);
    }

    public boolean isDemarcationEnabled() {
        return isActive() && transaction != null;
    }

    public Object getPendingState() {
        return eumPending;
    }

    public Object getInstance(Class<TransactionNameResolver> type) {
        return component(type, false);
    }

    public TransactionNameResolver acquire(Class<TransactionNameResolver> type) {
        return (TransactionNameResolver) component(type, true);
    }

    public Object get(Class<CachedCallDetails> type) {
        return component(type, false);
    }

    public boolean isContinuing() {
        return currentTransfer;
    }

    public void applyCorrelation(InterceptorOptions options) {
        this.correlationValue = options;
        this.correlated = true;
    }

    /** The context's component of the given class; made with its no-argument constructor when asked to create one. */
    private Object component(Class<?> type, boolean create) {
        synchronized (components) {
            Object found = components.get(type);
            if (found == null && create) {
                try {
                    found = type.getDeclaredConstructor().newInstance();
                    components.put(type, found);
                } catch (Exception e) {
                    return null;
                }
            }
            return found;
        }
    }

    private static String unscramble(char[] s) {
        char[] chars = s;
        int l = s.length;
        for (int i = 0; i < l; i++) {
            switch(i % 5) {
                case 0:
                    chars[i] = (char)(chars[i]^96);
                    break;

                case 1:
                    chars[i] = (char)(chars[i]^39);
                    break;

                case 2:
                    chars[i] = (char)(chars[i]^11);
                    break;

                case 3:
                    chars[i] = (char)(chars[i]^31);
                    break;

                default:
                    chars[i] = (char)(chars[i]^91);
                    break;
            }
        }
        return (new String(chars)).intern();
    }
}
