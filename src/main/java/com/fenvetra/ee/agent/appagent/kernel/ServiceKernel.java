package com.fenvetra.ee.agent.appagent.kernel;

import com.appdynamics.apm.appagent.api.IEndUserMonitoringDelegate;
import com.appdynamics.apm.appagent.api.IMetricAndEventReporter;
import com.fenvetra.ee.agent.appagent.kernel.config.ConfigStore;
import com.fenvetra.ee.agent.appagent.kernel.config.FeatureRestrictor;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentLifecycleListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentService;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigService;
import com.fenvetra.ee.agent.appagent.kernel.spi.EventService;
import com.fenvetra.ee.agent.appagent.kernel.config.xml.AgentConfiguration;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.kernel.spi.InterceptorService;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceBootstrapProvider;
import com.fenvetra.ee.agent.appagent.kernel.spi.StartException;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfigEntry;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.jmxservice.JmxService;
import com.fenvetra.ee.agent.appagent.services.jmxservice.JmxOperationService;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.ObjectMonitorHandler;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotManagerApi;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDiscoveryService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Callback;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.EUMDelegate;
import com.fenvetra.ee.agent.commonservices.ServiceContext;
import com.fenvetra.ee.agent.commonservices.TransientOperationService;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.agent.util.ReporterSettings;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.util.AgentClassLoader;
import com.fenvetra.ee.util.ExceptionUtil;
import com.fenvetra.ee.util.collections.CollectionUtil2;
import com.fenvetra.ee.controller.api.constants.TransientOperationConstants;
import org.apache.log4j.Logger;

import java.io.File;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * The main kernel implementation which manages the lifecycle of the application agent services.
 */
public class ServiceKernel extends Observable implements AgentLifecycleListener
{

    private static Logger log;
    public static final String subDirectory;
    private String installDir;
    private ClassLoader parentLoader;
    private AgentContextImpl instrumenter;
    private Map<String, AgentService> startedServices;
    private Map<String, ClassLoader> serviceLoaders;
    private Map<String, AgentService> pendingServices;
    private AgentClassLoader classLoader;
    private ServiceBootstrapProvider serviceDescriptors;
    private AgentContext2 configService;
    private EventService eventContext;
    private IMetricAndEventReporter metricReporter;
    private ReporterSettings reporterSettings;
    private AgentKernelImpl agentRuntime;
    private static KernelContext kernelContext;
    private MetricRegistrationSender metricSender;
    private TransientEventReporter transientEventReporter;
    private IEndUserMonitoringDelegate endUserMonitoring;
    private static List<Callback> shutdownTasks;
    private static final String[] messages;

    static
    {
        String[] decoded = new String[18];
        subDirectory = decode(prepare(""));
        decoded[0] = decode(prepare(""));
        decoded[1] = decode(prepare(""));
        decoded[2] = decode(prepare(""));
        decoded[3] = decode(prepare(""));
        decoded[4] = decode(prepare(""));
        decoded[5] = decode(prepare(""));
        decoded[6] = decode(prepare(""));
        decoded[7] = decode(prepare(""));
        decoded[8] = decode(prepare(""));
        decoded[9] = decode(prepare(""));
        decoded[10] = decode(prepare(""));
        decoded[11] = decode(prepare(""));
        decoded[12] = decode(prepare(""));
        decoded[13] = decode(prepare(""));
        decoded[14] = decode(prepare(""));
        decoded[15] = decode(prepare(""));
        decoded[16] = decode(prepare(""));
        decoded[17] = decode(prepare(""));
        messages = decoded;
        log = Logger.getLogger(decode(prepare("")));
    }

    public ServiceKernel(AgentKernelImpl agentRuntime, ClassLoader parent, String installDir, ServiceBootstrapProvider serviceDescriptors)
    {
        this.agentRuntime = agentRuntime;
        this.parentLoader = parent;
        this.installDir = installDir + File.separator + subDirectory;
        this.serviceDescriptors = serviceDescriptors;
        startedServices = new LinkedHashMap<String, AgentService>();
        serviceLoaders = new HashMap<String, ClassLoader>();
        shutdownTasks = CollectionUtil2.newList();
        initClassLoader();
        initComponents();
    }

    private void initClassLoader()
    {
        this.classLoader = new AgentClassLoader(parentLoader, new LoggerAdapter(log));
    }

