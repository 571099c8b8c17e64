package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionName;
import com.fenvetra.ee.agent.util.AgentFlags;
import org.apache.log4j.Logger;

/**
 * Caches data fetched from the backend web services object.
 */
public class CachedCallDetails extends AbstractTransactionName
{
    private static final Logger logger;

    private ServiceInfoAccessor delegate;

    private String systemName;

    private String hostName;

    private String endpoint;

    private String serviceName;

    private String operation;

    private boolean operationFetched;

    private String version;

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

    static
    {
        logger = Logger.getLogger(decode(prepare("")));
    }

    public CachedCallDetails()
    {
    }

    @Deprecated
    public CachedCallDetails(ServiceInfoAccessor delegate)
    {
        this.delegate = delegate;
        if (logger.isDebugEnabled() && delegate != null)
        {
            logger.debug(messages[0] + delegate.getClass().getName());
        }
    }

    public CachedCallDetails setDelegate(ServiceInfoAccessor delegate)
    {
        this.delegate = delegate;
        if (logger.isDebugEnabled() && delegate != null)
        {
            logger.debug(messages[0] + delegate.getClass().getName());
        }
        return this;
    }

    @Override
    public void reset()
    {
        delegate = null;
        systemName = null;
        hostName = null;
        endpoint = null;
        serviceName = null;
        version = null;
        operation = null;
        operationFetched = false;
    }

    public String getSystemName()
    {
        if (systemName == null)
        {
            systemName = delegate.getSystemName();
        }
        return systemName;
    }

    public String getHostName()
    {
        if (hostName == null)
        {
            hostName = delegate.getHostName();
        }
        return hostName;
    }

    public String getEndpoint()
    {
        if (endpoint == null)
        {
            endpoint = delegate.getEndpoint();
        }
        return endpoint;
    }

    public String getServiceName()
    {
        if (serviceName == null)
        {
            try
            {
                serviceName = delegate.getServiceName();
            }
            catch (Exception e)
            {
                if (logger.isDebugEnabled())
                {
                    logger.debug(messages[1], e);
                }
            }
        }
        return serviceName;
    }

    public String getVersion()
    {
        if (version == null)
        {
            version = delegate.getVersion();
        }
        return version;
    }

    public String getOperation()
    {
        if (operationFetched == false)
        {
            operationFetched = true;
            operation = fetchOperation(false);
        }
        return operation;
    }

    private String fetchOperation(boolean logFailure)
    {
        String result;
        try
        {
            result = delegate.getOperation();
        }
        catch (UnsupportedOperationException ex)
        {
            if (logger.isDebugEnabled() && logFailure)
            {
                logger.debug(messages[7] + delegate.toString(), ex);
            }
            result = null;
        }
        if (logger.isDebugEnabled())
        {
            logger.debug(messages[6] + result);
        }
        return result;
    }

    @Override
    public String toString()
    {
        int counter = AgentFlags.counter;
        StringBuilder sb = new StringBuilder();
        sb.append(messages[2]);
        sb.append(messages[3]).append(getSystemName()).append('\'');
        sb.append(messages[4]).append(getEndpoint()).append('\'');
        sb.append(messages[5]).append(fetchOperation(false)).append('\'');
        sb.append(']');
        String result = sb.toString();
        if (AgentFlags.mode != 0)
        {
            counter++;
            AgentFlags.counter = counter;
        }
        return result;
    }

    // Strings are stored XOR-obfuscated and decoded at class initialization.
    private static char[] prepare(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x50;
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
                    key = 78;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 80;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
