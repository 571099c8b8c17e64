package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

public class BTCurrentMinuteThresholds
{
    private int slowThreshold;

    private String slowMessage;

    private String slowThresholdForDisplay;

    private int verySlowThreshold;

    private String verySlowMessage;

    private String verySlowThresholdForDisplay;

    private String stallMessage;

    public void setSlowThreshold(int arg0)
    {
        this.slowThreshold = arg0;
    }

    public void setSlowMessage(String arg0)
    {
        this.slowMessage = arg0;
    }

    public void setSlowThresholdForDisplay(String arg0)
    {
        this.slowThresholdForDisplay = arg0;
    }

    public void setVerySlowThreshold(int arg0)
    {
        this.verySlowThreshold = arg0;
    }

    public void setVerySlowMessage(String arg0)
    {
        this.verySlowMessage = arg0;
    }

    public void setVerySlowThresholdForDisplay(String arg0)
    {
        this.verySlowThresholdForDisplay = arg0;
    }

    public BTCurrentMinuteThresholds deepCopy()
    {
        BTCurrentMinuteThresholds copy = new BTCurrentMinuteThresholds();
        copy.slowThreshold = slowThreshold;
        copy.slowMessage = slowMessage;
        copy.slowThresholdForDisplay = slowThresholdForDisplay;
        copy.verySlowThreshold = verySlowThreshold;
        copy.verySlowMessage = verySlowMessage;
        copy.verySlowThresholdForDisplay = verySlowThresholdForDisplay;
        copy.stallMessage = stallMessage;
        return copy;
    }

    public void setStallMessage(String arg0)
    {
        this.stallMessage = arg0;
    }

    public int getSlowThreshold()
    {
        return slowThreshold;
    }

    public int getVerySlowThreshold()
    {
        return verySlowThreshold;
    }
}
