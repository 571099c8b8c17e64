package com.fenvetra.ee.agent.resolver;

public interface ControllerConfigResolver
{
}
