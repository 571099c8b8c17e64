package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServicePropertyListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatch;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchPointPojo;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

public class TransactionMonitorService implements ServicePropertyListener
{
    public static final String servletBaseClass =
        decodeString(toCharBuffer(""));

    public static final String servletClassName =
        decodeString(toCharBuffer(""));
    public static final String hookMethodName =
        decodeString(toCharBuffer(""));

    public static final String defaultSetting =
    	decodeString(toCharBuffer(""));

    private static final String[] messages = {
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")), // 1
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")), // 3
        decodeString(toCharBuffer(""))
    };

    private static final Logger logger =
        Logger.getLogger(decodeString(toCharBuffer("")));

    private BciEngineContext instrumentationHost;


    private ConfigData configStore;

    public TransactionMonitorService()
    {
        InterceptorClassRegistryBoot.
            bindClass(ServletInterceptor2.class.getName(),
                      ServletInterceptor2.class);
    }

    public void registerInstrumentation()
    {

        logger.info(messages[4]);

        ClassMatch matchTarget =
            new ClassMatch(servletBaseClass,
                           new String[]{servletClassName});

        InstrumentationSession bciSession =
            new InstrumentationSession(logger, instrumentationHost);
        bciSession.begin();

        InterceptorSpec methodTarget1 =
            new InterceptorSpec(hookMethodName, matchTarget);
        InterceptorBinding filterInterceptor =
            new InterceptorBinding(methodTarget1, ServletInterceptor2.class);
        bciSession.addBinding(filterInterceptor);

        ClassMatchPointPojo matchTarget2 =
            new ClassMatchPointPojo(hookMethodName, matchTarget);
        InterceptorBinding serviceInterceptor =
            new InterceptorBinding(matchTarget2, ServletInterceptor2.class);

        bciSession.addBinding(serviceInterceptor);

        try
        {
            bciSession.commit();
        }
        catch (BciException bciEx)
        {
            bciEx.log(logger, messages[3]);
        }
    }

    public void initialize(ConfigData configStore, IConfigManager configManager)
    {
        this.configStore = configStore;

        // listen to agent property setting changes
        String[] watchedProps = new String[]{messages[0]};
        configManager.
            registerConfigPropertyChangeListener(messages[2], watchedProps,
                                                 this);

        // apply startup setting
        applyConfiguredSetting(defaultSetting);
    }

    public void setInstrumentationHost(BciEngineContext instrumentationHost)
    {
        this.instrumentationHost = instrumentationHost;
    }

    public void servicePropertyChanged(String servicePropertyKey,
                                       String propertyName, String propertyValue)
    {
        if(propertyName.equals(messages[0]))
        {
            String newSetting = defaultSetting;
            if(StringUtil.isNotEmpty(propertyValue))
            {
                newSetting = propertyValue;
                if(AgentFlags.loopSwitch)
                {
                    newSetting = defaultSetting;
                }
            }
            applyConfiguredSetting(newSetting);
        }
    }
    private void applyConfiguredSetting(String newSetting)
    {
        logger.info(messages[1] + newSetting);
        configStore.getProperties().put(messages[0], newSetting);
    }

    private static char[] toCharBuffer(String str) {
    	
    	char[] chars = str.toCharArray();
        
        if( chars.length == 1 ) {
        	chars[0] = (char) (chars[0] ^ '0');
        }
        return chars;
    }
    private static String decodeString(char[] chars) {
        
        for(int i=0,len=chars.length;i<len;i++) {
        	int mask = 0;
        	switch( i % 5 ) {
        		case 0: mask = 24; break;
        		case 1: mask = 15; break;
        		case 2: mask = 33; break;
        		case 3: mask = 22; break;
        		default: mask = 48; break;
        	}
        	chars[i] = (char) ( chars[i] ^ mask );
        }
        
        return new String(chars).intern();
    }
}
