package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchPoint;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The base of the registrars that hook web service frameworks into the BCI engine: they bind the
 * servlets that serve web service requests as web service entry points.
 */
public abstract class InstrumentationBootstrapBase
{
    private static final Set<String> servletClasses = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    protected final BciEngineContext engineContext;

    protected InstrumentationBootstrapBase(BciEngineContext engineContext)
    {
        this.engineContext = engineContext;
    }

    protected abstract Logger getLogger();

    /** Whether the class is a servlet that serves web service requests. */
    public static boolean isServletPath(String className)
    {
        return className != null && servletClasses.contains(className);
    }

    /** Records servlet classes that serve web service requests. */
    protected void registerServletPaths(String... classNames)
    {
        for (String className : classNames)
        {
            if (className != null)
            {
                servletClasses.add(className);
            }
        }
    }

    /** Binds the web service entry interceptor to a servlet's method. */
    protected void addServletEntryPoint(String className, String methodName)
    {
        registerServletPaths(className);
        InstrumentationSession session = new InstrumentationSession(getLogger(), engineContext);
        try
        {
            session.begin();
            session.addBinding(new InterceptorBinding(new ClassMatchPoint(className, new StringMatch(StringMatchType.EQUALS, methodName)),
                                                      ServletEntryInterceptor.class));
            session.commit();
        }
        catch (BciException e)
        {
            e.log(getLogger(), getClass().getSimpleName());
        }
    }
}
