package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory;

import com.fenvetra.ee.agent.appagent.services.objectmonitor.CollectionListener;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.ObjectMonitorService;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections.CollectionEntry;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections.CollectionScanner;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections.CollectionSettings;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections.CollectionTracker;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections.EventCollector;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections.MemoryMonitorController;
import com.fenvetra.ee.agent.configuration.ConfigurationManager;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.BoundedQueue;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.events.AgentEventData;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Collections;

public class MemoryCollectorManager
{
    private static final Logger log = Logger.getLogger(decode(toChars("")));
    private ObjectCollector collector;
    private CollectionTracker pool;
    private CollectionScanner collections;
    private EventCollector events;
    private final CollectionListener monitor;
    private int maxEntries;
    private int maxBytes;
    private volatile boolean running = false;
    private final ArrayList<ArrayList<CollectionEntry>> pendingBatches = new BoundedQueue(
            500, MemoryCollectorManager.STRINGS[18],
            MemoryCollectorManager.STRINGS[17]);

    // Strings are stored XOR-encoded and decoded on class load
    private static final String[] STRINGS = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };

    public MemoryCollectorManager(CollectionListener monitor)
    {
        this.monitor = monitor;
    }

    public synchronized void addBatch(ArrayList<CollectionEntry> batch)
    {
        this.pendingBatches.add(batch);
    }

    public synchronized void drainBatches(ArrayList<ArrayList<CollectionEntry>> out)
    {
        out.addAll(this.pendingBatches);
        this.pendingBatches.clear();
    }

    public ObjectCollector getCollector()
    {
        return this.collector;
    }

    public boolean isCollectionDone()
    {
        return (this.collections == null) || (this.collections.isFinished());
    }

    public int getMaxEntries()
    {
        return maxEntries;
    }

    public int getMaxBytes()
    {
        return maxBytes;
    }

    public boolean isRunning()
    {
        return running;
    }

    public void setRunning(boolean running)
    {
        this.running = running;
    }

    public void start(int maxEntries, int maxBytes, boolean samplingEnabled)
    {
        running = true;
        
        StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[8]).append(maxEntries).append(STRINGS[6]).append(maxBytes).append(STRINGS[7])
                .append(MemoryMonitorController.sampleLimit).append(STRINGS[9])
                .append(MemoryMonitorController.maxSizeBytes).append("");
        
        String msg = sb.toString();
        log.info(msg);
        sendEvent(msg);

        setLimits(maxEntries, maxBytes);
        createPool();
        createCollector(samplingEnabled);
        createCollections();
        createEvents();
    }

    public void stop()
    {
        try
        {
            setRunning(false);
            stopCollector();
            stopPool();
            stopCollections();
            stopEvents();
        }
        catch (Throwable e)
        {
            // failures while stopping are ignored
        }
    }

    public boolean isReady()
    {
        return (!running) || ((isCollectorIdle()) && (isCollectionsIdle()) && (isEventsIdle()));
    }

    public void reportStatus()
    {
    	StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[1]).append(MemoryObjectMonitor.defaultObjectLimit).append(STRINGS[2]);
        String msg = sb.toString();

        this.collector.stop(msg);
        this.collections.stop(msg);
        this.pool.clear();
        this.events.stop(msg);
    }

    private boolean isCollectorIdle()
    {
        return (this.collector == null) || (this.collector.isFinished());
    }

    private boolean isCollectionsIdle()
    {
        return (this.collections == null) || (this.collections.isFinished());
    }

    private boolean isEventsIdle()
    {
        return (this.events == null) || (this.events.isFinished());
    }

    private void stopPool()
    {
        if (this.pool != null)
        {
            this.pool.clear();
        }
    }

    private void stopCollector()
    {
        if (this.collector != null)
        {
            this.collector.stop(null);
        }
    }

    private void stopCollections()
    {
        if (this.collections != null)
        {
            this.collections.stop(null);
        }
    }

    private void stopEvents()
    {
        if (this.events != null)
        {
            this.events.stop(null);
        }
    }

    private void setLimits(int maxEntries, int maxBytes)
    {
        if (maxEntries > CollectionSettings.maxObjectCount)
        {
            this.maxEntries = CollectionSettings.maxObjectCount;
            log.warn(STRINGS[14] + maxEntries + STRINGS[13] + CollectionSettings.maxObjectCount + STRINGS[16]
                    + STRINGS[15] + CollectionSettings.maxObjectCount + STRINGS[12]);
            this.maxBytes = maxBytes;
            if (!AgentFlags.controlEnabled)
            {
                return;
            }
        }
        this.maxEntries = maxEntries;
        this.maxBytes = maxBytes;
    }

    private void createPool()
    {
        this.pool = new CollectionTracker(30, 60, this.maxEntries, this.maxBytes,
                ConfigurationManager.getAgentConfiguration(), Logger.getLogger(STRINGS[5]));
        log.info(STRINGS[4]);
    }

    private void createCollector(boolean samplingEnabled)
    {
        this.collector = new ObjectCollector(Logger.getLogger(STRINGS[0]), this, this.pool);
        this.collector.start(samplingEnabled);
    }

    private void createCollections()
    {
        this.collections = new CollectionScanner(this.pool,
                Logger.getLogger(STRINGS[10]), this);
        this.collections.start();
    }

    private void createEvents()
    {
        this.events = new EventCollector(Logger.getLogger(STRINGS[11]), this);
        this.events.start(this.maxBytes);
    }

    public void reset()
    {
        if (!isCollectorIdle())
        {
            stopCollector();
        }
        if (!isCollectionsIdle())
        {
            stopCollections();
        }
        stopPool();
        this.monitor.collectionStopped();
    }

    public void sendEvent(String msg)
    {
        AgentEventData event = new AgentEventData(
                System.currentTimeMillis(), 
                NotificationSeverity.INFO,
                EventType.MEMORY,
                Collections.<String, String> emptyMap(), 
                msg);
        event.setSubType(STRINGS[3]);
        ObjectMonitorService.getEventService().publish(event);
    }

    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x60;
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
                    key = 8;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
