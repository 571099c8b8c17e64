package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.config.xml.AgentConfiguration;
import com.fenvetra.ee.agent.appagent.kernel.config.xml.ConfigFileLocator;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.kernel.spi.IKernel;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDiscoveryService;
import com.fenvetra.ee.agent.AgentInstance;
import com.fenvetra.ee.agent.configuration.ConfigurationManager;
import com.fenvetra.ee.agent.resolver.IdentityListener;
import com.fenvetra.ee.agent.resolver.ResolverResult;
import com.fenvetra.ee.controller.api.dto.AccountProfile;

/**
 * The running kernel as the services see it: its folders and version, where it is in its life
 * (booting, started, stopping, shut down) and the agent's mode switches. The switches are the JVM's
 * system properties agent.&lt;name&gt; (agent.disabled, agent.dev-mode, ...).
 */
public class AgentKernel
{
    private static final int BOOTING = 0;
    private static final int STARTED = 1;
    private static final int STOPPING = 2;
    private static final int SHUTDOWN = 3;

    private static final AgentKernel instance = new AgentKernel();

    private static volatile IKernel kernel;
    private static volatile String runtimeDir;
    private static volatile int state = BOOTING;

    public static AgentKernel getInstance()
    {
        return instance;
    }

    /** The kernel's settings. */
    public static KernelSettings getConfig()
    {
        return KernelSettings.getInstance();
    }

    /** Called by the kernel when it starts. */
    void attach(IKernel kernelImpl, String agentRuntimeDir)
    {
        kernel = kernelImpl;
        runtimeDir = agentRuntimeDir;
        state = BOOTING;
    }

    IKernel kernel()
    {
        return kernel;
    }

    void started()
    {
        state = STARTED;
    }

    void stopping()
    {
        state = STOPPING;
    }

    void stopped()
    {
        state = SHUTDOWN;
    }

    private static boolean flag(String name)
    {
        return Boolean.getBoolean("agent." + name);
    }

    public boolean isBooting()
    {
        return state == BOOTING;
    }

    public boolean isInitialized()
    {
        return state == STARTED;
    }

    public boolean isStarted()
    {
        return state == STARTED;
    }

    public boolean isStopping()
    {
        return state >= STOPPING;
    }

    public boolean isShuttingDown()
    {
        return state >= STOPPING;
    }

    public boolean isShutdown()
    {
        return state == SHUTDOWN;
    }

    public boolean isDisabled()
    {
        return flag("disabled");
    }

    public boolean isEnabled()
    {
        return state == STARTED && !isDisabled();
    }

    public boolean isDevMode()
    {
        return flag("dev-mode");
    }

    public boolean isDevelopmentMode()
    {
        return isDevMode();
    }

    public boolean isDebugEnabled()
    {
        return flag("debug");
    }

    public boolean isQuietMode()
    {
        return flag("quiet");
    }

    public boolean isRestricted()
    {
        return flag("restricted");
    }

    public boolean isEmbedded()
    {
        return flag("embedded");
    }

    public boolean isStandalone()
    {
        return flag("standalone");
    }

    public boolean isConfigLoggingOnly()
    {
        return flag("config-logging-only");
    }

    public boolean isHostNameSuppressed()
    {
        return flag("suppress-host-name");
    }

    public boolean isMainClassLookupDisabled()
    {
        return flag("no-main-class-lookup");
    }

    public boolean isSchedulingDisabled()
    {
        return flag("no-scheduling");
    }

    public boolean isFileOutputDisabled()
    {
        return flag("no-file-output");
    }

    public boolean isBootRegistryEnabled()
    {
        return !flag("no-boot-registry");
    }

    public boolean isExitCallMapEnabled()
    {
        return flag("exit-call-map");
    }

    /** True when the agent was started with a settings file of its own. */
    public boolean useAlternateConfig()
    {
        return ConfigFileLocator.getAlternateConfig() != null;
    }

    public String getVersion()
    {
        return AgentContext.getInstance().getVersion();
    }

    public String getAgentInstallDirectory()
    {
        IKernel k = kernel;
        return k == null ? null : k.getInstallDir();
    }

    public String getAgentRuntimeDirectory()
    {
        return runtimeDir;
    }

    public String getRuntimeDir()
    {
        return getAgentRuntimeDirectory();
    }

    /** The tier (component) the controller knows this node by. */
    public String getTierName()
    {
        IKernel k = kernel;
        if (k == null || k.getConfigManager() == null)
        {
            return null;
        }
        IConfigurationChannel channel = k.getConfigManager().getIConfigChannel();
        return channel == null ? null : channel.getComponentName();
    }

    public TransactionDiscoveryService getDiscoveryService()
    {
        KernelContext context = KernelContext.getKernelContext();
        return context == null ? null : context.getDiscoveryService();
    }

    /** The node's identity as the configuration resolved it, or null before. */
    public IdentityListener getNodeConfig()
    {
        ResolverResult result = AgentInstance.getInstance().getResolverResult();
        return result == null ? null : result.getIdentity();
    }

    /** Asks for the configuration to be read again now. */
    public void requestRefresh()
    {
        ConfigurationManager.getInstance().refresh();
    }

    /** The channel the agent reads the controller's settings through, once the kernel runs. */
    public IConfigurationChannel getControllerConfig()
    {
        IKernel k = kernel;
        return k == null || k.getConfigManager() == null ? null : k.getConfigManager().getIConfigChannel();
    }

    /** The account profile the controller sent at registration. */
    public AccountProfile getAccountProfile()
    {
        return AgentConfiguration.getAccountProfile();
    }

    /** The running transaction kernel (the name some callers use). */
    public static AgentKernelBase b()
    {
        return AgentContext.getInstance().transactionKernel();
    }
}
