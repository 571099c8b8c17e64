package com.fenvetra.ee.agent.resolver;

public class ControllerConfigFileResolver
{
}
