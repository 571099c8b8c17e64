package com.appdynamics.ee.agent.proxy;

import appdynamics.pb.PHPAgentProtobufs;
import com.appdynamics.ee.agent.proxy.kernel.AgentProxyBase;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.CachingErrorDecorator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger.PhpErrorDetails;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger.PhpErrorRecord;

/**
 * Reports an error an agent logged: its message, labelled with its threshold, at its file.
 */
class ErrorMessageHandler {

    void handle(PHPAgentProtobufs.Error error) {
        String label = AgentProxyBase.getCurrent().formatMessage(null, null, null, new Object[] {error}, 0);
        int level = error.hasPythonErrorThreshold() ? error.getPythonErrorThreshold().getNumber()
                : error.getPhpErrorThreshold().getNumber();
        PhpErrorRecord record = new PhpErrorRecord(label, error.getMessage(), null, level);
        CachingErrorDecorator info = new CachingErrorDecorator(new PhpErrorDetails(record, error.getFileName(), level));
        TransactionMonitorService3.getTransactionContext().getErrorReporter().report(info);
    }
}
