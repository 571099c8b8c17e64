package com.fenvetra.ee.agent.commonservices;

public interface ConfigListener
{
    // generated-members
    void onConfigChanged(String arg0, String arg1);
}
