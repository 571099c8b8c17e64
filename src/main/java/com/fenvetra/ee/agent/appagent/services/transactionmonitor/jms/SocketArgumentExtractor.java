package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.AbstractSpiMatcher;

/** The class filter of the socket-reading rule: every class of the configured client type takes part. */
class SocketArgumentExtractor extends AbstractSpiMatcher {
}
