package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet;

import com.fenvetra.ee.agent.appagent.kernel.AgentContext;
import com.fenvetra.ee.agent.appagent.kernel.AgentEventSender;
import com.fenvetra.ee.agent.appagent.kernel.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.kernel.JavaAgent;
import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentServiceContext;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotCollector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EntryPointInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.Metric;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.ReflectiveHttpRequestReader;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BTStateRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDescriptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionState;
import com.fenvetra.ee.agent.util.AgentClock;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.configuration.ConfigurationManager;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.constants.EntityType;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.controller.api.dto.EntityDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.http.servlet.ServletMatchRule;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.rest.controller.request.RestRequest;
import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.collections.ClassKeyedMap;
import com.fenvetra.ee.util.spi.Scheduler;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.Map;

public class ServletInterceptor extends AbstractTransactionInterceptor implements ConfigChangeListener {

    private static final Logger logger;

    private static final int interceptorId;


    /**
     * Maximum numbers of times to warn for any single rule.
     */
    private static final int maxRuleWarnings = 5;

    /**
     * Keeps track of the rules not to exceed maxRuleWarnings.
     */
    private final ClassKeyedMap<ServletMatchRule, Integer> ruleCounts = new ClassKeyedMap<ServletMatchRule, Integer>();


    public ServletInterceptor() {
        JavaAgent.getInstance().getKernel().getConfigManager().registerConfigDataChangeListener(LITERALS[5], this);
    }

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    protected EntryPointInfo createEntryPointInfo(TransactionContext context, Object thiz, String methodID, String methodSignature, Object[] methodArgs, int interceptDataFlags) {
        if (null != thiz) {
            HttpRequestInfo httpRequestInfo = newServletEntryPoint(context, getRequest(methodArgs), thiz, methodID);
            return httpRequestInfo;
        } else {
            // If there is no one there, we can't attach to anything.
            return null;
        }
    }

    protected Object getRequest( Object[] methodArgs )
    {
        return methodArgs[0];
    }
    
    protected Object getResponse( Object[] methodArgs )
    {
        return methodArgs[1];
    }

    @Override
    protected void onEntryPointCreated(EntryPointInfo aEntryPoint, TransactionContext context, Object thiz, String methodID, String methodSignature, Object[] methodArgs, boolean beforeAttach) {
        HttpRequestInfo httpRequestInfo = (HttpRequestInfo) aEntryPoint;
        boolean isTxStart = false;

        Object request = getRequest(methodArgs);
        Object response = getResponse(methodArgs);

        TransactionState state = context.getTransactionState();
        if (state == null) {

            TransactionState txState = TransactionMonitorService3.getInstance().createTransaction(request, response, TransactionEntryPointType.SERVLET, BusinessTransactionType.SERVLET);
            if ( txState != null ){
                txState.setHttpRequest(httpRequestInfo);
                txState.setServlet(beforeAttach);

                isTxStart = true;
            }

            if( AgentFlags.flagValue==0 )
            {
                markRequestTracked(isTxStart, httpRequestInfo, context.getTransactionState());
                return;
            }
        }
        
        if (state.getHttpRequest() == null) {
            state.setHttpRequest(httpRequestInfo);
            state.setOwner(request);
            state.setOwner(response);
            isTxStart = true;
        }
        markRequestTracked(isTxStart, httpRequestInfo, context.getTransactionState());
    }

    @Override
    protected void onEntryPointAttached(final TransactionContext context, String methodID, final EntryPointInfo aEntryPoint) {
        HttpRequestInfo httpRequestInfo = (HttpRequestInfo) aEntryPoint;
        Object servletRequest = httpRequestInfo.getServletRequest();
        if (servletRequest == null) {
            return;
        }
        if (servletRequest.getClass().getName().equals(LITERALS[8])) {
            return;
        }

        TransactionMonitorService3.getInstance().getCallRecorder().recordCall(servletRequest.getClass().getName(), CallType.SERVLET, getCallPrefix() + httpRequestInfo.getPath());
        SnapshotCollector coll = TransactionMonitorService3.getInstance().getSnapshotService();
        coll.addProperty(LITERALS[0], httpRequestInfo.getRequestUri());
        if (TransactionMonitorService3.getInstance().getAgentConfig().isEnabled(LITERALS[7])) {
            RequestDataCollector.collectRequestData(httpRequestInfo, coll);
        }
    }

    @Override
    public TransactionEntryPointType getEntryPointType() {
        return TransactionEntryPointType.SERVLET;
    }

