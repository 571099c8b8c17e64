package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CacheLifecycle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointMatcher;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricCreationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricId;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricProvider;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricRegistrationException;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointTypes;
import com.fenvetra.ee.util.collections.CollectionUtil;
import com.fenvetra.ee.util.javaspecific.ConcurrentMap2;
import org.apache.log4j.Logger;

public class ExitPointMetricsRecorder implements CacheLifecycle
{

    private static final Logger logger = Logger.getLogger(decode("".toCharArray()));
	
	private MetricProvider metricService;

	private final ExitPointMatcher exitPointFilter;
	
	private volatile ExitPointMetrics[] metricsByType = new ExitPointMetrics[TransactionExitPointTypes.count()];
	
	private ConcurrentMap2<String, ExitPointMetrics> metricsByName = new ConcurrentMap2<String, ExitPointMetrics>();
	
	public ExitPointMetricsRecorder(MetricProvider metricService) {
		this.metricService = metricService;
		this.exitPointFilter = ExitPointMatcher.getInstance();
	}
	
	public void recordExitCall(TransactionExitPointType exitPointType, String exitPointName, int value, boolean isError) throws MetricCreationException, MetricRegistrationException {
		
		ExitPointMetrics metrics = this.getOrCreateMetrics(exitPointType, exitPointName);
		
		recordValues(metrics, value, isError);
	}

	/**
	 * Records calls reported in aggregate: their total time, number, errors and the shortest and longest call.
	 */
	public void recordExitCalls(TransactionExitPointType exitPointType, String exitPointName, int timeTaken, int numCalls,
			int numErrors, int minCallTime, int maxCallTime) throws MetricCreationException, MetricRegistrationException {
		ExitPointMetrics metrics = this.getOrCreateMetrics(exitPointType, exitPointName);
		metrics.getCallsAggregator().add(numCalls);
		metrics.getResponseTimeAggregator().record(timeTaken, numCalls, minCallTime, maxCallTime);
		metrics.getErrorsAggregator().add(numErrors);
	}

	private void recordValues(ExitPointMetrics metrics, int value, boolean isError) {
		metrics.getCallsAggregator().add(1L);
		metrics.getResponseTimeAggregator().addInt(value);
		
		if(isError){
			metrics.getErrorsAggregator().add(1L);
		}				
	}

    private ExitPointMetrics getOrCreateMetrics(TransactionExitPointType exitPointType, String exitPointName)
            throws MetricCreationException, MetricRegistrationException
    {
        ExitPointMetrics metrics;

        // matched exit points get metrics per name, all others share one set per exit point type
        if (exitPointFilter.matches(exitPointType, exitPointName)) {
            metrics = metricsByName.get(exitPointName);
            if (metrics == null) {
                ExitPointMetrics newMetrics = createMetrics(exitPointType, exitPointName);
                metrics = metricsByName.putIfAbsent(exitPointName, newMetrics);
                if (metrics == null) {
                    metrics = newMetrics;
                }
            }
        } else {
            int exitPointTypeIdx = exitPointType.ordinal();
            if (metricsByType[exitPointTypeIdx] == null) {
                ExitPointMetrics newMetrics = createMetrics(exitPointType, exitPointName);
                synchronized (metricsByType) {
                    if (metricsByType[exitPointTypeIdx] == null) {
                        metricsByType[exitPointTypeIdx] = newMetrics;
                    }
                }
            }
            metrics = metricsByType[exitPointTypeIdx];
        }
        return metrics;
    }
	private ExitPointMetrics createMetrics(
			TransactionExitPointType exitPointType, String exitPointName)
			throws MetricCreationException, MetricRegistrationException {
		
		MetricAggregator responseTimeMetric = createAggregator(new MetricDescriptor(exitPointType, exitPointName, BTPerformanceCounterType.AVERAGE_RESPONSE_TIME));
		MetricAggregator callsPerMinMetric = createAggregator(new MetricDescriptor(exitPointType, exitPointName, BTPerformanceCounterType.CALLS_PER_MIN));
		MetricAggregator errorsPerMinMetric = createAggregator(new MetricDescriptor(exitPointType, exitPointName, BTPerformanceCounterType.ERRORS_PER_MIN));

		return new ExitPointMetrics(responseTimeMetric, callsPerMinMetric, errorsPerMinMetric, new ExitPointMetricsSource(this, this, exitPointType));
	}

	private MetricAggregator createAggregator(MetricDescriptor metricDesc) throws MetricCreationException, MetricRegistrationException {

		MetricId metricId = metricDesc.toMetricId();
		return metricService.createAggregator(metricId);
	}
	
	public void flush() {
		boolean recordValuesForType = AgentFlags.FLOW_FLAG;
		synchronized (metricsByType) {

			ExitPointMetrics[] current = metricsByType;
			for (ExitPointMetrics metrics : current) {

				if (metrics != null) {
					metrics.flushTo(metricService);
				}

				if (recordValuesForType) {
					break;
				}
			}
			CollectionUtil.fill(metricsByType, null);
		}
	}
	

	public void close() {
		
	}

	static MetricAggregator aggregatorFor(ExitPointMetricsRecorder recorder, MetricDescriptor metricDesc)
			throws MetricCreationException, MetricRegistrationException {
		return recorder.createAggregator(metricDesc);
	}

	// Decodes an obfuscated string constant.
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 41;
					break;
				case 1:
					key = 78;
					break;
				case 2:
					key = 98;
					break;
				case 3:
					key = 85;
					break;
				default:
					key = 126;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
}
