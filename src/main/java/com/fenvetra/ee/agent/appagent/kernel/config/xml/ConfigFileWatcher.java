package com.fenvetra.ee.agent.appagent.kernel.config.xml;

import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;
import com.fenvetra.ee.agent.appagent.kernel.AgentKernel;
import com.fenvetra.ee.agent.appagent.kernel.config.AnnotationEventRegistry;
import com.fenvetra.ee.agent.appagent.kernel.config.ConfigStore;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServicePropertyListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigProvider;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfigData;
import com.fenvetra.ee.agent.appagent.kernel.ConfigChangeListener;
import com.fenvetra.ee.agent.util.PropertyMaps;
import com.fenvetra.ee.agent.util.scrub.ScrubRuleParser;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import com.fenvetra.ee.rest.controller.request.NodeProperties;
import com.fenvetra.ee.util.XmlUtil;
import com.fenvetra.ee.util.XmlPrinter;
import com.fenvetra.ee.util.collections.CollectionUtil2;
import com.fenvetra.ee.util.collections.MatchListUtil;
import com.fenvetra.ee.util.javaspecific.ConcurrentMap2;
import com.fenvetra.ee.util.javaspecific.ObjectIterator;
import com.fenvetra.ee.util.string.StringUtil;
import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.rest.controller.request.RestRequest;
import org.apache.log4j.Logger;
import org.apache.log4j.helpers.FileWatchdog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigFileWatcher extends FileWatchdog implements ConfigChangeListener
{
    static Logger logger;
    /**
     * Property listeners per service, keyed by property name.
     */
    private final ConcurrentMap2<String, Map<String, ServicePropertyListener>> listenersByName = new ConcurrentMap2<String, Map<String, ServicePropertyListener>>();
    private final ConcurrentMap2<String, ConfigProvider> configProviders = new ConcurrentMap2<String, ConfigProvider>();
    private final ConcurrentMap2<String, Map<String, String>> serviceConfigs = new ConcurrentMap2<String, Map<String, String>>();
    private final ConcurrentMap2<String, Map<String, String>> defaultConfigs = new ConcurrentMap2<String, Map<String, String>>();
    ConfigChangeHandler changeHandler;
    private boolean enabled;
    private boolean ready = false;
    private boolean loaded = false;
    private long lastTimestamp = 0;

    private AnnotationEventRegistry eventRegistry = new AnnotationEventRegistry();
    private Map<String, String> currentSettings;

    public static final String enabledKey;

    /**
     * @param agentConfigPath the file to monitor
     */
    public ConfigFileWatcher(String agentConfigPath, ConfigChangeHandler handler)
    {
        super(agentConfigPath);
        setName(strings[48]);
        changeHandler = handler;
        ready = true;
        doOnChange();
    }


    String getFileName()
    {
        return filename;
    }

    private Document loadDocument() throws IOException, SAXException, ParserConfigurationException
    {
        return AgentKernel.getInstance().isEnabled() ? XmlUtil.parse(ConfigFileLocator.locate()) : XmlUtil.parse(new File(filename));
    }

    /**
     * This method is invoked when the file is changed.
     */
    protected void doOnChange()
    {
        if (!ready)
        {
            return;
        }
        if (logger.isDebugEnabled())
        {
            logger.debug(strings[39] + TimeUtil.format(Clock.now()));
        }
        try
        {
            Document xml = loadDocument();
            Element root = xml.getDocumentElement();
            if (logger.isTraceEnabled())
            {
                logger.trace(strings[38] + XmlPrinter.print(root));
            }
            Element aE = XmlUtil.getChildElement(root, strings[21]);
            if (aE != null)
            {
                Map<String, String> aSettings = XmlUtil.getChildAttributes(aE, strings[1]);
                ConfigStore.getInstance().updateSettings(aSettings);
                enabled = ConfigStore.getInstance().getBooleanSetting(enabledKey, false);
                logger.info(strings[41] + enabled);
            }

            // Load scrub rules before the service configurations.
            try
            {
                Set<String> rules = ScrubRuleParser.parse(root);
                ConfigStore.getInstance().setScrubRules(rules);
                logger.info(strings[42] + rules.size() + strings[37]);
            }
            catch (IllegalArgumentException e)
            {
                logger.warn(strings[36], e);
            }

            // notify any services whose data has been updated.
            notifyProviders(xml);
            // handle any new/changed service property listeners.
            applyServiceConfigs(xml);
        }
        catch (Throwable t)
        {
            logger.warn(strings[40], t);
        }
    }

    private Map<String, String> readDefaults(final Element aE)
    {
        for (Element e : XmlUtil.getChildElements(aE, strings[1]))
        {
            String key = e.getAttribute(strings[0]);
            Map<String, String> m = XmlUtil.getAttributes(e);
            Map<String, String> defs = defaultConfigs.get(key);
            if (defs == null)
            {
                defaultConfigs.put(key, m);
            }
            else
            {
                defs.putAll(m);
            }
        }
        return XmlUtil.getChildAttributes(aE, strings[1]);
    }

    /**
     * Collect all the service names mentioned in the xml document, each with the properties it gives.
     */
    Map<String, Map<String, String>> collectServices(final Document xml)
    {
        Map<String, Map<String, String>> unique = new HashMap<String, Map<String, String>>();
        Element root = xml.getDocumentElement();
        Element ae = XmlUtil.getChildElement(root, strings[20]);
        for (Element sE : XmlUtil.getChildElements(ae, strings[23]))
        {
            String aserviceName = XmlUtil.getAttributes(sE).get(strings[0]);
            if (Boolean.valueOf(XmlUtil.getAttributes(sE).get(strings[24])))
            {
                Element aE = XmlUtil.getChildElement(sE, strings[21]);
                if (aE != null)
                {
                    Map<String, String> defaults = readDefaults(aE);
                    if (!defaults.isEmpty())
                    {
                        if (serviceConfigs.get(aserviceName) == null)
                        {
                            Map<String, String> m = new HashMap<String, String>();
                            m.putAll(defaults);
                            serviceConfigs.put(aserviceName, m);
                        }
                        unique.put(aserviceName, defaults);
                    }
                }
            }
        }

        for (Element sGE : XmlUtil.getChildElements(root, strings[22]))
        {
            String sGName = XmlUtil.getAttributes(sGE).get(strings[23]);
            if (!StringUtil.isEmpty(sGName))
            {
                Map<String, String> defaults = readDefaults(sGE);
                if (defaults.isEmpty())
                {
                    continue;
                }
                if (!loaded)
                {
                    Map<String, String> sgConfigs = getServiceConfig(sGName);
                    sgConfigs.putAll(defaults);
                    serviceConfigs.put(sGName, sgConfigs);
                }
                Map<String, String> sgNew = unique.containsKey(sGName) ? unique.get(sGName) : new HashMap<String, String>();
                sgNew.putAll(defaults);
                unique.put(sGName, sgNew);
            }
        }
        return unique;
    }

    /**
     * Go through the new config, collect configs for each service, ensure they
     * have a service listener and apply any changes through the listener.
     */
    private void applyServiceConfigs(final Document toSet)
    {
        if (loaded)
        {
            if (!enabled)
            {
                logger.info(strings[5]);
                lastTimestamp = 0;
                return;
            }
            logger.info(strings[7]);
            logger.info(strings[3]);
            Map<String, Map<String, String>> services = collectServices(toSet);
            for (String svcName : services.keySet())
            {
                Map<String, String> data = services.get(svcName);
                if (logger.isDebugEnabled())
                {
                    logger.debug(strings[10] + data + strings[8] + svcName);
                }
                removeStale(svcName, data);
                applyChanges(svcName, data);
            }
            logger.info(strings[9]);
            return;
        }
        Map<String, Map<String, String>> services = collectServices(toSet);
        if (logger.isDebugEnabled())
        {
            for (String s : services.keySet())
            {
                logger.debug(strings[4] + serviceConfigs.get(s));
            }
        }
        if (logger.isInfoEnabled())
        {
            ObjectIterator it = serviceConfigs.keyIterator();
            while (it.hasNext())
            {
                final String key = (String) it.next();
                logger.info(strings[6] + key + strings[2] + serviceConfigs.get(key));
            }
        }
        loaded = true;
    }

    /**
     * Get configuration data for a particular service
     */
    public Map<String, String> getServiceConfig(String archaicServiceName)
    {
        Map<String, String> data = serviceConfigs.get(archaicServiceName);
        if (data == null)
        {
            data = new HashMap<String, String>();
        }
        return data;
    }

    /**
     * Utility method to register a bundle of config data as a service config provider
     */
    public void registerProvider(String archaicServiceName, ConfigProvider provider)
    {
        configProviders.put(archaicServiceName, provider);
    }

    /**
     * Register a service config listener.
     */
    public void registerListener(String serviceName, String key,
                                 ServicePropertyListener config)
    {
        changeHandler.recordChange(serviceName, key);
        Map<String, ServicePropertyListener> listenerMap = listenersByName.get(serviceName);
        if (listenerMap == null)
        {
            listenerMap = new HashMap<String, ServicePropertyListener>();
            if (logger.isTraceEnabled())
            {
                logger.trace(strings[25] + key + strings[8] + serviceName +
                        strings[26] + config);
            }
            listenerMap.put(key, config);
            listenersByName.put(serviceName, listenerMap);
        }
        else
        {
            if (logger.isTraceEnabled())
            {
                logger.trace(strings[25] + key + strings[8] + serviceName +
                        strings[26] + config);
            }
            listenerMap.put(key, config);
        }
    }


    private void notifyProviders(final Document toSet)
    {
        if (logger.isDebugEnabled())
        {
            logger.debug(strings[44]);
        }
        Element root = toSet.getDocumentElement();

        Element ae = XmlUtil.getChildElement(root, strings[20]);
        for (Element sE : XmlUtil.getChildElements(ae, strings[23]))
        {
            String aserviceName = XmlUtil.getAttributes(sE).get(strings[0]);
            if (Boolean.valueOf(XmlUtil.getAttributes(sE).get(strings[24])))
            {
                Element aE = XmlUtil.getChildElement(sE, strings[45]);
                if (aE != null)
                {
                    if (logger.isDebugEnabled())
                    {
                        logger.debug(strings[46] + aserviceName);
                    }
                    notifyProvider(aserviceName, aE);
                }
            }
        }
    }


    public void registerHandler(Object handler)
    {
        eventRegistry.registerHandlers(handler);
    }

    public String getSetting(String key)
    {
        return currentSettings != null ? currentSettings.get(key) : null;

    }

    private void notifyProvider(String serviceName, Element config)
    {
        ConfigProvider bundle = configProviders.get(serviceName);
        if (bundle != null)
        {
            ServiceConfigData data = new ServiceConfigData(config);
            bundle.onConfigData(data);
        }
        else
        {
            if (logger.isDebugEnabled())
            {
                logger.debug(strings[43] + serviceName);
            }
        }
    }


    public void applySettings(Map<String, String> newSettings)
    {
        logger.info(strings[31]);
        if (enabled)
        {
            logger.info(strings[30]);
            return;
        }
        PropertyMaps.normalize(newSettings);
        Map<String, Map<String, String>> aggregateConfigsByService = new HashMap<String, Map<String, String>>();
        Map<String, String> kernelSettings = new HashMap<String, String>();
        Map<String, String> deferredDefaults = new HashMap<String, String>();
        for (String key : newSettings.keySet())
        {
            final String archaicServiceName = changeHandler.getServiceName(key);
            if (StringUtil.isEmpty(archaicServiceName))
            {
                // dispatch to a registered event handler for this key, if any
                if (eventRegistry.dispatchEvent(key, newSettings.get(key)))
                {
                    continue;
                }
                else
                {
                    logger.info(strings[34] + key + strings[29]);
                }
                continue;
            }
            String eVal;
            final Map<String, String> defs = defaultConfigs.get(key);
            if (defs == null || StringUtil.isTrue(defs.get(strings[33]), true))
            {
                eVal = newSettings.get(key);
            }
            else
            {
                eVal = getServiceConfig(archaicServiceName).get(key);
                deferredDefaults.put(key, eVal);
                logger.info(strings[27] + key + strings[16] + eVal);
            }
            if (archaicServiceName.equals(strings[32]))
            {
                kernelSettings.put(key, eVal);
                continue;
            }

            Map<String, String> aggregateConfig = aggregateConfigsByService.get(archaicServiceName);
            if (aggregateConfig == null)
            {

                aggregateConfig = new HashMap<String, String>();
                aggregateConfigsByService.put(archaicServiceName, aggregateConfig);
            }
            aggregateConfig.put(key, eVal);
        }
        newSettings.putAll(deferredDefaults);
        if (kernelSettings.size() > 0)
        {
            ConfigStore.getInstance().updateSettings(kernelSettings);
        }
        currentSettings = CollectionUtil2.copyOf(newSettings);

        logger.info(strings[28]);
        for (String archaicServiceName : aggregateConfigsByService.keySet())
        {
            Map<String, String> newConfig = aggregateConfigsByService.get(archaicServiceName);
            removeStale(archaicServiceName, newConfig);
            applyChanges(archaicServiceName, newConfig);
        }
        logger.info(strings[35]);
    }

    /**
     * <p> Apply any changes via the service config listener interfaces.
     */
    private void applyChanges(String serviceName, Map<String, String> serviceConfig)
    {

        Map<String, String> currServiceConfig = serviceConfigs.get(serviceName);
        Map<String, ServicePropertyListener> currListenerMap = listenersByName.get(serviceName);
        if (currListenerMap != null)
        {
            for (String key : serviceConfig.keySet())
            {
                try
                {
                    if (currListenerMap.containsKey(key))
                    {
                        if (applyChange(serviceName, currServiceConfig, serviceConfig, key, currListenerMap.get(key)))
                        {
                            // pick up the map stored for this service by the first-time apply
                            currServiceConfig = serviceConfigs.get(serviceName);
                            continue;
                        }
                        String config = serviceConfig.get(key);
                        if (logger.isDebugEnabled())
                        {
                            logger.debug(strings[15] + currServiceConfig.get(key) + "" + config);
                        }
                        if (!MatchListUtil.areEqual(currServiceConfig.get(key), config))
                        {
                            // notify listener
                            logger.debug(strings[11] + serviceName + strings[14] + key + strings[13] + config);
                            currListenerMap.get(key).servicePropertyChanged(serviceName, key, config);
                            eventRegistry.dispatchEvent(key, config);
                            // set in currently active config
                            currServiceConfig.put(key, config);
                        }
                    }
                }
                catch (Exception e)
                {
                    logger.error(strings[12] + key, e);
                }
            }
        }
    }

    /**
     * Apply a new service property
     *
     * @return true if this operation should skip any default handling, false otherwise
     */
    private boolean applyChange(String serviceName, final Map<String, String> serviceConfig, final Map<String, String> aggregate, final String key,
                                final ServicePropertyListener listener)
    {
        if (serviceConfig != null && !serviceConfig.isEmpty())
        {
            // already handled this value
            if (serviceConfig.containsKey(key))
            {
                return false;
            }
        }
        final String setting = aggregate.get(key);
        logger.debug(strings[47] + serviceName + strings[14] + key + strings[13] + setting);
        listener.servicePropertyChanged(serviceName, key, setting);
        eventRegistry.dispatchEvent(key, setting);
        Map<String, String> newConfig = serviceConfig;
        if (newConfig == null)
        {
            newConfig = new HashMap<String, String>();
        }
        newConfig.put(key, setting);
        serviceConfigs.put(serviceName, newConfig);
        return true;
    }


    /**
     * <p> Remove the keys of this service that do not appear in the new configuration and notify their listeners
     */
    private boolean removeStale(String serviceName, Map<String, String> serviceConfig)
    {
        // get the possibly stale data
        Map<String, String> currServiceConfig = serviceConfigs.get(serviceName);
        if (currServiceConfig == null)
        {
            return false;
        }
        // get the listeners for each key
        Map<String, ServicePropertyListener> currListenerMap = listenersByName.get(serviceName);
        if (currListenerMap != null)
        {
            // notify all listeners we have data for that are no longer present
            final Iterator<String> iterator = currServiceConfig.keySet().iterator();
            final List<String> toRemove = new ArrayList<String>();
            while (iterator.hasNext())
            {
                final String cfgkey = iterator.next();
                if (currListenerMap.containsKey(cfgkey) && currServiceConfig.containsKey(cfgkey))
                {
                    if (!serviceConfig.containsKey(cfgkey))
                    {
                        logger.debug(strings[49] + serviceName + strings[14] + cfgkey);
                        toRemove.add(cfgkey);
                        currListenerMap.get(cfgkey).servicePropertyChanged(serviceName, cfgkey, "");
                        eventRegistry.dispatchEvent(cfgkey, "");
                    }
                }
            }
            for (final String rKey : toRemove)
            {
                currServiceConfig.remove(rKey);
            }
        }
        return false;
    }

    public void fillNodeProperties(RestRequest request)
    {
        NodeProperties properties;
        if (request.isReset())
        {
            properties = new NodeProperties(-1L, null);
        }
        else
        {
            properties = new NodeProperties(lastTimestamp, null);
        }
        request.setNodeProperties(properties);
    }

    public void readNodeProperties(RestRequest request)
    {
        NodeProperties nodeProperties = request.getNodeProperties();
        if (nodeProperties == null)
        {
            return;
        }
        lastTimestamp = nodeProperties.getTimestamp();
        Map<String, String> settings = NameValuePair.convertNameValuePairsToMap(nodeProperties.getNameValuePairs());
        if (logger.isDebugEnabled())
        {
            logger.debug(strings[17] + lastTimestamp);
            logger.debug(strings[18]);
            for (String key : settings.keySet())
            {
                logger.debug(strings[19] + key + strings[16] + settings.get(key));
            }
        }
        applySettings(settings);
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 5;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 39 : i % 5 == 1 ? 38 : i % 5 == 2 ? 86 : i % 5 == 3 ? 117 : i % 5 == 4 ? 5 : 55));
        }
        return new String(chars).intern();
    }

    private static final String[] strings = new String[50];

    static {
        strings[48] = xorDecode(toXorChars(""));
        strings[47] = xorDecode(toXorChars(""));
        strings[46] = xorDecode(toXorChars(""));
        strings[45] = xorDecode(toXorChars(""));
        strings[44] = xorDecode(toXorChars(""));
        strings[43] = xorDecode(toXorChars(""));
        strings[42] = xorDecode(toXorChars(""));
        strings[41] = xorDecode(toXorChars(""));
        strings[40] = xorDecode(toXorChars(""));
        strings[39] = xorDecode(toXorChars(""));
        strings[38] = xorDecode(toXorChars(""));
        strings[37] = xorDecode(toXorChars(""));
        strings[36] = xorDecode(toXorChars(""));
        strings[35] = xorDecode(toXorChars(""));
        strings[34] = xorDecode(toXorChars(""));
        strings[33] = xorDecode(toXorChars(""));
        strings[32] = xorDecode(toXorChars(""));
        strings[31] = xorDecode(toXorChars(""));
        strings[30] = xorDecode(toXorChars(""));
        strings[29] = xorDecode(toXorChars(""));
        strings[28] = xorDecode(toXorChars(""));
        strings[27] = xorDecode(toXorChars(""));
        strings[26] = xorDecode(toXorChars(""));
        strings[25] = xorDecode(toXorChars(""));
        strings[24] = xorDecode(toXorChars(""));
        strings[23] = xorDecode(toXorChars(""));
        strings[22] = xorDecode(toXorChars(""));
        strings[21] = xorDecode(toXorChars(""));
        strings[20] = xorDecode(toXorChars(""));
        strings[19] = xorDecode(toXorChars(""));
        strings[18] = xorDecode(toXorChars(""));
        strings[17] = xorDecode(toXorChars(""));
        strings[16] = xorDecode(toXorChars(""));
        strings[15] = xorDecode(toXorChars(""));
        strings[14] = xorDecode(toXorChars(""));
        strings[13] = xorDecode(toXorChars(""));
        strings[12] = xorDecode(toXorChars(""));
        strings[11] = xorDecode(toXorChars(""));
        strings[10] = xorDecode(toXorChars(""));
        strings[9] = xorDecode(toXorChars(""));
        strings[8] = xorDecode(toXorChars(""));
        strings[7] = xorDecode(toXorChars(""));
        strings[6] = xorDecode(toXorChars(""));
        strings[5] = xorDecode(toXorChars(""));
        strings[4] = xorDecode(toXorChars(""));
        strings[3] = xorDecode(toXorChars(""));
        strings[2] = xorDecode(toXorChars(""));
        strings[1] = xorDecode(toXorChars(""));
        strings[0] = xorDecode(toXorChars(""));
        logger = Logger.getLogger(xorDecode(toXorChars("")));
        enabledKey = xorDecode(toXorChars(""));
    }



}
