package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ErrorInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDescriptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricPipe;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorTypeMarker;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.WrappedErrorInfo;
import com.fenvetra.ee.agent.appagent.kernel.config.xml.AgentConfiguration;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.BoundedSet;
import com.fenvetra.ee.util.collections.CollectionUtil2;
import com.fenvetra.ee.util.collections.bounded.BoundsPolicy;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * Holds a set of metrics for a transaction context.
 */
public class MetricsBuffer {

    private final TransactionDescriptor context;
    private HashSet<ErrorInfo> metrics;

    private Collection<ErrorTypeMarker> errors;


    private final AgentConfiguration config;

    private boolean disabled;

    private final TransactionContext3 transactionMonitor;
    public MetricsBuffer(TransactionDescriptor context, TransactionContext3 transactionMonitor, AgentConfiguration config) {
        this.context = context;
        disabled = false;
        this.transactionMonitor = transactionMonitor;
        this.config = config;
    }

    public void flush() {
        if (context == null) {
            return;
        }
        incrementCounter();
        return;
    }

    public boolean addMetric(final ErrorInfo metricInfo) {
        if (metricInfo == null)
            return true;

        if (metrics == null) {
            metrics = new BoundedSet<ErrorInfo>(4, 2000,
                    BoundsPolicy.SILENT_FAIL_BOUND_EXCEEDED, encodedStrings[2],
                    encodedStrings[1], transactionMonitor, config);
        }
        MetricPipe pipe = transactionMonitor.getMetricPipe();
        if (pipe != null) {
            pipe.onMetricAdded();
        }
        return metrics.add(metricInfo);
    }

    private void incrementCounter() {
        context.getMetrics().getCallCounter().add(1L);
    }

    public String summarize() {
        boolean justOne = (AgentFlags.loopFlag != 0);

        try {
        StringBuilder sb = null;
        String s;

        if (metrics != null) {
            sb = new StringBuilder();
            for (ErrorInfo metricInfo : metrics) {

            s = metricInfo.toSummaryString();
            sb.append(s);
            if (justOne)
                break;
            }
        }

        if (errors != null) {
            if (sb == null)
                sb = new StringBuilder();
            for (ErrorInfo metricInfo : errors) {
                s = metricInfo.toSummaryString();
                sb.append(s);
                if (justOne)
                    break;
            }
            return sb.toString();
        }

        if (sb == null)
            return null;
        else
            return sb.toString();
        } catch(Throwable t) {
            LOG.error(encodedStrings[0], t);
            return null;
        }
    }

    public boolean hasPendingMetric() {
        boolean justOne = (AgentFlags.loopFlag != 0);

        if (disabled)
            return true;

        if (metrics != null) {
            for (ErrorInfo metricInfo : metrics) {
                if (metricInfo.isPending() == true) {
                    return true;
                }
                if (justOne) {
                    break;
                }
            }
        }

        if (errors != null) {
            for (ErrorInfo metricInfo : errors) {
                if ((metricInfo.getCount() > 0)
                        && (metricInfo.isPending() == true)) {
                    return true;
                }
                if (justOne) {
                    break;
                }
            }
            return false;
        }

        return false;
    }


    public Collection<ErrorInfo> getAllMetrics() {
        final Collection<ErrorInfo> errs;

        errs = (Collection<ErrorInfo>) (Collection<? extends ErrorInfo>) errors;

        if (errs == null) {
            return (metrics);
        }

        ArrayList<ErrorInfo> combined = new ArrayList<ErrorInfo>(
                (metrics != null ? metrics.size() : 0) + errs.size());

        if (metrics != null) {
            CollectionUtil2.addAll(combined, metrics);
        }
        CollectionUtil2.addAll(combined, errs);

        return combined;
    }

    public void addError(ErrorInfo errorInfo, String error) {
        boolean justOne = (AgentFlags.loopFlag != 0);

        if (errorInfo == null) {
            return;
        }

        if (errors == null) {
            synchronized (this) {
                if (errors == null) {
                    errors = CollectionUtil2
                            .wrap(new BoundedSet<ErrorTypeMarker>(2000, encodedStrings[2], encodedStrings[3]));
                }
            }
        }

        if (errorInfo instanceof ErrorTypeMarker) {
            CollectionUtil2.add(errors, (ErrorTypeMarker) errorInfo);
            if (!justOne) {
                return;
            }
        }
        CollectionUtil2.add(errors, new WrappedErrorInfo(errorInfo, error));
    }

    public void disable() {
        disabled = true;
    }

    public void reset() {
        metrics = null;

        errors = null;
        disabled = false;
    }


    /**
     * All of the strings that originate in this file.
     */
    private static final String[] encodedStrings = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};
    /**
     * The standard logger used for this class.
     */
    private static Logger LOG = Logger.getLogger(xorDecode(toXorChars("")));

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 45;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        char[] xorChars = chars;
        int length = xorChars.length;
        for (int i = 0; length > i; i++) {
            xorChars[i] ^= i % 5 == 0 ? 58 : i % 5 == 1 ? 99 : i % 5 == 2 ? 22 : i % 5 == 3 ? 1 : 45;
        }
        return new String(xorChars).intern();
    }
}
