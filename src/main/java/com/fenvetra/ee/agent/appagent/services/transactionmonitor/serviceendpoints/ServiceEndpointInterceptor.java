package com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints;

import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotCollector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.DiscoveryResolver;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.EntryPointDef;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionApi;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AsyncTransaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CustomActivityInvoker;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMatcher;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricProvider;
import org.apache.log4j.Logger;

public class ServiceEndpointInterceptor implements ServiceEndpointHandler {
    private static final Logger log;
    private static final int RESOLVER_COUNT = 3;
    private static final int EXACT_NAME_RESOLVER_INDEX = 0;
    private static final int POLICIES_RESOLVER_INDEX = 1;
    private static final int DISCOVERY_CONFIG_RESOLVER_INDEX = 2;
    private static final ServiceEndpointResolver[] resolvers;
    private static final String[] messages = {decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask(""))};

    static {
        log = Logger.getLogger(decode(unmask("")));
        resolvers = createResolvers();
    }

    public static ServiceEndpointResolver[] getResolvers() {
        return resolvers;
    }
    
    protected void recordEndpointMetrics(TransactionState faceA, TransactionContext2 faceB, TransactionContext3 self, ServiceEndpointCorrelator correlator, ServiceEndpointIdentity epi) {
        if (null == epi) {
            return;
        }
        if (epi.isStrict()) {
            return;
        }
        Long id = correlator.getEndpointId(epi);
        if (null == id) {
            return;
        }
        epi.setId(Long.valueOf(id.longValue()));
        
        MetricProvider mProvider = self.getMetricService().getMetricProvider();
        faceA.addServiceEndpointCollector(new ServiceEndpointMetricsCollector(epi, mProvider));
        if (null != faceB) {
            faceB.setServiceEndpointId(id.longValue());
            SnapshotCollector collector = faceB.getSnapshotCollector();
            if (null != collector) {
                if (log.isDebugEnabled()) {
                    log.debug(String.format(messages[3], new Object[] { id, collector.getId() }));
                }
                collector.addServiceEndpointId(id.longValue());
            }
        }
    }
    
    protected ServiceEndpointIdentity resolveWithResolvers(ServiceEndpointRules rules, TransactionContext ctx, TransactionMatcher matcher, EntryPointDef entryPoint, DiscoveryResolver resolver) {
        int ccw = AgentFlags.controlFlag;
        
        if (rules == null)
            return null;
        ServiceEndpointIdentity epi = null;
        for (ServiceEndpointResolver handler : getResolvers()) {
            if (handler != null) {
                epi = handler.resolveEndpoint(rules, ctx, matcher, entryPoint, resolver);
                if (epi != null) {
                    break;
                }
            }
            if (ccw != 0) {
                break;
            }
        }
        
        if (epi == null)
            return null;
        if (!log.isDebugEnabled())
            return epi;
        log.debug(messages[1] + epi + messages[0] + rules);
        return epi;
    }
    
    private static ServiceEndpointResolver[] createResolvers() {
        ServiceEndpointResolver[] resolvers = new ServiceEndpointResolver[3];
        resolvers[0] = new ExactNameResolver();
        resolvers[1] = new PoliciesResolver();
        resolvers[2] = new DiscoveryConfigResolver();
        return resolvers;
    }
    
    @Override
    public ServiceEndpointIdentity resolveEndpoint(TransactionState original, TransactionContext2 ctx2, Object className, String thiz, String methodName, Object[] args, int dataCollectors, TransactionContext3 txMonitorService, EntryPointDef custom, DiscoveryResolver resolver, TransactionMatcher matcher, TransactionContext unmodifiableContext) {
        ServiceEndpointCorrelator correlator = txMonitorService.getServiceEndpointCorrelator();
        if (correlator.shouldSkip(original)) {
            return null;
        }
        ServiceEndpointIdentity epi = null;
        ServiceEndpointRules rules = custom.getServiceEndpointRules();
        if ((null != rules) && (rules.hasEnabledRule()) && 
            (null != unmodifiableContext)) {
            epi = resolveWithResolvers(custom.getServiceEndpointRules(), unmodifiableContext, matcher, custom, resolver);
            recordEndpointMetrics(original, ctx2, txMonitorService, correlator, epi);
        }
        
        return epi;
    }
    
    @Override
    public ServiceEndpointIdentity onTransactionContinued(Object className, String thiz, String methodName, Object[] args, int dataCollectors, AsyncTransaction asyncTxn, TransactionApi api, TransactionContext3 txMonitorService) {
        ServiceEndpointCorrelator correlator = txMonitorService.getServiceEndpointCorrelator();
        if (!correlator.isAsyncEnabled())
            return null;
        String endpointName = asyncTxn.getEndpointName();
        if (endpointName == null) {
            endpointName = CustomActivityInvoker.defaultClassName(className);
        }
        ServiceEndpointIdentity epi = null;
        if ((endpointName != null) && (endpointName.length() > 0)) {
            epi = new ServiceEndpointIdentity(endpointName, ServiceEndpointType.ASYNC);
            TransactionContext2 ctx2 = api.getContextStore().get(asyncTxn);
            recordEndpointMetrics(txMonitorService.getTransactionState(), ctx2, txMonitorService, 
            	txMonitorService.getServiceEndpointCorrelator(), epi);
        }
        return epi;
    }
    
    @Override
    public void onTransactionEnded(boolean snap) {
        try {
            TransactionState localCtx = TransactionMonitorService3.getInstance().getTransactionState();
            if (localCtx.getServiceEndpointCollectorCount() > 0) {
                ServiceEndpointMetricsCollector seCollector = localCtx.getServiceEndpointCollector();
                if (seCollector != null) {
                    seCollector.recordCompletion(snap);
                }
            }
        } catch (Throwable t) {
            log.error(messages[2], t);
        }
    }

    // First stage of decoding an obfuscated string constant.
    private static char[] unmask(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x72;
        }
        return cs;
    }

    // Second stage of decoding an obfuscated string constant.
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 114;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
