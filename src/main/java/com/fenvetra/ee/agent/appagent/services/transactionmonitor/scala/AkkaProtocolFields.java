package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

/**
 * Field numbers of the Akka remote protocol messages that the agent reads.
 */
final class AkkaProtocolFields {

    /**
     * The field the correlation header travels in: a number of the agent's own, above those the
     * protocol's envelope uses.
     */
    static final Integer MARKER_FIELD_NUMBER = Integer.valueOf(100);

    private AkkaProtocolFields() {
    }
}
