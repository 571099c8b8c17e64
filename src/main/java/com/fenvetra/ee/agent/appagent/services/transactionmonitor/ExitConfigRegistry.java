package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The custom correlation exit points, by the id their interceptor is called with. */
final class ExitConfigRegistry {
    private static final Map<Integer, ExitPointRegistration> exitPoints = new ConcurrentHashMap<Integer, ExitPointRegistration>();

    private ExitConfigRegistry() {
    }

    static void register(int id, ExitPointRegistration exitPoint) {
        exitPoints.put(id, exitPoint);
    }

    static ExitPointRegistration getExitPoint(int id) {
        return exitPoints.get(id);
    }
}
