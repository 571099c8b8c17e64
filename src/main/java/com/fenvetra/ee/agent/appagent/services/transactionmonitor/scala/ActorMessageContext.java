package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.util.FlaggedValue;

/**
 * What a local actor's message handling began with: the POJO entry point's state, flagged when
 * the incoming correlation named a business transaction.
 */
final class ActorMessageContext {

    final FlaggedValue pojoContext;

    ActorMessageContext(FlaggedValue pojoContext) {
        this.pojoContext = pojoContext;
    }
}
