package com.fenvetra.ee.agent.commonservices;

public interface ConfigListener
{
    void onConfigChanged(String arg0, String arg1);
}
