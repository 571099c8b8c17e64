package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class SharedPropertyMap implements com.fenvetra.ee.util.collections.PropertyMap
{
}
