package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.controller.api.constants.CallType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The entry point names given to the classes whose calls start transactions (such as message
 * listeners), by class name, so that a class is named once.
 */
public class EntryPointNames
{
    private final Map<String, String> namesByClass = new ConcurrentHashMap<String, String>();

    public boolean hasEntryPointName(String className)
    {
        return className != null && namesByClass.containsKey(className);
    }

    public void setEntryPointName(String className, CallType callType, String name)
    {
        if (className != null && name != null)
        {
            namesByClass.put(className, name);
        }
    }
}