    private void initComponents()
    {
        ServiceRegistry bootstrapImpl = new ServiceRegistry(startedServices);
        this.instrumenter = new AgentContextImpl(bootstrapImpl, agentRuntime.getInstrumentation(), agentRuntime);
        eventContext = new EventServiceImpl(agentRuntime.getConfigManager().getIConfigChannel());
        configService = new AgentContext2Impl(agentRuntime.getConfigManager(), eventContext.getEventChannel());
        instrumenter.setMetricService(configService);
        metricReporter = new MetricEventReporter(configService, eventContext);
        endUserMonitoring = new EUMDelegate();
        instrumenter.setEventService(eventContext);

        ConfigStore cs = ConfigStore.getInstance();
        FeatureRestrictor fr = FeatureRestrictor.getInstance();
        ConfigStore.getInstance().registerListener(messages[4], fr);

        reporterSettings = new ReporterSettings(eventContext.getEventChannel(), instrumenter.getScheduler() , cs.getBooleanSetting(messages[5], false));
        cs.registerListener(messages[5], reporterSettings);


        TransactionDiscoveryService discoveryService = new TransactionDiscoveryService();
        kernelContext = new KernelContext(instrumenter, instrumenter.getScheduler(), configService.getMetricChannel().getRegistry(), discoveryService);

        IConfigurationChannel channel = agentRuntime.getConfigManager().getIConfigChannel();
        metricSender = new MetricRegistrationSender(channel, new LoggerAdapter(log), 0, null, KernelServices.getInstance().getEventService());
        ((AgentConfiguration) channel).registerRegistrationCompleteListener(metricSender);
        metricSender.start(configService.getMetricChannel().getRegistry(), instrumenter.getScheduler());
        Map<TransientOperationConstants.SESSION_TYPE, TransientOperationService> operationServices =
                new EnumMap<TransientOperationConstants.SESSION_TYPE, TransientOperationService>(TransientOperationConstants.SESSION_TYPE.class);
        operationServices.put(TransientOperationConstants.SESSION_TYPE.JMX, new JmxOperationService(instrumenter.getScheduler()));
        operationServices.put(TransientOperationConstants.SESSION_TYPE.BT_DISCOVERY, discoveryService);
        transientEventReporter = new TransientEventReporter(new LoggerAdapter(log), new ServiceContext(channel.getSkewHandler()), operationServices,
                channel, instrumenter.getScheduler());
    }

    public static KernelContext getKernelContext()
    {
        return kernelContext;
    }

    public void stopServices()
    {
        AgentService  be = instrumenter.getService(BciEngineContext.class);
        if (be != null)
        {
            be.hotDisable();
        }
        AgentService tm = instrumenter.getService(TransactionMonitor.class);
        if (tm != null)
        {
            tm.hotDisable();
        }
        AgentService sr = instrumenter.getService(SnapshotManagerApi.class);
        if (sr != null)
        {
            sr.hotDisable();
        }
        AgentService jmxservice = instrumenter.getService(JmxService.class);
        if (jmxservice != null)
        {
            jmxservice.hotDisable();
        }


        // disable event and metric reporting
        eventContext.getEventChannel().disable();
        configService.getMetricChannel().disable();
        configService.disable();

        AgentService omc = instrumenter.getService(ObjectMonitorHandler.class);
        if (null != omc)
        {
            omc.hotDisable();
        }

        AgentService i8ctx = instrumenter.getService(InterceptorService.class);
        if (null != i8ctx)
        {
            i8ctx.hotDisable();
        }

        // notify observers that services are now disabled
        notifyStateChanged(false);
    }

    public void restartServices()
    {
        // re-enable event and metric reporting
        configService.getMetricChannel().enable();
        configService.enable();
        eventContext.getEventChannel().enable();


        AgentService jmxservice = instrumenter.getService(JmxService.class);
        if (jmxservice != null)
        {
            jmxservice.hotEnable();
        }
        AgentService sr = instrumenter.getService(SnapshotManagerApi.class);
        if (sr != null)
        {
            sr.hotEnable();
        }
        AgentService tm = instrumenter.getService(TransactionMonitor.class);
        if (tm != null)
        {
            tm.hotEnable();
        }
        AgentService be = instrumenter.getService(BciEngineContext.class);
        if (be != null)
        {
            be.hotEnable();
        }
        AgentService omc = instrumenter.getService(ObjectMonitorHandler.class);
        if (null != omc)
        {
            omc.hotEnable();
        }
        AgentService i8ctx = instrumenter.getService(InterceptorService.class);
        if (null != i8ctx)
        {
            i8ctx.hotEnable();
        }

        // notify observers that services are now enabled
        notifyStateChanged(true);
    }

