package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms.MessageDestinationType;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Tells a producer's or consumer's destination type by what its implementation class is called. */
final class DestinationTypePatterns {
    /** The parts of a class name to look for, in order. */
    static final List<String> patterns = Collections.unmodifiableList(Arrays.asList("Queue", "Topic"));

    static final Map<String, String> typesByPattern;

    static {
        Map<String, String> types = new HashMap<String, String>();
        types.put("Queue", MessageDestinationType.QUEUE.name());
        types.put("Topic", MessageDestinationType.TOPIC.name());
        typesByPattern = Collections.unmodifiableMap(types);
    }

    private DestinationTypePatterns() {
    }
}
