package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.kernel.spi.AgentContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentService;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InstrumentationConfig;
import java.lang.instrument.Instrumentation;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.apache.log4j.Logger;

/**
 * The base of the services that transform classes through the JVM's {@link Instrumentation}: the agent
 * context (and its instrumentation), whether retransformation is on, and the retransformations pending.
 */
public abstract class AbstractBciService implements AgentService
{
    private static final Logger logger = Logger.getLogger(AbstractBciService.class.getName());

    private AgentContext agentContext;
    private volatile boolean enabled = true;
    private volatile boolean retransformEnabled;
    private final Map<String, String> properties = new LinkedHashMap<String, String>();
    private final InstrumentationConfig instrumentationConfig = new InstrumentationConfig();

    /** The retransformations asked for and not yet done: done together by {@link #flush()}. */
    protected class PendingRetransforms
    {
        private final List<RetransformRequest> requests = new ArrayList<RetransformRequest>();

        public synchronized void add(RetransformCallback callback, Class<?>[] classes)
        {
            for (Class<?> c : classes)
            {
                requests.add(new RetransformRequest(c, callback));
            }
        }

        public void flush()
        {
            List<RetransformRequest> batch;
            synchronized (this)
            {
                batch = new ArrayList<RetransformRequest>(requests);
                requests.clear();
            }
            if (batch.isEmpty())
            {
                return;
            }
            Class<?>[] classes = new Class<?>[batch.size()];
            for (int i = 0; i < classes.length; i++)
            {
                classes[i] = batch.get(i).getTargetClass();
            }
            try
            {
                getInstrumentation().retransformClasses(classes);
            }
            catch (Exception e)
            {
                logger.warn("could not retransform pending classes", e);
                return;
            }
            for (RetransformRequest r : batch)
            {
                if (r.getCallback() != null)
                {
                    r.getCallback().onClassRetransformed(r.getTargetClass());
                }
            }
        }
    }

    protected final PendingRetransforms pendingRetransforms = new PendingRetransforms();

    /** The type rules of the service's instrumentation, by index. */
    public InstrumentationConfig getInstrumentationConfig()
    {
        return instrumentationConfig;
    }

    public void setAgentContext(AgentContext agentContext)
    {
        this.agentContext = agentContext;
    }

    public AgentContext getAgentContext()
    {
        return agentContext;
    }

    /** The instrumentation that the start handed the kernel. */
    public Instrumentation getInstrumentation()
    {
        return agentContext.getInstrumentation();
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    protected void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }


    public void setRetransformEnabled(boolean retransformEnabled)
    {
        this.retransformEnabled = retransformEnabled;
    }

    /** The classes of these that the JVM lets be transformed again. */
    protected Class[] filterModifiable(Class[] classes)
    {
        List<Class> modifiable = new ArrayList<Class>();
        Instrumentation inst = getInstrumentation();
        for (Class c : classes)
        {
            if (c != null && inst.isModifiableClass(c))
            {
                modifiable.add(c);
            }
        }
        return modifiable.toArray(new Class[modifiable.size()]);
    }

    /** Records a property of the service's state, and logs it. */
    protected void reportProperty(String name, String value)
    {
        synchronized (properties)
        {
            properties.put(name, value);
        }
        logger.info(name + "=" + value);
    }

}
