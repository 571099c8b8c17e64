package com.fenvetra.ee.agent.commonservices.config;

public class ConnectivityEvent
{
}
