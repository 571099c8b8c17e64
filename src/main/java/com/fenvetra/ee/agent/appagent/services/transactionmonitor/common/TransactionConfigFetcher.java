package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.ControllerClientProvider;
import com.fenvetra.ee.agent.appagent.kernel.config.RequestChangeLogger;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallConfigurator;
import com.fenvetra.ee.agent.debug.AgentDebugEventSender;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BusinessTransaction;
import com.fenvetra.ee.rest.ControllerException;
import com.fenvetra.ee.rest.controller.request.ApplicationDataSet;
import com.fenvetra.ee.util.collections.CollectionUtil2;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.ResponseStatus;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.List;

public class TransactionConfigFetcher {
    private static final int maxWarnings = 5;
    private final IConfigurationChannel configChannel;
    private final Logger logger;
    private final AgentLogger auditLog;
    private final ExitCallConfigurator exitCallConfigurator;
    private int failureCount = 0;

    private static final String[] strings;

    // Encoded log messages, decoded when the class is loaded.
    static {
        String[] array = new String[6];
        final char[] chars1 = "".toCharArray();
        int length = chars1.length;
        char[] buffer = chars1;
        for (int i = 0; (length = chars1.length) > i; ++i) {
            final char c = buffer[i];
            final int slot = i % 5;
            int key = 0;
            switch (slot) {
                default:
                    key = 67;
                    break;
                case 3:
                    key = 127;
                    break;
                case 2:
                    key = 1;
                    break;
                case 1:
                    key = 74;
                    break;
                case 0:
                    key = 28;
                    break;
            }
            buffer[i] = (char) (c ^ key);
        }
        final String decoded1 = new String(buffer).intern();
        int decodedLength1 = length;
        array[0] = decoded1;
        final char[] chars2 = "".toCharArray();
        length = chars2.length;
        buffer = chars2;
        for (int i = 0; (length = chars2.length) > i; ++i) {
            final char c = buffer[i];
            final int slot = i % 5;
            int key = 0;
            switch (slot) {
                default:
                    key = 67;
                    break;
                case 3:
                    key = 127;
                    break;
                case 2:
                    key = 1;
                    break;
                case 1:
                    key = 74;
                    break;
                case 0:
                    key = 28;
                    break;
            }
            buffer[i] = (char) (c ^ key);
        }
        final String decoded2 = new String(buffer).intern();
        int decodedLength2 = length;
        array[1] = decoded2;
        final char[] chars3 = "".toCharArray();
        length = chars3.length;
        buffer = chars3;
        for (int i = 0; (length = chars3.length) > i; ++i) {
            final char c = buffer[i];
            final int slot = i % 5;
            int key = 0;
            switch (slot) {
                default:
                    key = 67;
                    break;
                case 3:
                    key = 127;
                    break;
                case 2:
                    key = 1;
                    break;
                case 1:
                    key = 74;
                    break;
                case 0:
                    key = 28;
                    break;
            }
            buffer[i] = (char) (c ^ key);
        }
        final String decoded3 = new String(buffer).intern();
        int decodedLength3 = length;
        array[2] = decoded3;
        final char[] chars4 = "".toCharArray();
        length = chars4.length;
        buffer = chars4;
        for (int i = 0; (length = chars4.length) > i; ++i) {
            final char c = buffer[i];
            final int slot = i % 5;
            int key = 0;
            switch (slot) {
                default:
                    key = 67;
                    break;
                case 3:
                    key = 127;
                    break;
                case 2:
                    key = 1;
                    break;
                case 1:
                    key = 74;
                    break;
                case 0:
                    key = 28;
                    break;
            }
            buffer[i] = (char) (c ^ key);
        }
        final String decoded4 = new String(buffer).intern();
        int decodedLength4 = length;
        array[3] = decoded4;
        final char[] chars5 = "".toCharArray();
        length = chars5.length;
        buffer = chars5;
        for (int i = 0; (length = chars5.length) > i; ++i) {
            final char c = buffer[i];
            final int slot = i % 5;
            int key = 0;
            switch (slot) {
                default:
                    key = 67;
                    break;
                case 3:
                    key = 127;
                    break;
                case 2:
                    key = 1;
                    break;
                case 1:
                    key = 74;
                    break;
                case 0:
                    key = 28;
                    break;
            }
            buffer[i] = (char) (c ^ key);
        }
        final String decoded5 = new String(buffer).intern();
        int decodedLength5 = length;
        array[4] = decoded5;
        final char[] chars6 = "".toCharArray();
        length = chars6.length;
        buffer = chars6;
        for (int i = 0; (length = chars6.length) > i; ++i) {
            final char c = buffer[i];
            final int slot = i % 5;
            int key = 0;
            switch (slot) {
                default:
                    key = 67;
                    break;
                case 3:
                    key = 127;
                    break;
                case 2:
                    key = 1;
                    break;
                case 1:
                    key = 74;
                    break;
                case 0:
                    key = 28;
                    break;
            }
            buffer[i] = (char) (c ^ key);
        }
        final String decoded6 = new String(buffer).intern();
        int decodedLength6 = length;
        array[5] = decoded6;
        strings = array;
    }

    TransactionConfigFetcher(final ExitCallConfigurator exitCallConfigurator, final IConfigurationChannel configChannel, final Logger logger, final AgentLogger auditLog) {
        this.exitCallConfigurator = exitCallConfigurator;
        this.configChannel = configChannel;
        this.logger = logger;
        this.auditLog = auditLog;
    }

    TransactionUpdateResult requestConfiguration(final List<BusinessTransaction> list, final long[] array) throws ControllerException {
        final ApplicationDataSet request = ControllerClientProvider.getInstance().createRequest(this.configChannel.getControllerHost(), this.configChannel.getControllerPort(), this.configChannel.getMachineID(), this.auditLog);
        request.setNodeId(this.configChannel.getNodeIDString());
        if (!list.isEmpty()) {
            request.setBusinessTransactions(list);
            this.logger.info(TransactionConfigFetcher.strings[1] + CollectionUtil2.toDisplayString(list));
        }
        this.exitCallConfigurator.configure(request);
        if (array != null && array.length > 0) {
            this.logger.info(TransactionConfigFetcher.strings[5] + StringUtil.join(array));
            request.setComponentIdArray(array);
        }
        if (AgentDebugEventSender.hasBTChannelListeners) {
            BTRegistrationDebugSender.sendRegistration(request);
        }
        final ResponseStatus status = request.getStatus();
        if (status.hasError() || status.isSkipped()) {
            this.logger.error(TransactionConfigFetcher.strings[3] + status.getErrorMessage());
            return null;
        }
        ApplicationDataSet response;
        received: {
            try {
                response = ControllerClientProvider.getInstance().execute(status, this.auditLog);
                if (response != null) {
                    this.failureCount = 0;
                    if (!response.hasChanges()) {
                        break received;
                    }
                    RequestChangeLogger.logRequestDiff(TransactionConfigFetcher.strings[2], request, response);
                    if ((AgentFlags.controlFlag == 0)) {
                        break received;
                    }
                }
                // Only the first few missing responses are logged.
                if (this.failureCount++ < 5) {
                    this.logger.warn(TransactionConfigFetcher.strings[4]);
                }
            }
            catch (ControllerException ex) {
                this.logger.warn(TransactionConfigFetcher.strings[0] + ex);
                return null;
            }
        }
        if (response == null) {
            return null;
        }
        if (AgentDebugEventSender.hasBTChannelListeners) {
            BTRegistrationDebugSender.sendRegistrationWithDiagnostics(request, response, null);
        }
        return new TransactionUpdateResult(response);
    }
}
