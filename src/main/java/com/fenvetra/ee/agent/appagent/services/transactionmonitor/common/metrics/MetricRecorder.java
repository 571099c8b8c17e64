package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDescriptor;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricCreationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricRegistrationException;
import org.apache.log4j.Logger;

public class MetricRecorder {

	private static final Logger logger = Logger.getLogger(decode(toChars("")));
	public static final int DEFAULT_COUNT = 1;
	
	public void increment(TransactionDescriptor transactionDescriptor, MetricKey metricKey){

		try {
			transactionDescriptor.getMetricCache().counterFor(metricKey).add(1L);
			metricKey.release();
		} catch (MetricCreationException e) {
			logger.warn((new StringBuilder()).append(MetricRecorder.messages[1]).append(metricKey.toString()).append("").toString(), e);
		} catch (MetricRegistrationException e) {
			logger.warn((new StringBuilder()).append(MetricRecorder.messages[0]).append(metricKey.toString()).append("").toString(), e);
		}
	}
	public void incrementCount(TransactionDescriptor transactionDescriptor, MetricKey metricKey){
		
		incrementBy(transactionDescriptor,metricKey,this.DEFAULT_COUNT);
	}
	
	public void incrementBy(TransactionDescriptor transactionDescriptor, MetricKey metricKey, int count){

		try {
			transactionDescriptor.getMetricCache().counterFor(metricKey).addInt(count);
			metricKey.release();
		} catch (MetricCreationException e) {
			logger.warn((new StringBuilder()).append(MetricRecorder.messages[1]).append(metricKey.toString()).append("").toString(), e);
		} catch (MetricRegistrationException e) {
			logger.warn((new StringBuilder()).append(MetricRecorder.messages[0]).append(metricKey.toString()).append("").toString(), e);
		}
	}
	
	public void incrementByLong(TransactionDescriptor transactionDescriptor,
			MetricKey metricKey, long value) {
		try {
			transactionDescriptor.getMetricCache().counterFor(metricKey).add(value);
			metricKey.release();
		} catch (MetricCreationException e) {
			logger.warn((new StringBuilder()).append(MetricRecorder.messages[1]).append(metricKey.toString()).append("").toString(), e);
		} catch (MetricRegistrationException e) {
			logger.warn((new StringBuilder()).append(MetricRecorder.messages[0]).append(metricKey.toString()).append("").toString(), e);
		}		
	}
	public void incrementByLongAndCount(
			TransactionDescriptor transactionDescriptor, MetricKey metricKey,
			long value) {
		try {
			transactionDescriptor.getMetricCache().counterFor(metricKey).addWithCount(value, true);
			metricKey.release();
		} catch (MetricCreationException e) {
			logger.warn((new StringBuilder()).append(MetricRecorder.messages[1]).append(metricKey.toString()).append("").toString(), e);
		} catch (MetricRegistrationException e) {
			logger.warn((new StringBuilder()).append(MetricRecorder.messages[0]).append(metricKey.toString()).append("").toString(), e);
		}		
	}

	public void incrementByAndCount(
			TransactionDescriptor transactionDescriptor, MetricKey metricKey,
			int value) {
		try {
			transactionDescriptor.getMetricCache().counterFor(metricKey).addIntWithCount(value, true);
			metricKey.release();
		} catch (MetricCreationException e) {
			logger.warn((new StringBuilder()).append(MetricRecorder.messages[1]).append(metricKey.toString()).append("").toString(), e);
		} catch (MetricRegistrationException e) {
			logger.warn((new StringBuilder()).append(MetricRecorder.messages[0]).append(metricKey.toString()).append("").toString(), e);
		}		
	}

	/** Records one value of the metric: added to its total and counted. */
	public void record(TransactionDescriptor transactionDescriptor, MetricKey metricKey, int value) {
		incrementByAndCount(transactionDescriptor, metricKey, value);
	}

	public void record(TransactionDescriptor transactionDescriptor, MetricKey metricKey, long value) {
		incrementByLongAndCount(transactionDescriptor, metricKey, value);
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x56;
		}
		return chars;
	}

	// Decodes an obfuscated string constant.
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 68;
					break;
				case 1:
					key = 57;
					break;
				case 2:
					key = 2;
					break;
				case 3:
					key = 3;
					break;
				default:
					key = 86;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

    static {
        messages = (new String[] {
                decode(toChars("")), decode(toChars(""))
            });
    }    

    private static final String messages[];
}
