package com.appdynamics.ee.agent.proxy;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.RequestCounter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.RequestCounterBase;
import org.apache.log4j.Logger;

public class ProcessRequestCounter
        extends RequestCounterBase {
    private static final Logger logger;
    private volatile long updateCount;

    // Decodes the logger name.
    static {
        char[] buffer = "".toCharArray();
        for (int i = 0; i < buffer.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 88;
                    break;
            }
            buffer[i] = (char) (buffer[i] ^ key);
        }
        logger = Logger.getLogger(new String(buffer).intern());
    }

    public ProcessRequestCounter(RequestCounter.Type type) {
        super(type);
    }

    public long getUpdateCount() {
        return this.updateCount;
    }

    public void maybeReport(long timestamp, long updateCount) {
        if (updateCount == this.updateCount) {
            synchronized (this) {
                if (updateCount == this.updateCount) {
                    TransactionInfoCache.reportMetrics();
                    BackendResolution.forTimestamp(timestamp).report();
                }
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug(this.describeState(timestamp));
        }
    }

    @Override
    protected void resetState() {
        synchronized (this) {
            ++this.updateCount;
            super.resetState();
        }
    }

}
