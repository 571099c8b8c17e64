package com.fenvetra.ee.agent.appagent.kernel.selfservice;

public enum AppServerTypeBasedOnMainClass
{
}
