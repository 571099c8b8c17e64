package com.fenvetra.ee.agent.appagent.kernel.selfservice;

/**
 * Application servers told apart by their main class (or the classes on their threads' stacks).
 */
public enum AppServerTypeBasedOnMainClass
{
    JBOSS("JBoss", "org.jboss.");

    private final String serverTypeName;
    private final String mainClassPattern;

    AppServerTypeBasedOnMainClass(String serverTypeName, String mainClassPattern)
    {
        this.serverTypeName = serverTypeName;
        this.mainClassPattern = mainClassPattern;
    }

    public String getServerTypeName()
    {
        return serverTypeName;
    }

    /** The start of the class names of the server's main and stack classes. */
    public String getMainClassPattern()
    {
        return mainClassPattern;
    }

    /** The server whose main class this is, or null. */
    public static AppServerTypeBasedOnMainClass fromMainClass(String mainClassName)
    {
        if (mainClassName == null)
        {
            return null;
        }
        for (AppServerTypeBasedOnMainClass type : values())
        {
            if (mainClassName.startsWith(type.mainClassPattern))
            {
                return type;
            }
        }
        return null;
    }
}
