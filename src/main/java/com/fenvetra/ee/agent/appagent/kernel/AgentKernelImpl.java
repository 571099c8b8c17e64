package com.fenvetra.ee.agent.appagent.kernel;

import com.appdynamics.apm.appagent.api.debug.IAgentCommunicator;
import com.fenvetra.ee.agent.appagent.AgentEntryPoint;
import com.fenvetra.ee.agent.appagent.kernel.config.ConfigManagerFactory;
import com.fenvetra.ee.agent.appagent.kernel.config.ConfigStore;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentKernelException;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentLifecycleListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.IAgentKernel;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.StartException;
import com.fenvetra.ee.agent.configuration.ConfigurationException;
import com.fenvetra.ee.agent.configuration.ConfigurationManager;
import com.fenvetra.ee.agent.debug.AgentDebugEventSender;
import com.fenvetra.ee.agent.debug.AgentDebugLogger;
import com.fenvetra.ee.agent.debug.api.AgentCommunicator;
import com.fenvetra.ee.agent.debug.api.AgentDebugger;
import com.fenvetra.ee.agent.resolver.IdentityResolver;
import com.fenvetra.ee.agent.util.LogScrubbingInstaller;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.agent.util.scrub.ScrubFilter;
import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.ConfigLookup;
import com.fenvetra.ee.util.Reflector;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.reflect.ClassUtil;
import org.apache.log4j.Logger;

import java.io.File;
import java.lang.instrument.Instrumentation;
import java.util.Set;

/**
 * Default implementation of IAgentKernel.
 */
public class AgentKernelImpl implements IAgentKernel
{

	public AgentKernelImpl(String installDir,
                           String agentRuntimeDir,
                           String nodeDirName,
                           String agentName,
                           IdentityResolver classResolver,
                           String configSource)
    {
		this.installDir = installDir;
		this.agentRuntimeDir = agentRuntimeDir;
		this.nodeDirName = nodeDirName;
		this.agentName = agentName;
		this.instanceDir = installDir + File.separator + runtimeDirName;
		this.classResolver = classResolver;
        this.configSource = configSource;
	}

	public void start() throws AgentKernelException
    {
        AgentKernel.getInstance().attach(this, agentRuntimeDir);
        log.info(strings[11] + AgentContext.getInstance().getVersion() + strings[14] + TimeUtil.formatTime(Clock.now()) + strings[7]);

        ConfigurationManager.init(agentLogger);

        try {
            configManager = ConfigManagerFactory.create(
                    installDir,
                    agentRuntimeDir,
                    logsDir,
                    agentName,
                    ConfigurationManager.getConfigDir(),
                    classResolver,
                    configSource
            );
        } catch (ConfigurationException e) {
            throw new AgentKernelException(strings[9], e);
        }

        Set<String> scrubs = ConfigStore.getInstance().getScrubRules();
        ScrubFilter scrubFilter = new ScrubFilter(scrubs, agentLogger);
        LogScrubbingInstaller.install(agentLogger, scrubFilter);

        logStartupBanner();

		initReflector();

        initAgentDebugger();

		lifeCycleManager = new ServiceKernel(this, reflector, instanceDir,
				configManager.getServiceBootstapInfo());

		if (log.isDebugEnabled())
		{
			log.debug(strings[10]);
		}

		try
		{
			if (log.isDebugEnabled())
				log.debug(strings[13] + configManager.getServiceBootstapInfo().getServices() + "");
			lifeCycleManager.startServices(configManager.getServiceBootstapInfo().getServices());
			configManager.initialize(lifeCycleManager);
			lifeCycleManager.notifyServicesStarted();
			AgentKernel.getInstance().started();
		}
		catch (StartException ex)
		{
			throw new AgentKernelException(strings[8], ex);
		}

		if (log.isDebugEnabled())
		{
			log.debug(strings[12]);
		}
	}

    /**
     * Stops the services and the config manager; called once by the shutdown hook.
     */
    public void shutdown()
    {
        AgentKernel.getInstance().stopping();
        if (lifeCycleManager != null)
        {
            lifeCycleManager.stop();
        }
        if (configManager != null)
        {
            configManager.shutdown();
        }
        AgentKernel.getInstance().stopped();
    }

