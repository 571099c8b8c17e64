package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.config.ConfigStore;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of the component interceptor classes the kernel binds by class: the classes named,
 * comma-separated, by the component-interceptors setting of the agent's settings.
 */
public class StrutsActionEntryInterceptor
{
    public static final String CLASSES_SETTING = "component-interceptors";

    private static final Logger log = Logger.getLogger(StrutsActionEntryInterceptor.class);

    public List<Class> getInterceptorClasses()
    {
        List<Class> classes = new ArrayList<Class>();
        String names = ConfigStore.getInstance().getSetting(CLASSES_SETTING);
        if (names == null)
        {
            return classes;
        }
        for (String name : names.split(","))
        {
            if (name.trim().length() == 0)
            {
                continue;
            }
            try
            {
                classes.add(Class.forName(name.trim(), false, StrutsActionEntryInterceptor.class.getClassLoader()));
            }
            catch (ClassNotFoundException e)
            {
                log.warn("no interceptor class " + name.trim());
            }
        }
        return classes;
    }
}
