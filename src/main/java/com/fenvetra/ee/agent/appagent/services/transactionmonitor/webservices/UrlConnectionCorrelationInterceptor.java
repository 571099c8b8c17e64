package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpExitCallInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpExitPoint;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpUrlUtils;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallCorrelator;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;

/**
 * Adds a correlation header to outgoing URL connections and resolves the exit call from the connection's URL.
 */
public class UrlConnectionCorrelationInterceptor extends HttpExitPoint {
    private final static String name = decode(prepare(""));

    private static final int interceptorId = FastInterceptorClassRegistry.Id.Oc4JHTTPCorrelationInterceptor.ordinal();

    private static final String headerSetterName = decode(prepare(""));

    public final static String description = decode(prepare(""));

    private static final Logger logger = Logger.getLogger(UrlConnectionCorrelationInterceptor.name);

    private static final String[] messages = new String[]{
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))
    };
    private static final Class[] headerSetterParamTypes;

    private static final Method getUrlMethod;

    private static final Field urlField;

    static
    {
        headerSetterParamTypes = new Class[]{String.class, String.class};

        Method method = null;
        String urlMethodName = decode(prepare(""));
        try
        {
            method = URLConnection.class.getMethod(urlMethodName);
        }
        catch (NoSuchMethodException ex)
        {
            logger.error(decode(prepare("")), ex);
        }
        getUrlMethod = method;

        Field field = null;
        String urlFieldName = decode(prepare(""));
        try
        {
            field = URLConnection.class.getDeclaredField(urlFieldName);
            field.setAccessible(true);
        }
        catch (Exception ex)
        {
            logger.error(decode(prepare("")), ex);
        }
        urlField = field;
    }


    @Override
    protected void onExitCallEnd(
            final Object target, final String className, final String method, final Object[] params, final Throwable t, final Object returnValue,
            TransactionContext2 context,
            final int depthLevel
    )
    {
        String correlation = context != null ? ExitCallCorrelator.correlationForExitPoint(context, getExitPointType(), getExitPointName(), false) : ExitCallCorrelator.emptyCorrelation();
        try
        {
            ReflectionUtil.invokeMethod(target, headerSetterName, headerSetterParamTypes,
                    new String[]{
                            messages[0], correlation
                    });
            if (logger.isDebugEnabled())
            {
                logger.debug(messages[1]);
            }
        }

        catch (ReflectionException2 ex)
        {
            if (!ex.isExpected())
            {
                logger.error(messages[2] + target, ex);
            }
        }
    }

    @Override
    protected HttpExitCallInfo createCall(Object target, String className, String method, Object[] params)
    {
        HttpExitCallInfo info = null;

        info = resolveExitCallFromUrl(target);

        return info;
    }

    @Override
    public int getInterceptorId()
    {
        return interceptorId;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public String getDescription()
    {
        return description;
    }

    private HttpExitCallInfo resolveExitCallFromUrl(Object target)
    {
        if (getUrlMethod == null)
        {
            return null;
        }

        HttpExitCallInfo exitCallInfo = null;
        try
        {
            URL url;
            url = (URL) getUrlMethod.invoke(target);
            if (logger.isDebugEnabled())
            {
                logger.debug(messages[7] + url + messages[3] + messages[5] + messages[4]);
            }
            if (url == null)
            {
                return null;
            }
            exitCallInfo = HttpUrlUtils.fromUrl(url);
        }
        catch (Exception e)
        {
            logger.error(messages[6], e);
        }
        return exitCallInfo;
    }

    // Strings are stored XOR-obfuscated and decoded at class initialization.
    private static char[] prepare(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x5c;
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
                    key = 114;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
