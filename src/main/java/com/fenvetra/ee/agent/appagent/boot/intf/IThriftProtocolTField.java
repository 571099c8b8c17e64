package com.fenvetra.ee.agent.appagent.boot.intf;

/**
 * A Thrift protocol field header, as the agent reads it.
 */
public interface IThriftProtocolTField
{
    short getId();
}
