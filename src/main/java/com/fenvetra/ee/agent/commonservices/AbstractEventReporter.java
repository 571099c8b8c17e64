package com.fenvetra.ee.agent.commonservices;

public abstract class AbstractEventReporter
{
}
