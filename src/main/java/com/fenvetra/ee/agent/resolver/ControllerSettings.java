package com.fenvetra.ee.agent.resolver;

/**
 * Where the controller is and how the agent talks to it: host, port, SSL, key store and account
 * credentials.
 */
public class ControllerSettings
{
    private final String controllerHost;
    private final int controllerPort;
    private final boolean sslEnabled;
    private final String keyStoreFileName;
    private final String keyStorePassword;
    private final String accountName;
    private final String accessKey;
    private final String credentialVersion;

    public ControllerSettings(String controllerHost, int controllerPort, boolean sslEnabled,
                              String keyStoreFileName, String keyStorePassword,
                              String accountName, String accessKey, String credentialVersion)
    {
        this.controllerHost = controllerHost;
        this.controllerPort = controllerPort;
        this.sslEnabled = sslEnabled;
        this.keyStoreFileName = keyStoreFileName;
        this.keyStorePassword = keyStorePassword;
        this.accountName = accountName;
        this.accessKey = accessKey;
        this.credentialVersion = credentialVersion;
    }

    public String getControllerHost()
    {
        return controllerHost;
    }

    public int getControllerPort()
    {
        return controllerPort;
    }

    public boolean isSslEnabled()
    {
        return sslEnabled;
    }

    public boolean isKeyStoreEnabled()
    {
        return keyStoreFileName != null;
    }

    public String getKeyStoreFileName()
    {
        return keyStoreFileName;
    }

    public String getKeyStorePassword()
    {
        return keyStorePassword;
    }

    public boolean isAccountCredentialsEnabled()
    {
        return accountName != null;
    }

    public boolean hasAccountCredentials()
    {
        return accountName != null && accessKey != null;
    }

    public String getAccountName()
    {
        return accountName;
    }

    public String getAccessKey()
    {
        return accessKey;
    }

    public String getCredentialVersion()
    {
        return credentialVersion;
    }

    @Override
    public String toString()
    {
        return controllerHost + ":" + controllerPort + (sslEnabled ? " (ssl)" : "");
    }
}
