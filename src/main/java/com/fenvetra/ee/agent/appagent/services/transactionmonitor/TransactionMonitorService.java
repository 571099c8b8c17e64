package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.protocol.ConfigProvider;
import com.fenvetra.protocol.DefaultConfigProvider;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.MonitorConfig;

/**
 * Agent service for transaction monitoring; registers the transaction monitor interceptors.
 */
public class TransactionMonitorService extends AbstractAgentService
{
    private DefaultMonitorConfig configuration = new DefaultMonitorConfig();
    private static final String ownName;

    static
    {
        // Decodes an obfuscated string constant.
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 1;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        ownName = new String(chars).intern();
    }

    public TransactionMonitorService()
    {
    }

    @Override
    protected String getName()
    {
        return ownName;
    }

    @Override
    protected ConfigProvider createContext()
    {
        return new DefaultConfigProvider();
    }

    @Override
    public MonitorConfig getConfiguration()
    {
        return configuration;
    }

    @Override
    protected void registerInterceptors()
    {
        interceptorRegistry.register(new TransactionMonitorInterceptors(serviceContext));
    }

    @Override
    public boolean isEnabled()
    {
        return false;
    }
}
