package com.fenvetra.ee.agent.appagent;

import java.util.Collection;

/**
 * Works out the application, tier and node names of an agent from its controller settings.
 */
public interface IAppTierNodeDeterminer
{
    void setControllerConfigFile(String controllerConfigFile);

    /** The application, tier and node names, or null when unresolved. */
    String[] getAppTierNode();

    boolean isCompatibleWithJavaAgent(String javaAgentVersion);

    Object executeGenericFunction(String key, Object... args);

    boolean supportsBootstrapClassPath();

    Collection<ModifiedClassDefinition> getModifiedClassDefinitions();

    boolean supportsDottedJavaAgentVersion();
}
