package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ErrorInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorCollectionService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorGroupManager;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http.HttpErrorCode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http.HttpErrorGroup;
import com.fenvetra.ee.agent.configuration.ConfigurationManager;

import java.util.List;

/**
 * The transaction monitor's HTTP support that the framework interceptors reach: the reporter of the
 * requests' HTTP status errors, made when first asked for, with the monitor's error service that its
 * errors and those the monitor's error reporter takes go to.
 */
public class HttpSupport implements ErrorGroupManager {
    private volatile HttpStatusErrorReporter statusErrorReporter;
    private volatile ErrorGroupManager errorService;

    public synchronized HttpStatusErrorReporter getStatusErrorReporter() {
        if (statusErrorReporter == null) {
            TransactionMonitor monitor = TransactionMonitorService3.getTransactionMonitor();
            HttpStatusErrorReporter reporter = new HttpStatusErrorReporter(this, monitor);
            errorService = new ErrorCollectionService(monitor.getConfigManager(), monitor.getEventService(),
                    ConfigurationManager.getTaskScheduler(), monitor, reporter);
            statusErrorReporter = reporter;
        }
        return statusErrorReporter;
    }

    public List<HttpErrorCode> getHttpErrorCodes() {
        return errorService.getHttpErrorCodes();
    }

    public HttpErrorGroup createHttpErrorGroup(int status) {
        return errorService.createHttpErrorGroup(status);
    }

    public int getMaxDetailsPerStatus() {
        return errorService.getMaxDetailsPerStatus();
    }

    public void report(ErrorInfo error) {
        getStatusErrorReporter();
        errorService.report(error);
    }
}
