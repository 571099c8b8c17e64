package com.fenvetra.ee.agent.appagent.kernel.classloader;

public class ClassLookup
{
}
