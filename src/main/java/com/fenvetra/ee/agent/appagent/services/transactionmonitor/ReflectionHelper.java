package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import org.apache.log4j.Logger;

public class ReflectionHelper {

    public static Object findReflectedRef(Logger arg0, Object arg1) {
        return null;
    }

}
