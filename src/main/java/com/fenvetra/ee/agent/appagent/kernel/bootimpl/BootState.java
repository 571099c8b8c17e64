package com.fenvetra.ee.agent.appagent.kernel.bootimpl;

public class BootState
{
}
