package com.fenvetra.ee.agent.appagent.services.transactionmonitor.amazon;

import com.fenvetra.ee.agent.appagent.services.bciengine.ConfigDocumentHolder;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.HotspotListener;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;

/**
 * Makes the listener of an SQS entry-point binding: the message is found by the binding's data
 * gatherer settings.
 */
class RuleResolver {

    HotspotListener resolve(ConfigDocumentHolder configDocumentHolder) {
        return new SqsBodyListener(new MethodInvocationDataGathererConfig());
    }
}
