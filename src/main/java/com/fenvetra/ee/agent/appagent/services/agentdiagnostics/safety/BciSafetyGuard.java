package com.fenvetra.ee.agent.appagent.services.agentdiagnostics.safety;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEntry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciRegistrationException;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.Interceptor;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.NameNormalizer;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.configuration.ConfigurationManager;
import com.fenvetra.ee.util.collections.ArrayStringUtils;
import com.fenvetra.ee.util.spi.AgentScheduler;
import org.apache.log4j.Logger;

import java.util.Iterator;
import java.util.List;

/**
 * Guards instrumented calls and reports interceptor failures.
 */
class BciSafetyGuard extends BaseGuard {

    private static final Logger logger;
    private MonitorRegistry registry = new MonitorRegistry();
    private final SafetySettings settings;

    private static final String[] messages = new String[]{decode(stringToChars(""))
        , decode(stringToChars(""))
        , decode(stringToChars(""))
        , decode(stringToChars(""))
        , decode(stringToChars(""))
        , decode(stringToChars(""))};

    static {
        logger = Logger.getLogger(decode(stringToChars("")));
    }

    BciSafetyGuard() {
        AgentScheduler sch = ConfigurationManager.getScheduler();
        settings = new SafetySettings(sch);
    }

    @Override
    public void guardCall(String instrumentationPoint, String bciHandle, int bciIndex) {
        BciEntry entry = getEntry(bciIndex);
        if (entry.getInterceptorBindings() == null || entry.getInterceptorBindings().length == 0) {
            logger.warn(messages[3] + bciIndex);
            return;
        }
        String file = entry.getLocation().getFile();

        for (InterceptorBinding eachBinding : entry.getInterceptorBindings()) {
            String invokerHash = NameNormalizer.normalize(instrumentationPoint);
            if (!interceptorOf(eachBinding).validateCall(invokerHash, bciHandle, file)) {
                interceptorOf(eachBinding).onFailure(instrumentationPoint, bciHandle, file, bciIndex);
                // Check if we should disable instrumentation
                if (!settings.isWithinLimit()) {
                    logger.warn(messages[1] + settings.getLimit() + messages[2] + messages[0]);
                    SafetyConfig.getInstance().disable();
                } else {
                    registry.recordFailure(instrumentationPoint, bciHandle, file, bciIndex);
                    settings.getStatistics().getFailureCounter().incrementAndGet();
                }
            }
        }
    }

    @Override
    public void registerPending() {
        try {
            BciEngineContext source = getServiceSource();
            // Go over any additional interceptors that came with BCI.
            Iterator iterator = source.getInterceptorRegistry().getBindings().iterator();
            while (iterator.hasNext()) {
                InterceptorBinding eachBinding = (InterceptorBinding) iterator.next();
                String[] additionalSignatures = interceptorOf(eachBinding).getAdditionalSignatures();
                List inteceptorChains = interceptorOf(eachBinding).getInterceptorChains();
                // register the interceptor chains
                getChainRegistry().registerChains(inteceptorChains);
                // register the additional signatures with the local registry
                if (additionalSignatures != null && additionalSignatures.length > 0) {
                    logger.info(messages[5] + ArrayStringUtils.format((Object) additionalSignatures));
                    registry.register(additionalSignatures);
                }
            }
        } catch (BciRegistrationException ex) {
            logger.error(String.format(messages[4], ex), ex);
        }
    }

    /** The binding's interceptor; one that takes every call where the binding has none of that kind. */
    private static Interceptor interceptorOf(InterceptorBinding binding) {
        Object interceptor = binding.getInterceptor();
        return interceptor instanceof Interceptor ? (Interceptor) interceptor : new Interceptor() { };
    }

        private BciEngineContext getServiceSource() {
        return TransactionMonitorService3.getInstance().getBciEngine();
    }

    @Override
    public void init() {
    }

    @Override
    public void shutdown() {
        if (registry != null) {
            registry.shutdown();
        }
    }

    @Override
    public void dispose() {

    }

    /**
     * Helper returning a char array of a string
     * <br/><br/>We use it to convert a string to a char array, which is then passed to {@link
     * #decode(char[])} method.
     *
     * @param  s  The string to be converted to a char array
     *
     * @return  The char array conversion of the input string
     */
    private static char[] stringToChars(String s) //
    {
        char tmpArr[] = s.toCharArray();

        if (tmpArr.length == 1) {
            tmpArr[0] ^= 104;
        }

        return tmpArr;
    }

    /**
     * Decodes an encoded string constant
     *
     * @param  carr  Array of characters to be decoded
     *
     * @return  New string instance corresponding to the given characters
     */
    private static String decode(char[] carr) //
    {
        int idx = 0;

        for(int clen = carr.length; clen > idx; ++idx) {
            switch (idx % 5) {
                case 0:
                    carr[idx] ^= 20;

                    break;

                case 1:
                    carr[idx] ^= 125;

                    break;

                case 2:
                    carr[idx] ^= 121;

                    break;

                case 3:
                    carr[idx] ^= 34;

                    break;

                default:
                    carr[idx] ^= 104;

                    break;
            }
        }

        return new String(carr).intern();
    }
}
