package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.util.javaspecific.BoundedCounter;
import com.fenvetra.ee.util.spi.CallDepthCounter;

/**
 * The limits of the request counters: for each kind, the most requests at once (first limit) and
 * the most per minute (second limit).
 */
final class ThresholdSettings
{
    private static final CallDepthCounter slowFirstLimit = new BoundedCounter();
    private static final CallDepthCounter stallFirstLimit = new BoundedCounter();
    private static final CallDepthCounter diagnosticFirstLimit = new BoundedCounter();
    private static final CallDepthCounter diagnosticLimitSetting = new BoundedCounter();
    private static final CallDepthCounter errorFirstLimit = new BoundedCounter();
    private static final CallDepthCounter throwableFirstLimit = new BoundedCounter();
    private static final CallDepthCounter hotspotFirstLimit = new BoundedCounter();

    private static volatile int slowSecondLimit;
    private static volatile int stallSecondLimit;
    private static volatile int errorSecondLimit;
    private static volatile int throwableSecondLimit;
    private static volatile int hotspotSecondLimit;

    private ThresholdSettings()
    {
    }

    static CallDepthCounter getSlowFirstLimit() { return slowFirstLimit; }
    static int getSlowSecondLimit() { return slowSecondLimit; }
    static CallDepthCounter getStallFirstLimit() { return stallFirstLimit; }
    static int getStallSecondLimit() { return stallSecondLimit; }
    static CallDepthCounter getDiagnosticFirstLimit() { return diagnosticFirstLimit; }
    static CallDepthCounter getDiagnosticLimitSetting() { return diagnosticLimitSetting; }
    static CallDepthCounter getErrorFirstLimit() { return errorFirstLimit; }
    static int getErrorSecondLimit() { return errorSecondLimit; }
    static CallDepthCounter getThrowableFirstLimit() { return throwableFirstLimit; }
    static int getThrowableSecondLimit() { return throwableSecondLimit; }
    static CallDepthCounter getHotspotFirstLimit() { return hotspotFirstLimit; }
    static int getHotspotSecondLimit() { return hotspotSecondLimit; }
}
