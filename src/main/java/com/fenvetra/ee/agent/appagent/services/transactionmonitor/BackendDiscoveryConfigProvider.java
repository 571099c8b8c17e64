package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.BackendConstants;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BackendDiscoveryConfig;

/** The agent's built-in backend discovery configs. */
class BackendDiscoveryConfigProvider {

    static BackendDiscoveryConfig[] getConfigs() {
        return new BackendDiscoveryConfig[]{
                BackendConstants.JDBC_CONFIG, BackendConstants.MESSAGE_CONFIG, BackendConstants.HTTP_CONFIG,
                BackendConstants.RMI_CONFIG, BackendConstants.WEB_SERVICE_CONFIG, BackendConstants.WEB_SERVICE_SIMPLE_CONFIG,
                BackendConstants.JMS_CONFIG, BackendConstants.JMS_DESTINATION_CONFIG, BackendConstants.HTTP_TIMING_CONFIG,
                BackendConstants.JMS_ALL_CONFIG, BackendConstants.GENERIC_CONFIG, BackendConstants.OTHER_CONFIG,
                BackendConstants.JMS_FULL_CONFIG, BackendConstants.IO_CONFIG, BackendConstants.LOWER_CASE_CONFIG,
                BackendConstants.LOWER_CASE_SUBSET_CONFIG, BackendConstants.PLAIN_CONFIG,
                BackendConstants.SECOND_PLAIN_CONFIG, BackendConstants.THIRD_PLAIN_CONFIG};
    }
}
