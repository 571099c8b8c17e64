package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.config.xml.AgentConfiguration;
import com.fenvetra.ee.agent.commonservices.SkewHandler;
import org.apache.log4j.Logger;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The configuration channel's clock skew task: each run reads the controller's clock (the Date of
 * its HTTP answer) and keeps the difference to the local clock.
 */
public class TransactionContext extends SkewHandler implements Runnable
{
    private static final Logger log = Logger.getLogger(TransactionContext.class);

    private volatile AgentConfiguration channel;
    private volatile boolean completed;
    private volatile long duration;

    public void setChannel(AgentConfiguration channel)
    {
        this.channel = channel;
    }

    public void run()
    {
        AgentConfiguration c = channel;
        if (c == null || c.getControllerHost() == null)
        {
            return;
        }
        try
        {
            long sent = System.currentTimeMillis();
            HttpURLConnection conn = (HttpURLConnection) new URL("http", c.getControllerHost(),
                    c.getControllerPort(), "/").openConnection();
            conn.setRequestMethod("HEAD");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.getResponseCode();
            long controllerTime = conn.getDate();
            long received = System.currentTimeMillis();
            conn.disconnect();
            if (controllerTime > 0)
            {
                setSkew(controllerTime - (sent + received) / 2);
            }
            duration = received - sent;
            completed = true;
        }
        catch (Exception e)
        {
            log.debug("clock skew not measured: " + e);
        }
    }

    /** Whether a reading of the controller's clock completed. */
    public boolean isCompleted()
    {
        return completed;
    }

    /** The timing of the last reading: its round trip is {@link #getDuration()}. */
    public TransactionContext getTiming()
    {
        return this;
    }

    /** The round trip of the last reading of the controller's clock, in milliseconds. */
    public long getDuration()
    {
        return duration;
    }
}