    /**
     * Initializes the Agent Debugger.
     */
    private void initAgentDebugger()
    {
        // check if the agent is running in debug mode
        try
        {
            String debuggerClass = ConfigLookup.get(strings[6]);
            if (debuggerClass != null)
            {
                // create an agent debug event sender
                AgentDebugEventSender.initLogger(new AgentDebugLogger());

                // create the agent debugger
                Class<?> agentDbgClass = ReflectionUtil.loadClass(debuggerClass, true, getClass());
                agentDebugger = (AgentDebugger) ReflectionUtil.newInstance(agentDbgClass);

                // init the agent debugger
                agentDebugger.init(this);
                log.info(strings[3]);
            }
            else
            {
                log.info(strings[5]);
            }
        }
        catch(Throwable ex)
        {
            log.error(strings[4], ex);
        }
    }

    /**
     * Set the in-line agent communicator object.
     *
     * @param acom	the in-line agent communicator object
     */
    public void setInlineAgentCommunicator(IAgentCommunicator acom)
    {
        inlineAgentCommunicator = acom;
    }

	private void logStartupBanner()
	{
        if (debugMode)
        {
            log.info(strings[1]);
            System.out.println(strings[1]);
        }
        else
        {
            log.info(strings[0]);
            System.out.println(strings[0]);
        }
	}

	public void setInstrumentation(Instrumentation inst)
	{
		this.instrumentation = inst;
		AgentEntryPoint.reTransformSupported = inst != null && inst.isRetransformClassesSupported();
	}

	public Instrumentation getInstrumentation()
	{
		return instrumentation;
	}

	public AgentLifecycleListener getLifeCycleManager()
	{
		return lifeCycleManager;
	}

	public IConfigManager getConfigManager()
	{
		return configManager;
	}

	public String getInstallDir()
	{
		return installDir;
	}

	public String getLogsDir()
    {
        return logsDir;
    }

    public void setLogsDir(String logsDir)
    {
        this.logsDir = logsDir;
    }

    public String getAgentRuntimeDir()
    {
        return agentRuntimeDir;
    }

    public String getNodeDirName()
    {
        return nodeDirName;
    }

    public void setNodeDirName(String nodeDirName)
    {
        this.nodeDirName = nodeDirName;
    }

    public IAgentCommunicator getInlineAgentCommunicator()
    {
        if(inlineAgentCommunicator == null) {
            log.info(strings[2]);
            inlineAgentCommunicator = (IAgentCommunicator) ClassUtil.newInstance(ClassUtil.toClass(AgentKernelImpl.class), AgentCommunicator.class);
        }
        return inlineAgentCommunicator;
    }

    public String getAgentName()
    {
        return this.agentName;
    }

    public void setAgentArgs(String agentArgs)
    {
        // not used by Java agent
    }

    private void initReflector()
	{
		reflector = new Reflector(ClassUtil.toClass(this), agentLogger);
	}

	public static final String runtimeDirName;
	public static final boolean debugMode;
    private Instrumentation instrumentation;
	private String installDir;
	private String logsDir;
	private String agentName;
	private String instanceDir;
	private String agentRuntimeDir;
    private String nodeDirName;
	private String configSource;
	private IConfigManager configManager;
	private ServiceKernel lifeCycleManager;
	private Reflector reflector;
    private AgentDebugger agentDebugger = null;
    private IAgentCommunicator inlineAgentCommunicator = null;
    private final IdentityResolver classResolver;

	private static final Logger log;
	private static final AgentLogger agentLogger;

    private static final String[] strings;

    private static char[] decode(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 4;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i<len; i++) {
            chars[i] ^= (i % 5 == 0) ? 89 : (i % 5 == 1) ? 45 : (i % 5 == 2) ? 11 : (i % 5 == 3) ? 108 : 4;
        }
        return new String(chars).intern();
    }

    static
    {
		runtimeDirName = decode(decode(""));
        strings = new String[]{
        /* 0 */ decode(decode("")),
        /* 1 */ decode(decode("")),
        /* 2 */ decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode(""))
    };

		log = Logger.getLogger(decode(decode("")));
        agentLogger = new LoggerAdapter(log);
        debugMode = ClassUtil.getClassName(AgentKernelImpl.class).equals(decode(decode("")));
	}
}
