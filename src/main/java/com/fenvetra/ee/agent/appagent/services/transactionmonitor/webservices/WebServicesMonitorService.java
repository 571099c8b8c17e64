package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractMatchPointService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.ServiceEndpointRules;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices.jaxrs.JaxRsInterceptorRegistrar;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;
import org.apache.log4j.Logger;

public class WebServicesMonitorService
extends AbstractMatchPointService {
    private static final Logger log;
    private volatile TransactionMatchPointConfig matchPointConfig;
    private volatile ServiceEndpointRules endpointSource;
    private JaxWsRuleRegistrar soapMonitor;
    private WebServicesBootstrap restMonitor;
    private WebServiceMonitorService clientMonitor;
    private WebServicesMonitorConfig proxyMonitor;
    private HttpRuleRegistrar endpointMonitor;
    private TransactionMonitorRegistrar dispatchMonitor;
    private ServletInterceptorRegistrar requestMonitor;
    private WebServiceInstrumentation responseMonitor;
    private WebServicesMatchRegistrar faultMonitor;
    private WebServicesRegistrar registrar;
    private WebServiceBootstrap schemaMonitor;
    private WebServiceInterceptorRegistrar policyMonitor;
    private JaxRsInterceptorRegistrar jaxrsMonitor;
    private WebServiceEndpointRegistrar annotationMonitor;
    private static final String debugMessage;

    public void onConfigurationChanged(ConfigData configData, IConfigManager iConfigManager) {
    }

    public void initialize(BciEngineContext bciEngineContext, SnapshotContext2 snapshotContext, TransactionMatchPointConfig transactionMatchPointConfig, ServiceEndpointRules serviceEndpointRules) {
        int mode = AgentFlags.mode;
        this.matchPointConfig = transactionMatchPointConfig;
        this.endpointSource = serviceEndpointRules;
        this.soapMonitor = new JaxWsRuleRegistrar(bciEngineContext, snapshotContext);
        this.restMonitor = new WebServicesBootstrap(bciEngineContext, snapshotContext);
        this.clientMonitor = new WebServiceMonitorService(bciEngineContext, snapshotContext);
        this.proxyMonitor = new WebServicesMonitorConfig(bciEngineContext, snapshotContext);
        this.endpointMonitor = new HttpRuleRegistrar(bciEngineContext, snapshotContext);
        this.dispatchMonitor = new TransactionMonitorRegistrar(bciEngineContext, snapshotContext);
        this.requestMonitor = new ServletInterceptorRegistrar(bciEngineContext, snapshotContext);
        this.responseMonitor = new WebServiceInstrumentation(bciEngineContext, snapshotContext);
        this.faultMonitor = new WebServicesMatchRegistrar(bciEngineContext, snapshotContext);
        this.registrar = new WebServicesRegistrar(bciEngineContext, snapshotContext);
        this.schemaMonitor = new WebServiceBootstrap(bciEngineContext);
        this.policyMonitor = new WebServiceInterceptorRegistrar(bciEngineContext, snapshotContext);
        this.jaxrsMonitor = new JaxRsInterceptorRegistrar(bciEngineContext);
        this.annotationMonitor = new WebServiceEndpointRegistrar(bciEngineContext);
        if (mode == 0) return;
        int n = AgentFlags.counter;
        n = n + 1;
        AgentFlags.counter = n;
    }

    public void start() {
        if (this.matchPointConfig.isEnabled() || this.hasActiveEndpoints() || this.isInstrumentationRequired()) {
            this.soapMonitor.start();
            this.restMonitor.instrument();
            this.policyMonitor.install();
            this.clientMonitor.registerInterceptors();
            this.proxyMonitor.install();
            this.endpointMonitor.start();
            this.dispatchMonitor.instrument();
            this.requestMonitor.run();
            this.responseMonitor.registerRules();
            this.faultMonitor.instrument();
            this.registrar.registerRules();
            this.schemaMonitor.register();
            this.jaxrsMonitor.registerInterceptors();
            this.annotationMonitor.install();
            if (AgentFlags.mode == 0) {
                return;
            }
        }
        log.debug((Object)debugMessage);
    }

    /** Installs the web service rules anew. */
    public void refresh() {
        start();
    }

    public void setMatchPoint(TransactionMatchPointConfig transactionMatchPointConfig) {
        setMatchPointConfig(transactionMatchPointConfig);
    }

    public void setMatchPointConfig(TransactionMatchPointConfig transactionMatchPointConfig) {
        this.matchPointConfig = transactionMatchPointConfig;
    }

    public void setEndpointSource(ServiceEndpointRules serviceEndpointRules) {
        this.endpointSource = serviceEndpointRules;
    }

    private boolean hasActiveEndpoints() {
        return null != this.endpointSource && this.endpointSource.hasEnabledRule();
    }

    // XORs each character with a rotating five-value key
    private static String decodeString(char[] cArray) {
        char[] cArray2 = cArray;
        char[] cArray3 = cArray;
        int n = cArray3.length;
        int n2 = 0;
        while (true) {
            int n3 = n;
            if (n3 <= n2) {
                break;
            }
            char c = cArray2[n2];
            switch (n2 % 5) {
                case 0: {
                    n3 = 27;
                    break;
                }
                case 1: {
                    n3 = 23;
                    break;
                }
                case 2: {
                    n3 = 69;
                    break;
                }
                case 3: {
                    n3 = 88;
                    break;
                }
                default: {
                    n3 = 33;
                }
            }
            cArray2[n2] = (char)(c ^ n3);
            ++n2;
        }
        return new String(cArray2).intern();
    }

    // Short literals get an extra XOR on their first character
    private static char[] toXorChars(String string) {
        char[] cArray = string.toCharArray();
        int n = cArray.length;
        if (n == 1) {
            int n2 = 0;
            char c = cArray[n2];
            int n3 = 33;
            int n4 = n2;
            n = c ^ n3;
            cArray[n4] = (char)n;
        }
        return cArray;
    }

    static {
        log = Logger.getLogger(WebServicesMonitorService.decodeString(WebServicesMonitorService.toXorChars("")));
        debugMessage = WebServicesMonitorService.decodeString(WebServicesMonitorService.toXorChars(""));
    }
}