    public Map<String, AgentService> getServices()
    {
        return startedServices;
    }

    public Map<String, AgentService> getPendingServices() {
        return pendingServices;
    }

    public ClassLoader getServiceLoader(String serviceId) {
        return serviceLoaders.get(serviceId);
    }

    public void startServices(Collection<String> serviceIds) throws StartException
    {
        boolean asd=AgentFlags.singlePass;

        Set<String> pendingServices = new HashSet<String>();
        pendingServices.addAll(serviceIds);

        Set<String> startedServiceIds = new HashSet<String>();
        while (!pendingServices.isEmpty()||asd)
        {
            for (String serviceId : pendingServices)
            {
                ServiceConfigEntry service = serviceDescriptors.getServiceDescriptor(serviceId);

                // check to see if the service is able to be started
                if (service.getConfig().getClassName()==null)
                {
                    log.warn(messages[15] + serviceId + messages[16]);
                    startedServiceIds.add(serviceId);
                    if(!asd){continue;}
                }

                // if the service doesn't have any dependencies then start it now
                Set<String> deps = service.getDependencies();
                Set<String> softDeps = service.getSoftDependencies();
                if (deps.isEmpty() && softDeps.isEmpty())
                {
                    // no dependencies, so start right now
                    log.info(messages[17] + serviceId);
                    startService(serviceId, service);
                    log.info(messages[14] + serviceId);

                    // add to list of services started in this pass, and remove these services from the
                    // pending list once we're done with them
                    startedServiceIds.add(serviceId);
                    if(!asd){continue;}
                }

                checkDependencies(serviceId, service);
                if (areDependenciesSatisfied(deps, softDeps))
                {
                    // we have satisfied dependencies now so start
                    log.info(messages[17] + serviceId);
                    startService(serviceId, service);
                    log.info(messages[14] + serviceId);

                    // add to list of services started in this pass, and remove these services from the
                    // pending list once we're done with them
                    startedServiceIds.add(serviceId);
                }

            if(asd){break;}
            }

            // a pass that starts nothing leaves services whose dependencies are never started
            if (!asd && startedServiceIds.isEmpty())
            {
                throw new StartException(String.valueOf(pendingServices));
            }

            // remove all the started services from the set and repeat
            // if services were added to the started list in the last processing sequence,
            // as we *may* have satisfied dependencies and now be able to start more.
            for (String serviceId : startedServiceIds)
            {
                pendingServices.remove(serviceId);
            if(asd){break;}
            }
            startedServiceIds.clear();
            if(asd)
            {

                return;
            }
        }
    }


    public void startService(String serviceId, ServiceConfigEntry service) throws StartException
    {
        try
        {
            String impl = service.getConfig().getClassName();
            // Load service classes with configured loader (jar files specified in service config)
            Class c = loadServiceClass(
                    serviceId,
                    impl,
                    service.getConfig().getSharedClassPath(),
                    service.getConfig().getClassPath());

            if (c==null)
            {
                throw new StartException(messages[2] + serviceId + messages[0] + impl);
            }

            AgentService o = (AgentService) ReflectionUtil.newInstance(c);
            o.setServiceContext(instrumenter);
            o.configure(service.getConfig());
            o.start();
            startedServices.put(serviceId, o);
        }
        catch (Throwable t)
        {
            log.warn(messages[3] + serviceId, t);
            throw new StartException(messages[1] + serviceId + ExceptionUtil.describe(t));
        }
    }

    private Class loadServiceClass(String svcId, String rawName, String jarUrl, String dependees)
    {

        Class c = null;
        try
        {
            // load up any additional jars into the class loader
			if (jarUrl != null) {
                classLoader.addClassPath(jarUrl, false, installDir, true);
            }

            // load the class using the configured service loader
            AgentClassLoader svcClassLoader = new AgentClassLoader(classLoader, new LoggerAdapter(log));
            // add the service's own jars to its loader
			if (dependees != null) {
            	svcClassLoader.addClassPath(dependees, false, installDir, true);
            }
            serviceLoaders.put(svcId, svcClassLoader);
        	c = svcClassLoader.loadClass(rawName);
        }
        catch (Exception e)
        {
            log.warn(messages[6] + rawName,e);
        }

        return c;
    }

