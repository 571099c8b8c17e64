package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory;

import com.fenvetra.ee.agent.appagent.services.objectmonitor.ObjectMonitorService;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.config.CacheConfig;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.config.MonitorConfig;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.controller.api.dto.memory.CustomCacheConfiguration;
import com.fenvetra.ee.events.AgentEventData;
import org.apache.log4j.Logger;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

public class MemoryMonitor
{
    private static final Logger log = Logger.getLogger(decode(toChars("")));
    public static AtomicBoolean enabled = new AtomicBoolean(true);
    private MemoryStructureConfigurer collector;
    private EventService eventService;

    // Strings are stored XOR-encoded and decoded on class load
    private static final String[] STRINGS = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };

    public MemoryMonitor(MemoryStructureConfigurer collector, EventService eventService)
    {
        this.collector = collector;
        this.eventService = eventService;
    }

    public void start()
    {
        int flag = AgentFlags.controlFlag;
        log.info(STRINGS[1]);
        enabled.set(false);
        collector.stopMonitor();
        CustomCacheConfiguration[] cacheConfigurations = CacheConfig.getCustomCacheConfigurations();
        collector.applyConfigurations(cacheConfigurations, enabled.get());
        String msg = STRINGS[0];
        log.info(msg);
        sendEvent(msg);
        if (flag != 0)
        {
            AgentFlags.controlCounter++;
        }
    }

    public void stop()
    {
        if (enabled.get())
            return;

        enabled.set(true);
        collector.removeInstrumentation();
        collector.startMonitor();
        ObjectMonitorService.getCollectionsMonitor().resume();
        String msg = STRINGS[2];
        log.info(msg);
        sendEvent(msg);
    }

    public void startIfConfigured()
    {
        if (MonitorConfig.isEnabled())
            start();
    }

    public void shutDown()
    {
        stop();
    }

    private void sendEvent(String msg)
    {
        AgentEventData data = new AgentEventData(
                System.currentTimeMillis(), 
                NotificationSeverity.INFO,
                EventType.MEMORY,
                Collections.<String, String> emptyMap(), msg
        );

        data.setSubType(STRINGS[3]);
        this.eventService.publish(data);
    }

    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x5a;
        }
        return chars;
    }

    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 90;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
