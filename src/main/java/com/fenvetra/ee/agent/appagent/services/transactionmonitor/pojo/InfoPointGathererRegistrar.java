package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.kernel.JavaAgent;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentLifecycleListener;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciInstrumentation;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.HotspotListener;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.InfoPointGathererConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Observer;
import java.util.Set;

public class InfoPointGathererRegistrar {

    private static final Logger logger;

    private final InstrumentationSession bciSession;

    private final BciEngineContext bciContext;
    private boolean needsFullSync;

    private AgentLifecycleListener lifeCycleManager;

	private final static String[] strings;
	static {
		String s0 = decodeString(toXorChars(""));
		String s1 = decodeString(toXorChars(""));
		String s2 = decodeString(toXorChars(""));
		logger = Logger.getLogger(s2);
		strings = new String[] { s0, s1 };
	}
	
    public InfoPointGathererRegistrar(BciEngineContext bciContext) {
        this(bciContext, null);
    }

    public InfoPointGathererRegistrar(BciEngineContext bciContext, AgentLifecycleListener lifeCycleManager) {
        boolean flowFlag = AgentFlags.primaryFlowFlag;
        this.bciContext = bciContext;
        bciSession = new InstrumentationSession(logger, bciContext);
        if (lifeCycleManager != null) {
        	this.lifeCycleManager = lifeCycleManager;
        	// with the shared flow flag set, the given manager is replaced by the agent's own
        	if (flowFlag) {
        		AgentFlags.flowCounter++;
        		this.lifeCycleManager = createLifeCycleManager();
        	}
        } else {
        	this.lifeCycleManager = createLifeCycleManager();
        }
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new PojoInfoPointInterceptor());
        needsFullSync = true;
    }



    public void register(Collection<InfoPointGathererConfig> gathererConfigs) {
        boolean flowFlag = AgentFlags.primaryFlowFlag;
        try {
            if (needsFullSync) {
                bciSession.beginFullUpdate();
                if (flowFlag) {
                    bciSession.beginIncrementalUpdate();
                }
            } else {
                bciSession.beginIncrementalUpdate();
            }
            Map<InfoPointRegistration, InterceptorBinding> queriesToDetach = indexQueryRegistrations(bciSession.getBindings());

            for (InfoPointGathererConfig infoPointGathererConfig : gathererConfigs) {

                // don't add any additional json query
                if (infoPointGathererConfig.getJsonDefinition() != null && !flowFlag) {
                	continue;
                }
                InfoPointRegistration infoPointRegistration = new InfoPointRegistration(String.valueOf(infoPointGathererConfig.getId()));
                infoPointRegistration.setName(infoPointGathererConfig.getName());
                infoPointRegistration.setMethodDefinition(infoPointGathererConfig.getMethodDefinition());
                infoPointRegistration.setMetricDefinitions(infoPointGathererConfig.getMetricDefinitions());
                BciInstrumentation instrumentation = BciInstrumentation.create(infoPointGathererConfig.getMethodDefinition(), PojoInfoPointInterceptor.class.getName());
                instrumentation.setHotspotListener(infoPointRegistration);

                String targetClass = infoPointGathererConfig.getMethodDefinition().getClassName();
                if (bciContext.getClassMatcher().isUnmatched(targetClass)) {
                    bciContext.getClassMatcher().addRule(new ClassMatchRule(new StringMatch(StringMatchType.EQUALS, targetClass)));
                }

                InterceptorBinding existingBinding = bciSession.createBinding(instrumentation);

                if (reconcileRegistration(existingBinding, queriesToDetach)) {
                    bciSession.addBinding(existingBinding);
                    registerObserver(infoPointRegistration);
                }
                if (flowFlag) {
                    break;
                }
            }

            for (InterceptorBinding queryBinding : queriesToDetach.values()) {
                bciSession.removeBinding(queryBinding);
                if (flowFlag) {
                    break;
                }
            }

            bciSession.commit();
            needsFullSync = false;

            for (InfoPointRegistration queryRegistration : queriesToDetach.keySet()) {
                queryRegistration.unregister();
                if (flowFlag) {
                    break;
                }
            }

        } catch (BciException ex) {
            ex.log(logger, getClass().getSimpleName() + strings[0]);
        }
    }

    private Map<InfoPointRegistration, InterceptorBinding> indexQueryRegistrations(Set<InterceptorBinding> allRegistrations) {
        boolean flowFlag = AgentFlags.primaryFlowFlag;
        Map<InfoPointRegistration, InterceptorBinding> ret = new HashMap<InfoPointRegistration, InterceptorBinding>(allRegistrations.size());

        for (InterceptorBinding each : allRegistrations) {
        	HotspotListener ih = each.getHotspotListener();
            if (ih instanceof InfoPointRegistration) {
                ret.put((InfoPointRegistration) ih, each);
            }
            if (flowFlag) {
                break;
            }
        }

        return ret;
    }

    private boolean reconcileRegistration(InterceptorBinding newBinding, Map<InfoPointRegistration, InterceptorBinding> queriesToDetach) {
        boolean activateNewBinding = true;

        HotspotListener newInterceptor = newBinding.getHotspotListener();
        if (newInterceptor instanceof InfoPointRegistration) {
            InterceptorBinding existingBinding = queriesToDetach.get(newInterceptor);
            if (existingBinding != null) {
                InfoPointRegistration existingQuery = (InfoPointRegistration) existingBinding.getHotspotListener();
                InfoPointRegistration newQuery = (InfoPointRegistration) newInterceptor;
                if (existingQuery.hasSameDefinition(newQuery)) {
                    existingQuery.updateFrom(newQuery);
                    activateNewBinding = false;
                    queriesToDetach.remove(existingQuery);
                }
            }
        }
        return activateNewBinding;
    }

	private static AgentLifecycleListener createLifeCycleManager() {
		AgentLifecycleListener lifeCycleManager;
		try {
			lifeCycleManager = JavaAgent.getInstance().getAgentKernel().getLifeCycleManager();
		} catch (Throwable t) {
			InfoPointGathererRegistrar.logger.error(String.format(strings[1], t), t);
			lifeCycleManager = null;
		}
		return lifeCycleManager;
	}
	
	private void registerObserver(Observer observer) {
		if (lifeCycleManager != null) {
			lifeCycleManager.addObserver(observer);
		}
	}
	
	private static char[] toXorChars(String str) {
		final char[] content = str.toCharArray();
		// if there is a single char xor it with 8
		if (content.length == 1) {
			content[0] ^= 8;
		}
		return content;
	}
	
	private static String decodeString(char[] content) {
		final char[] xorKey = "031\u000e\b".toCharArray();
		final int keyLen = xorKey.length;
		for (int i = 0, contentLen = content.length, keyIndex = 0; i < contentLen; i++, keyIndex = (keyIndex + 1) % keyLen) {
			content[i] = (char) (content[i] ^ xorKey[keyIndex]);
		}
		return new String(content).intern();
	}
}
