package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.kernel.spi.ServicePropertyListener;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ProcessSnapshotData;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestSegmentData;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.Task;
import com.fenvetra.ee.util.spi.TaskScheduler;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

public class SnapshotController implements ServicePropertyListener
{
    public static final long SNAPSHOT_PERIOD_MS = 10 * 1000L;

    private static final Logger logger;
    static {
        logger = Logger.getLogger(decodeString(decodeChars("")));
    }
    private static final long HEARTBEAT_PERIOD_MS = 60 * 1000L;

    private final SnapshotSampler sampler;
    private final SnapshotDispatcher snapshotTracker;

    private Task samplerTask;
    private Task processTask;
    private Task cleanupTask;

    private static final String[] decodedStrings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public SnapshotController(TaskScheduler taskScheduler, SnapshotDispatcher snapshotTracker2, SnapshotSampler sampler)
    {
        this.snapshotTracker = snapshotTracker2;
        this.sampler = sampler;

        samplerTask = taskScheduler.scheduleTask(sampler, 2 * SNAPSHOT_PERIOD_MS, SNAPSHOT_PERIOD_MS, AgentTimeUnit.MILLISECONDS);
        processTask = taskScheduler.scheduleTask(snapshotTracker2, SnapshotService.maxSnapshotSize, SnapshotService.maxSnapshotSize, AgentTimeUnit.MILLISECONDS);
        cleanupTask = taskScheduler.scheduleTask(snapshotTracker2.getCleanupTask(), HEARTBEAT_PERIOD_MS, HEARTBEAT_PERIOD_MS, AgentTimeUnit.MILLISECONDS);

        logger.info(decodedStrings[8] + SnapshotService.maxSnapshotSize + "");
    }

    public void startSampling()
    {
        sampler.start();
    }

    public void stopSampling()
    {
        sampler.stop();
        snapshotTracker.clearQueues();
    }

    public void applyConfig(SnapshotCollector policy)
    {
        sampler.applyConfig(policy);
    }


    public void onRequestSegment(RequestSegmentData segment)
    {
        try
        {
            if(sampler.isSampling())
                snapshotTracker.enqueueSegment(segment);
        }
        catch (Throwable t)
        {
            logger.error(decodedStrings[6], t);
        }
    }

    public void onProcessSnapshot(ProcessSnapshotData snapshot)
    {
        try
        {
            snapshotTracker.enqueueProcess(snapshot);
        }
        catch (Throwable t)
        {
            logger.error(decodedStrings[7], t);
        }
    }

    public int getCount()
    {
        return snapshotTracker.getSegmentCount();
    }

    public boolean isLimitReached()
    {
        return snapshotTracker.isBacklogFull();
    }

    public boolean isActive()
    {
        return snapshotTracker.isBacklogFull();


    }

    public void servicePropertyChanged(String serviceName, String propertyName,
                                       String propertyValue)
    {
        logger.info(decodedStrings[2] + propertyName + decodedStrings[0] + propertyValue);

        if (propertyName.equals(decodedStrings[1]))
        {
            snapshotTracker.setAccepting(StringUtil.toBoolean(propertyValue, true));
        }
    }

    public void runSnapshotCycle()
    {
        logger.info(decodedStrings[3]);

        boolean fr = samplerTask.cancel(2000);
        fr = fr && processTask.cancel(2000);

        if (fr)
        {
            logger.info(decodedStrings[5]);
            sampler.run();
            snapshotTracker.run();
            if (AgentFlags.controlLevel == 0)
            {
                return;
            }
        }
        logger.warn(decodedStrings[4]);
    }


    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x60;
        return chars;
    }

    private static String decodeString(char[] chars) {
        int charsLength = chars.length;
        char[] charsCopy = chars;
        for (int i = 0; i < charsLength; i++) {
            char charToDecode = charsCopy[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 96;
                    break;
            }
            charsCopy[i] = (char) (charToDecode ^ key);
        }
        return new String(charsCopy).intern();
    }
}