    public String getName() {
        return NAME;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    protected String getCallPrefix() {
        return CALL_PREFIX;
    }

    protected HttpRequestInfo newServletEntryPoint(TransactionContext context, Object request, Object thiz, String methodID) {
        HttpRequestInfo aHttpRequestInfo = (HttpRequestInfo) context.getOrCreate(HttpRequestInfo.class);
        aHttpRequestInfo.setDeferred(false);
        return aHttpRequestInfo.init(request, thiz, methodID);
    }

    @Override
    protected boolean matchesCall(Object aThiz, String methodName, String signature, Object[] methodArgs) {
        String callerPath = null;
        boolean match = false;
        if (methodArgs != null) {
            Object request = getRequest(methodArgs);
            if (null != request) {
                callerPath = ReflectiveHttpRequestReader.getInstance().getHeader(request, LITERALS[9]);
            }
        }
        match = StringUtil.isEmpty(callerPath);
        return match;
    }

    @Override
    public void onMethodEndTracked(Object thiz, Object returnObject, String methodID, String methodSignature, Object[] methodArgs, Throwable throwable, Object invocationID, int interceptDataFlags) {
        TransactionContext context = TransactionMonitorService3.getInstance().getTransactionContext();
        TransactionContext2 context2 = context.getSecondaryContext();
        TransactionState state = context.getTransactionState();
        if (state != null && context2 == null && state.isSampled()) {
            updateMetrics(state);

            warnAboutMatchRule(state);
        }

        super.onMethodEndTracked(thiz, returnObject, methodID, methodSignature, methodArgs, throwable, invocationID, interceptDataFlags);
    }

    private void warnAboutMatchRule(TransactionState state) {
        ServletMatchRule rule = state.getServletMatchRule();
        if (rule != null) {
            Integer count = ruleCounts.get(rule);
            int warnings;
            if (count == null) {
                warnings = 0;
                if (AgentFlags.flagValue != 0) {
                    warnings = count;
                }
            } else {
                warnings = count;
            }
            // max of 5 warnings per rule allowed.
            if (warnings < maxRuleWarnings) {
                ruleCounts.put(rule, warnings + 1);

                Map<String, Object> props = new HashMap<String, Object>();
                props.put(LITERALS[1], rule.toString());
                props.put(LITERALS[0], state.getHttpRequest().getRequestUri());
                AgentEventData event = new AgentEventData(Clock.now(), NotificationSeverity.WARN, EventType.AGENT_EVENT, props, LITERALS[2]);
                event.setTriggeredEntity(new EntityDefinition(EntityType.RULE));

                Scheduler scheduler = ConfigurationManager.getScheduler();
                AgentEventSender sender = new AgentEventSender(event, (AgentServiceContext) TransactionMonitorService3.getInstance().getAgentContext(), scheduler);
                sender.send();

                logger.warn(LITERALS[4] + rule.toString() + LITERALS[3] + state.getHttpRequest().getRequestUri());
            }
        }
    }

    /**
     * ConfigChangeListener interface
     *
     * @param changeSource
     */
    public void beforeConfigChange(RestRequest changeSource) {
    }

    /**
     * ConfigChangeListener interface
     *
     * @param changeSource
     */
    public void resetRuleCounts(RestRequest changeSource) {
        ruleCounts.clear();
    }

    private void updateMetrics(TransactionState state) {
        TransactionDescriptor btd = findBusinessTransaction();
        if (btd != null) {
            Metric metric = btd.getMetrics();
            if (metric != null) {
                metric.recordTime(AgentClock.now());
                MetricAggregator callsAgg = metric.getCountAggregator();
                MetricAggregator timeAgg = metric.getTimeAggregator();
                if (callsAgg != null) {
                    callsAgg.addValue(1L);
                }
                if (timeAgg != null) {
                    timeAgg.addValue(Clock.now() - state.getStartTime());
                }
            }
        }
    }

    private TransactionDescriptor findBusinessTransaction() {
        BTStateRegistry btStateRegistry = TransactionMonitorService3.getInstance().getBTStateRegistry();

        TransactionEntryPointType entryPointType = AgentContext.getInstance().getTransactionType();
        TransactionDescriptor metricProvider = btStateRegistry.findTransactionDescriptor(LITERALS[6], entryPointType, null);
        if (metricProvider == null) {
            metricProvider = btStateRegistry.findTransactionDescriptor(LITERALS[6], entryPointType, null, null);
            if (metricProvider == null) {
                metricProvider = btStateRegistry.findTransactionDescriptor(LITERALS[6], null, entryPointType, AgentContext.getInstance().getAppName(), TransactionMonitorService3.getInstance().getControllerInfo(), TransactionMonitorService3.getConfigHandler());
            }
        }
        return metricProvider;
    }


    public static final String CALL_PREFIX;

    private static final String DESCRIPTION;

    private static final String NAME;

    private static final String[] LITERALS;

    // String constants are stored masked and decoded when the class is initialized.
    static {
        String[] strings = new String[10];
        CALL_PREFIX = decode(toChars(""));
        DESCRIPTION = decode(toChars(""));
        NAME = decode(toChars(""));
        strings[0] = decode(toChars(""));
        strings[1] = decode(toChars(""));
        strings[2] = decode(toChars(""));
        strings[3] = decode(toChars(""));
        strings[4] = decode(toChars(""));
        strings[5] = decode(toChars(""));
        strings[6] = decode(toChars(""));
        strings[7] = decode(toChars(""));
        strings[8] = decode(toChars(""));
        strings[9] = decode(toChars(""));
        LITERALS = strings;
        logger = Logger.getLogger(decode(toChars("")));
        interceptorId = FastInterceptorClassRegistry.Id.ServletInterceptor.ordinal();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x75;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i1 = 0, length = chars.length; i1 < length; i1++) {
            chars[i1] ^= i1 % 5 == 0 ? 100 : i1 % 5 == 1 ? 62 : i1 % 5 == 2 ? 48 : i1 % 5 == 3 ? 87 : 117;
        }
        return new String(chars).intern();
    }

}
