package com.fenvetra.ee.agent.appagent.services.agentdiagnostics.safety;

import org.apache.log4j.Logger;

/**
 * The reporter once the error detection was suspended: it still counts the errors per method, and
 * logs a method's errors only until the configured number of errors is reached.
 */
class ThrottledReporter extends DefaultReporter
{
    private static final Logger logger = Logger.getLogger(ThrottledReporter.class);

    ThrottledReporter(RuleTracker tracker, SafetyConfig config)
    {
        super(tracker, config);
    }

    protected void reportEvent(String className, String methodName, int signature, Class suppressedError)
    {
        int count = tracker.record(className, methodName, signature);
        if (count <= config.getMaxErrors())
        {
            logger.warn(className + '.' + methodName + '#' + signature + ' ' + count
                    + (suppressedError != null ? " " + suppressedError.getName() : ""));
        }
    }
}
