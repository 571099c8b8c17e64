package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

public abstract class AbstractHttpDecorator
{
}
