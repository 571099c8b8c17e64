package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;

import java.io.OutputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Injects the EUM script header into the output of a page when a method an injection rule names
 * begins (the output is the invoked object: a writer, a stream or a JSP writer).
 */
public class EumInjectHeaderBeginInterceptor extends AbstractBciInterceptor
{
    private static final EUMDelegate delegate = new EUMDelegate();

    public int getInterceptorId()
    {
        return FastInterceptorClassRegistry.Id.EUMJspServiceMarker.ordinal();
    }

    public String getName()
    {
        return getClass().getSimpleName();
    }

    public Object onMethodBeginTracked(Object invokedObject, String className, String methodName, Object[] args, int ordinal)
    {
        injectHeader(invokedObject);
        return null;
    }

    public void onMethodEndTracked(Object invokedObject, Object returnValue, String className, String methodName,
                                   Object[] args, Throwable thrown, Object state, int ordinal)
    {
    }

    /** Writes the header to the output, once per request, when the request's EUM state wants it. */
    static void injectHeader(Object output)
    {
        if (output != null && delegate.doInjectHeader())
        {
            write(output, delegate.getHeader());
            TransactionMonitorService3.getInstance().getEumRequestState().markHeaderInjected();
        }
    }

    /** Writes the footer to the output, once per request, after the header was written. */
    static void injectFooter(Object output)
    {
        if (output != null && delegate.doInjectFooter())
        {
            write(output, delegate.getFooter());
            TransactionMonitorService3.getInstance().getEumRequestState().markFooterInjected();
        }
    }

    static void write(Object output, String text)
    {
        if (text == null || text.length() == 0)
        {
            return;
        }
        try
        {
            if (output instanceof Writer)
            {
                ((Writer) output).write(text);
            }
            else if (output instanceof OutputStream)
            {
                ((OutputStream) output).write(text.getBytes(StandardCharsets.UTF_8));
            }
            else if (output instanceof Appendable)
            {
                ((Appendable) output).append(text);
            }
            else
            {
                ReflectionUtil.invokeMethod(output, "print", new Class<?>[] { String.class }, new Object[] { text });
            }
        }
        catch (java.io.IOException e)
        {
            // the page's output is closed: nothing is injected
        }
    }
}
