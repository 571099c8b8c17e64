package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.kernel.config.ConfigProperty;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServicePropertyListener;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatch;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

public class WebServiceMonitorService implements ServicePropertyListener
{
    private static final Logger logger;
    private static final String propertyKey;
    static final int defaultSegments = 3;
    public static final String exitClassName;
    public static final String entryMethodName;
    public static final String exitMatchName;
    public static final String firstExitMatchValue;
    public static final String secondExitMatchValue;
    public static final String thirdExitMatchValue;
    public static final String fourthExitMatchValue;
    public static final String secondExitClassName;
    public static final String entryClassName;
    private static final String[] messages;

    private final InstrumentationSession session;

    public WebServiceMonitorService(BciEngineContext bciEngineContext,
                                    SnapshotContext2 snapshotContext)
    {
        boolean flag = AgentFlags.toggle;
        session = new InstrumentationSession(logger, bciEngineContext);

        InterceptorClassRegistryBoot.bindClass(CxfServiceInterceptor.class.getName(),
                CxfServiceInterceptor.class);
        InterceptorClassRegistryBoot.bindClass(WebServicesExitInterceptor.class.getName(),
                WebServicesExitInterceptor.class);
        if (flag)
        {
            AgentFlags.counter++;
        }
    }

    public void registerInterceptors()
    {
        try
        {
            session.begin();
            InterceptorSpec spec = new InterceptorSpec(entryClassName,
                    new StringMatch(StringMatchType.EQUALS, entryMethodName));
            InterceptorBinding binding = new InterceptorBinding(spec, CxfServiceInterceptor.class);
            session.addBinding(binding);
            spec = new InterceptorSpec(exitClassName, createExitMatch());
            binding = new InterceptorBinding(spec, WebServicesExitInterceptor.class);
            session.addBinding(binding);
            spec = new InterceptorSpec(secondExitClassName, createExitMatch());
            binding = new InterceptorBinding(spec, WebServicesExitInterceptor.class);
            session.addBinding(binding);
            session.commit();
        }
        catch (BciException ex)
        {
            ex.log(logger, getClass().getSimpleName() + messages[6]);
        }
    }

    private ClassMatch createExitMatch()
    {
        ClassMatch match = new ClassMatch(exitMatchName, secondExitMatchValue);
        match.add(firstExitMatchValue);
        match.add(secondExitMatchValue);
        match.add(thirdExitMatchValue);
        match.add(fourthExitMatchValue);
        return match;
    }

    @ConfigProperty(name = "first-n-segments-in-cxf-path-name", defaultValue = "3",
            description = "Number of path segments to use in BT naming for CXF")
    public void applyPathSegmentCount(String servicePropertyValue)
    {
        try
        {
            CxfServiceRule.setPathSegmentCount(Integer.parseInt(servicePropertyValue));

            if (logger.isDebugEnabled())
            {
                logger.debug(messages[5] + servicePropertyValue);
            }
        }
        catch (NumberFormatException ex)
        {
            if (logger.isDebugEnabled())
            {
                logger.debug(messages[2] + servicePropertyValue + messages[3] + propertyKey + messages[4]);
            }
            CxfServiceRule.setPathSegmentCount(defaultSegments);
        }
    }

    public void servicePropertyChanged(String serviceName, String propertyName, String propertyValue)
    {
        boolean flag=AgentFlags.toggle;
        logger.debug(messages[0] + propertyName + messages[1] + propertyValue);
        if (propertyName.equals(propertyKey))
        {
            applyPathSegmentCount(propertyValue);
        }
        if(AgentFlags.counter!=0)AgentFlags.toggle=!flag;
    }

    // Decoding of the obfuscated string constants below.
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x1d;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0 :
                    chars[i] ^= 0x69;
                    break;
                case 1 :
                    chars[i] ^= 0x2e;
                    break;
                case 2 :
                    chars[i] ^= 0x51;
                    break;
                case 3 :
                    chars[i] ^= 0x6;
                    break;
                default :
                    chars[i] ^= 0x1d;
                    break;
            }
        }
        return new String(chars).intern();
    }

    static {
        String[] strings = new String[7];
        entryMethodName = decodeString(toXorChars(""));
        firstExitMatchValue = decodeString(toXorChars(""));
        fourthExitMatchValue = decodeString(toXorChars(""));
        propertyKey = decodeString(toXorChars(""));
        secondExitClassName = decodeString(toXorChars(""));
        secondExitMatchValue = decodeString(toXorChars(""));
        entryClassName = decodeString(toXorChars(""));
        exitClassName = decodeString(toXorChars(""));
        thirdExitMatchValue = decodeString(toXorChars(""));
        exitMatchName = decodeString(toXorChars(""));
        strings[0] = decodeString(toXorChars(""));
        strings[1] = decodeString(toXorChars(""));
        strings[2] = decodeString(toXorChars(""));
        strings[3] = decodeString(toXorChars(""));
        strings[4] = decodeString(toXorChars(""));
        strings[5] = decodeString(toXorChars(""));
        strings[6] = decodeString(toXorChars(""));
        messages = strings;
        logger = Logger.getLogger(decodeString(toXorChars("")));
    }
}
