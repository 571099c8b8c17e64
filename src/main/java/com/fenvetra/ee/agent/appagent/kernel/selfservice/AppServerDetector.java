package com.fenvetra.ee.agent.appagent.kernel.selfservice;

public abstract class AppServerDetector
{
}
