package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.controller.api.dto.ApplicationConfiguration;
import com.fenvetra.ee.controller.api.dto.EUMConfiguration;
import com.fenvetra.ee.util.httpclient.HttpClientSpec;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.ResponseStatus;

import java.io.File;
import java.io.IOException;

/**
 * The configuration the agent asks the controller for: who it is (application, tier, node,
 * account), where the controller is, and the application and end-user-monitoring configuration
 * it got back.
 */
public abstract class ConfigurationRequest
{
    protected final AgentLogger logger;
    private IConfigurationChannel controllerConfig;
    private File controllerFile;
    private String[] proxyConfig;
    private String applicationName;
    private String accountName;
    private String accountKey;
    private String nodeName;
    private String tierName;
    private ApplicationConfiguration applicationConfiguration;
    private EUMConfiguration eumConfiguration;

    protected ConfigurationRequest(AgentLogger logger)
    {
        this.logger = logger;
    }

    public void setControllerConfig(IConfigurationChannel controllerConfig)
    {
        this.controllerConfig = controllerConfig;
    }

    public IConfigurationChannel getControllerConfig()
    {
        return controllerConfig;
    }

    /** The file the controller's address is read from: {@code dir/name}, which must exist if required. */
    public void setControllerFile(File dir, String name, boolean required) throws IOException
    {
        File f = dir == null ? new File(name) : new File(dir, name);
        if (required && !f.isFile())
            throw new IOException("No controller file " + f);
        controllerFile = f;
    }

    public void setProxyConfig(String host, String port, String user, String password)
    {
        proxyConfig = new String[] {host, port, user, password};
    }

    public void setApplicationName(String applicationName)
    {
        this.applicationName = applicationName;
    }

    public void setAccountName(String accountName)
    {
        this.accountName = accountName;
    }

    public void setAccountKey(String accountKey)
    {
        this.accountKey = accountKey;
    }

    public void setNodeName(String nodeName)
    {
        this.nodeName = nodeName;
    }

    public void setTierName(String tierName)
    {
        this.tierName = tierName;
    }

    public void setApplicationConfiguration(ApplicationConfiguration applicationConfiguration)
    {
        this.applicationConfiguration = applicationConfiguration;
    }

    public ApplicationConfiguration getApplicationConfiguration()
    {
        return applicationConfiguration;
    }

    public void setEumConfiguration(EUMConfiguration eumConfiguration)
    {
        this.eumConfiguration = eumConfiguration;
    }

    public EUMConfiguration getEumConfiguration()
    {
        return eumConfiguration;
    }

    /** The HTTP client the request goes through. */
    public abstract HttpClientSpec createHttpClient();

    /** The status of the request's exchange. */
    public abstract ResponseStatus createSpi();

    @Override
    public String toString()
    {
        return applicationName + "/" + tierName + "/" + nodeName + " account " + accountName;
    }
}
