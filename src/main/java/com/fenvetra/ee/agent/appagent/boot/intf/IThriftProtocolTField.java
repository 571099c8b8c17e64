package com.fenvetra.ee.agent.appagent.boot.intf;

public interface IThriftProtocolTField
{
}