    private void checkDependencies(String sreviceId, ServiceConfigEntry service) throws StartException
    {
        Set<String> deps = service.getDependencies();
        boolean asd=AgentFlags.singlePass;
        for (String depId : deps)
        {
            if (serviceDescriptors.getDisabledServiceIds().contains(depId))
            {
                throw new StartException(messages[13] + sreviceId + messages[9] + depId + messages[11]);
            }
            else if (!serviceDescriptors.getServiceIds().contains(depId))
            {
                throw new StartException(messages[13] + sreviceId + messages[9] + depId + messages[10]);
            }

            // ensure the dependent libraries aren't dependent on us
            ServiceConfigEntry dep = serviceDescriptors.getServiceDescriptor(depId);
            Set<String> sdep = dep.getDependencies();
            if (sdep.contains(sreviceId))
            {
                throw new StartException(messages[13] + sreviceId + messages[8] + depId + messages[12]);

            }
            if(asd){break;}
        }
    }

    private boolean areDependenciesSatisfied(Set<String> deps, Set<String> softDeps)
    {
        boolean asd=AgentFlags.singlePass;
        Set<String> startedServices = CollectionUtil2.keySet(this.startedServices);
        if (!startedServices.containsAll(deps))
        {
            return false;
        }

        // now make sure soft depends are either started or disabled
        if (softDeps != null)
        {
            for (String dep : softDeps)
            {
                if (!startedServices.contains(dep) && !serviceDescriptors.getDisabledServiceIds().contains(dep))
                {
                    return false;
                }
            if(asd){break;}
            }
        }

        return true;
    }

    /** Stops the started services, the last started first. */
    public void stop()
    {
        List<AgentService> services = new java.util.ArrayList<AgentService>(startedServices.values());
        java.util.Collections.reverse(services);
        for (AgentService service : services)
        {
            try
            {
                service.stop();
            }
            catch (Throwable t)
            {
                log.error(service.getName(), t);
            }
        }
        startedServices.clear();
    }

    public void notifyServicesStarted()
    {
        boolean asd=AgentFlags.singlePass;
        for (AgentService service : startedServices.values())
        {
            if (log.isDebugEnabled())
            {
                log.debug(messages[7] + service);
            }
            service.allServicesStarted();
            if(asd){break;}
        }
    }

    public EventService getEventContext()
    {
        return eventContext;
    }

    /** The sender that registers the node's metrics with the controller and uploads their values. */
    public MetricRegistrationSender getMetricSender()
    {
        return metricSender;
    }

    /** The reporter that fetches the controller's transient operations, hands them to their services and sends their results. */
    public TransientEventReporter getTransientEventReporter()
    {
        return transientEventReporter;
    }

    public ConfigService getMetricService()
    {
        return configService;
    }

    public KernelServices getKernelServices()
    {
        return KernelServices.getInstance();
    }

    public KernelServices getCommonServices()
    {
        return KernelServices.getInstance();
    }

    public Object getAgentContext()
    {
        return configService;
    }

    public ConfigService getConfigService()
    {
        return configService;
    }

    public IMetricAndEventReporter getMetricReporter()
    {
        return metricReporter;
    }

    public IEndUserMonitoringDelegate getEndUserMonitoring()
    {
        return endUserMonitoring;
    }

    public void rejectServiceUpdate(String restId)
    {
        throw new UnsupportedOperationException();
    }

    public void rejectReload()
    {
        throw new UnsupportedOperationException();
    }

    public void addStateObserver(Observer obs)
    {
        addObserver(obs);
    }

    public void removeStateObserver(Observer obs)
    {
        deleteObserver(obs);
    }

    public static void registerShutdownTask(Callback callback)
    {
        shutdownTasks.add(callback);
    }

    public static void runShutdownTasks()
    {
        boolean asd=AgentFlags.singlePass;
        for (int i=0;i<shutdownTasks.size();i++)
        {
            Callback callback = shutdownTasks.get(i);
            callback.execute();
            if(asd){break;}
        }
    }

    private void notifyStateChanged(boolean enabled)
    {
        setChanged();
        notifyObservers(Boolean.valueOf(enabled));
    }

    public AgentContext getInstrumenter()
    {
        return instrumenter;
    }

    private static char[] prepare(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x2a;
        }
        return chars;
    }

    // unmask an obfuscated string
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
