package com.fenvetra.ee.agent.appagent.services.jmxservice;

import com.fenvetra.protocol.MetricEntry;
import com.fenvetra.protocol.MetricGroup;
import com.fenvetra.ee.agent.appagent.kernel.AgentContext2;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.LongMetricSink;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricAggregatorType;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricCreationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricRegistrationDisabledException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricRegistrationException;
import com.fenvetra.ee.controller.api.constants.MetricClusterRollupType;
import com.fenvetra.ee.controller.api.constants.MetricHoleHandlingType;
import com.fenvetra.ee.controller.api.constants.MetricTimeRollupType;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class MetricFactory {
    private static final Logger LOG;
    private static final String[] messages = { decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")) };

    static {
        LOG = Logger.getLogger(decodeToString(decodeToChars("")));
    }

    public LongMetricSink createObservationMetric(MetricGroup group, String path, AgentContext2 agentContext) {
        MetricEntry mEntry = new MetricEntry(group, path);
        LongMetricSink metric = null;
        String metricName = mEntry.getMetricName();
        try {
            metric = agentContext.createMetric(metricName, MetricAggregatorType.OBSERVATION,
                    MetricTimeRollupType.CURRENT,
                    MetricClusterRollupType.INDIVIDUAL, MetricHoleHandlingType.REGULAR_COUNTER);
        }

        catch (MetricRegistrationDisabledException rde) {
            LOG.log(Level.WARN, this.messages[1] + metricName + "",

            rde);
        } catch (MetricCreationException mce) {
            LOG.log(Level.WARN, this.messages[0] + metricName + "",

            mce);
        } catch (MetricRegistrationException mre) {
            LOG.log(Level.WARN, this.messages[2] + metricName + "",

            mre);
        }
        return metric;
    }

    public LongMetricSink createObservationMetric(String path, AgentContext2 agentContext) {
        String metricName = path;
        LongMetricSink metric = null;
        try {
            metric = agentContext.createMetric(metricName, MetricAggregatorType.OBSERVATION,
                    MetricTimeRollupType.CURRENT,
                    MetricClusterRollupType.INDIVIDUAL, MetricHoleHandlingType.REGULAR_COUNTER);
        } catch (MetricRegistrationDisabledException rde) {
            LOG.log(Level.WARN, this.messages[1] + metricName + "", rde);
        } catch (MetricCreationException mce) {
            LOG.log(Level.WARN, this.messages[0] + metricName + "", mce);
        }

        catch (MetricRegistrationException mre) {
            LOG.log(Level.WARN, this.messages[2] + metricName + "", mre);
        }

        return metric;
    }

    public LongMetricSink createForeverIncreasingMetric(MetricGroup group, String path, AgentContext2 agentContext) {
        MetricEntry mEntry = new MetricEntry(group, path);
        LongMetricSink metric = null;
        String metricName = mEntry.getMetricName();
        try {
            metric = agentContext.createMetric(metricName,
                    MetricAggregatorType.OBSERVATION_FOREVERINCREASING, MetricTimeRollupType.SUM,
                    MetricClusterRollupType.INDIVIDUAL,
                    MetricHoleHandlingType.REGULAR_COUNTER);
        }

        catch (MetricRegistrationDisabledException rde) {
            LOG.log(Level.WARN, this.messages[1] + metricName + "",

            rde);
        } catch (MetricCreationException mce) {
            LOG.log(Level.WARN, this.messages[0] + metricName + "",

            mce);
        } catch (MetricRegistrationException mre) {
            LOG.log(Level.WARN, this.messages[2] + metricName + "",

            mre);
        }
        return metric;
    }

    public LongMetricSink createForeverIncreasingMetric(String path, AgentContext2 agentContext) {
        String metricName = path;
        LongMetricSink metric = null;
        try {
            metric = agentContext.createMetric(metricName,
                    MetricAggregatorType.OBSERVATION_FOREVERINCREASING, MetricTimeRollupType.CURRENT,
                    MetricClusterRollupType.INDIVIDUAL,
                    MetricHoleHandlingType.REGULAR_COUNTER);
        }

        catch (MetricRegistrationDisabledException rde) {
            LOG.log(Level.WARN, this.messages[1] + metricName + "",

            rde);
        } catch (MetricCreationException mce) {
            LOG.log(Level.WARN, this.messages[0] + metricName + "",

            mce);
        } catch (MetricRegistrationException mre) {
            LOG.log(Level.WARN, this.messages[2] + metricName + "",

            mre);
        }
        return metric;
    }

    public LongMetricSink createAverageMetric(String path, AgentContext2 agentContext) {
        String metricName = path;
        LongMetricSink metric = null;
        try {
            metric = agentContext.createMetric(metricName, MetricAggregatorType.OBSERVATION,

            MetricTimeRollupType.AVERAGE,

            MetricClusterRollupType.INDIVIDUAL,

            MetricHoleHandlingType.REGULAR_COUNTER);
        } catch (MetricRegistrationDisabledException rde) {
            LOG.log(Level.WARN, this.messages[1] + metricName + "",

            rde);
        } catch (MetricCreationException mce) {
            LOG.log(Level.WARN, this.messages[0] + metricName + "",

            mce);
        } catch (MetricRegistrationException mre) {
            LOG.log(Level.WARN, this.messages[2] + metricName + "",

            mre);
        }
        return metric;
    }

    // First stage of decoding the obfuscated string constants
    private static char[] decodeToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x51;
        }
        return chars;
    }

    // Second stage: XOR each character with a repeating five-value key
    private static String decodeToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
