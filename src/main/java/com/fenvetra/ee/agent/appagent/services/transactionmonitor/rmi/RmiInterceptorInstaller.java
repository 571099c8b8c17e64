package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

public class RmiInterceptorInstaller
{
    public static final String targetClassName;

    private static final String[] strings;

    static
    {
        targetClassName = xorDecode("".toCharArray());

        strings = new String[]{

                xorDecode("".toCharArray()),
                xorDecode("".toCharArray()),
                xorDecode("".toCharArray())
        };
    }

    /**
     * Binds the fast interceptor instance.
     */
    public static void registerFastInterceptor() {
        FastInterceptorClassRegistryBoot
                .bindFastInterceptorInstance(new ExitPointCorrelationInterceptor());
    }

    public static void install(Logger log, BciEngineContext bciCtx)
    {
        log.info(strings[1]);

        InstrumentationSession session = new InstrumentationSession(log, bciCtx);

        session.open();

        StringMatch targetMatch = new StringMatch(StringMatchType.EQUALS, strings[0]);

        InterceptorSpec target =
                new InterceptorSpec(targetClassName, targetMatch);

        session.addBinding(new InterceptorBinding(target, ExitPointCorrelationInterceptor.class));


        try
        {
            session.apply();
        }
        catch (BciException bciE)
        {
            bciE.log(log, RmiInterceptorInstaller.class.getSimpleName() + strings[2]);
        }


    }

    private static String xorDecode(char[] buff)
    {
        for (int i = 0, sz = buff.length; sz > i; i++)
        {
            buff[i] = (char) (buff[i] ^ (char) getNextMask(i % 5));
        }

        return new String(buff).intern();
    }

    private static int getNextMask(int curPos)
    {
        switch (curPos)
        {
            case 0:
                return (char) 0x29;

            case 1:
                return (char) 0x6c;

            case 2:
                return (char) 0x25;

            case 3:
                return (char) 0x38;

            default:
                return (char) 0x68;
        }
    }
}
