package com.fenvetra.ee.agent.appagent;

public class ModifiedClassDefinition
{
}
