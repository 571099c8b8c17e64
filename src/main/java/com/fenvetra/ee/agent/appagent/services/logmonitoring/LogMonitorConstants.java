package com.fenvetra.ee.agent.appagent.services.logmonitoring;

public interface LogMonitorConstants extends LogMonitorBase  {

    public static final String KEY_STRING = "".intern();

    public static final int LIMIT_TEN = 10;
    public static final int LIMIT_FIVE = 5;
    public static final int LIMIT_FOUR = 4;
}
