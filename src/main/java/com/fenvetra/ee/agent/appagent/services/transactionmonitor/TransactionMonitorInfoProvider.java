package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import org.apache.log4j.Logger;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts the transactions the monitor starts and continues, and per transaction type; in detail mode
 * each count is also written to the log.
 */
public class TransactionMonitorInfoProvider implements TransactionCounter {
    private final Logger logger;
    private final TransactionMonitor transactionMonitor;
    private final AtomicLong startedTransactions = new AtomicLong();
    private final AtomicLong continuingTransactions = new AtomicLong();
    private final ConcurrentHashMap<String, AtomicLong> countsByType = new ConcurrentHashMap<String, AtomicLong>();
    private volatile boolean detailMode;

    public TransactionMonitorInfoProvider(Logger logger, TransactionMonitor transactionMonitor) {
        this.logger = logger;
        this.transactionMonitor = transactionMonitor;
    }

    public void incrementNumberOfStartedTransactions(int count) {
        long total = startedTransactions.addAndGet(count);
        if (detailMode) {
            logger.debug("started transactions: " + total);
        }
    }

    public void incrementNumberOfContinuingTransactions(int count) {
        long total = continuingTransactions.addAndGet(count);
        if (detailMode) {
            logger.debug("continuing transactions: " + total);
        }
    }

    public void setDetailMode(boolean activate) {
        this.detailMode = activate;
    }

    public boolean isDetailMode() {
        return detailMode;
    }

    public void incrementTranCount(String transactionTypeName) {
        AtomicLong counter = countsByType.get(transactionTypeName);
        if (counter == null) {
            AtomicLong created = new AtomicLong();
            counter = countsByType.putIfAbsent(transactionTypeName, created);
            if (counter == null) {
                counter = created;
            }
        }
        long total = counter.incrementAndGet();
        if (detailMode) {
            logger.debug(transactionTypeName + " transactions: " + total);
        }
    }
}
