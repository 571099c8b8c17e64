package com.fenvetra.ee.agent.appagent.kernel.config;

public class ConfigPathResolver
{
}
