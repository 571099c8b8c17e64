package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.websphere;

/**
 * How the agent reaches the application server's administration: the server's name, version
 * and home directory as the agent's properties give them, and the optional user and password.
 */
public class WebSphereAdminConnection
{
    private final String serverName;

    private final String serverVersion;

    private final String serverHome;

    private final String user;

    private final String password;

    public WebSphereAdminConnection(String serverName, String serverVersion, String serverHome, String user, String password)
    {
        this.serverName = serverName;
        this.serverVersion = serverVersion;
        this.serverHome = serverHome;
        this.user = user;
        this.password = password;
    }
}
