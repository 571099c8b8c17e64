package com.fenvetra.ee.agent.appagent.services.transactionmonitor.amazon;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.HotspotListener;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;

/**
 * Tells the SQS entry point where, in an intercepted receive, the received message is.
 */
public class SqsBodyListener implements HotspotListener {

    private final MethodInvocationDataGathererConfig extractionRule;

    public SqsBodyListener(MethodInvocationDataGathererConfig extractionRule) {
        this.extractionRule = extractionRule;
    }

    public MethodInvocationDataGathererConfig getExtractionRule() {
        return extractionRule;
    }
}
