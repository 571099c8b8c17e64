package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.spi.AgentLifecycleListener;
import com.fenvetra.ee.agent.commonservices.AgentCommonService;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class StartupWatchdog
        extends Thread
{
    private final AgentLifecycleListener services;

    private static final String[] messages;

    static
    {
        messages = new String[]{
                decodeString("".toCharArray()),
                decodeString("".toCharArray()),
                decodeString("".toCharArray()),
                decodeString("".toCharArray()),
                decodeString("".toCharArray()),
                decodeString("".toCharArray())
        };
    }

    public StartupWatchdog(AgentLifecycleListener services)
    {
        this.services = services;
    }

    @Override
    public void run()
    {
        try
        {
            CountDownLatch latch = startListening();

            stopServices();

            System.out.println(messages[5]);

            latch.await(75L, TimeUnit.SECONDS);
            if (latch.getCount() == 1L) {
                System.out.println(messages[4]);
            }
            System.out.println(messages[3]);
        }
        catch (Throwable t)
        {
            t.printStackTrace(System.err);
        }
    }

    private CountDownLatch startListening()
    {
        CountDownLatch latch = new CountDownLatch(1);

        ((AgentContext2)this.services.getAgentContext()).getMetricHandler().getSendObservable().addObserver(
                new CountDownObserver(this, latch)
        );

        return latch;
    }

    private void stopServices()
    {
        Map statusServices = this.services.getServices();
        try {
            AgentCommonService hbs = (AgentCommonService)statusServices.get(messages[0]);
            hbs.stop();
        } catch (Exception e) {
            System.out.println(messages[2]);
            e.printStackTrace(System.err);
        }
        try {
            this.services.getKernelServices().getPrimaryService().stop();
        } catch (Throwable e) {
            System.out.println(messages[1]);
            e.printStackTrace(System.err);
        }
    }

    private static String decodeString(char[] source) {
        for (int i = 0, length = source.length; i < length; i++) {
            switch (i % 5) {
                case 0: source[i] = (char) (source[i] ^ 76); break;
                case 1: source[i] = (char) (source[i] ^ 22); break;
                case 2: source[i] = (char) (source[i] ^ 35); break;
                case 3: source[i] = (char) (source[i] ^ 36); break;
                default: source[i] = (char) (source[i] ^ 52); break;
            }
        }
        return new String(source).intern();
    }
}
