package com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ErrorInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.BTPerformanceCounterType;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricDescriptorBuilder;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricCreationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricProvider;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricRegistrationException;
import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.EndpointKeys;
import org.apache.log4j.Logger;

public class ServiceEndpointMetricsCollector {

    private static final Logger log = Logger.getLogger(decodeXor(toXorChars("")));
    private ServiceEndpointIdentity endpoint;
    private MetricProvider metricRegistry;
    private MetricAggregator responseTimeAggregator;
    private MetricAggregator callsAggregator;
    private MetricAggregator errorsAggregator;
    private long startTime;

    private volatile boolean reported = false;
    private volatile boolean initialized = false;

    private static final String[] messages = {
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars(""))
        };
    public ServiceEndpointMetricsCollector(ServiceEndpointIdentity endpoint, MetricProvider metricRegistry) {
        this.startTime = Clock.now();
        this.endpoint = endpoint;
        this.metricRegistry = metricRegistry;
    }
    private void initializeMetrics () throws MetricCreationException, MetricRegistrationException{
            try {
                responseTimeAggregator = metricRegistry.createAggregator( new MetricDescriptorBuilder(EndpointKeys.toLong(endpoint.getId()).longValue(),
                        BTPerformanceCounterType.AVERAGE_RESPONSE_TIME).build());

                callsAggregator = metricRegistry.createAggregator( new MetricDescriptorBuilder(EndpointKeys.toLong(endpoint.getId()).longValue(),
                        BTPerformanceCounterType.CALLS_PER_MIN).build());

                errorsAggregator = metricRegistry.createAggregator( new MetricDescriptorBuilder(EndpointKeys.toLong(endpoint.getId()).longValue(),
                        BTPerformanceCounterType.ERRORS_PER_MIN).build());
            }
            catch(MetricCreationException e) {
                log.error(messages[2], e);
                throw e;
            }
            catch(MetricRegistrationException e) {
                log.error(messages[1], e);
                throw e;
            }
            initialized = true;
    }

    /**
     * @return the endpoint
     */
    public ServiceEndpointIdentity getEndpoint () {
        return endpoint;
    }

    public void recordCompletion(boolean error) throws MetricCreationException, MetricRegistrationException{
        if(!initialized){
            initializeMetrics();
        }
        long duration = Clock.now() - startTime;
        responseTimeAggregator.add(duration);
        callsAggregator.add(1L);
        if(error) {
            errorsAggregator.add(1L);
        }

        if (log.isDebugEnabled()) {
            log.debug(String.format(messages[0], endpoint.getId(), duration, Clock.now(), startTime,
                    error));
        }
    }

    public void recordError(ErrorInfo snapshot) {
        if (log.isDebugEnabled()) {
            log.debug(messages[6] + snapshot.getName() + messages[5] + snapshot.getDescription());
        }
        if (reported) {
            return;
        }

        reported = true;
        if(!initialized){
            try {
                initializeMetrics();
            } catch (MetricCreationException e) {
                log.error(messages[4], e);
                return;
            } catch (MetricRegistrationException e){
                log.error(messages[4], e);
                return;
            }
        }
        errorsAggregator.add(snapshot.getErrorCount());
    }
    @Override
    public String toString () {
        return String.format(messages[3], endpoint.getId());
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x16;
        }

        return chars;
    }

    // Decodes an obfuscated string literal.
    private static String decodeXor(char[] chars) {
        for (int i = 0, mask; i < chars.length; ++i) {
            switch (i % 5) {
                default:
                case 4:
                    mask = 22;
                    break;
                case 0:
                    mask = 21;
                    break;
                case 1:
                    mask = 80;
                    break;
                case 2:
                    mask = 19;
                    break;
                case 3:
                    mask = 56;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }

        return new String(chars).intern();
    }
}
