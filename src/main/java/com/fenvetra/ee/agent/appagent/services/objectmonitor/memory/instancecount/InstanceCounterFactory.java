package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.instancecount;

import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.util.logging.AgentLogger;

class InstanceCounterFactory {
    enum InstanceCountingMechanism { JMAP_HISTO, NONE }

    static InstanceCounter createInstanceCounter(AgentLogger logger, EventService reporter) {
        InstanceCountingMechanism mech = detectMechanism();
        if (mech == InstanceCountingMechanism.JMAP_HISTO) {
            return new JmapHistoInstanceCounter();
        } else {
            final String msg = strings[0];
            logger.info(msg);
            InstanceCountMonitor.reportEvent(reporter, msg);
            return null;
        }
    }


    private static InstanceCountingMechanism detectMechanism() {
        Class<?> clazz = null;
        try {
            clazz = ClassLoader.getSystemClassLoader().loadClass(strings[1]);
        } catch (ClassNotFoundException e) {
            // class not available: no counting mechanism
        }

        if (clazz != null) {
            return InstanceCountingMechanism.JMAP_HISTO;
        } else {
            return InstanceCountingMechanism.NONE;
        }
    }

    private static final String[] strings = {
            "".intern(),
            "".intern()
    };
}
