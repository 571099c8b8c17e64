package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricSendRequest;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CountDownLatch;

class CountDownObserver
        implements Observer
{
    private static final String prefix;

    final CountDownLatch latch;
    final StartupWatchdog owner;

    CountDownObserver(StartupWatchdog owner, CountDownLatch latch)
    {
        this.owner = owner;
        this.latch = latch;
    }

    public void update(Observable obj, Object arg)
    {
        try {
            MetricSendRequest msg = (MetricSendRequest)arg;
            System.out.println(prefix + msg.getSummary());
        } catch (Exception e) {
            e.printStackTrace();
        }
        latch.countDown();
    }

    static
    {
        String tempPrefix = decodeString("".toCharArray());

        prefix = tempPrefix;
    }

    private static String decodeString(char[] source) {
        for (int i = 0, length = source.length; i < length; i++) {
            switch (i % 5) {
                case 0: source[i] = (char) (source[i] ^ 99); break;
                case 1: source[i] = (char) (source[i] ^ 111); break;
                case 2: source[i] = (char) (source[i] ^ 85); break;
                case 3: source[i] = (char) (source[i] ^ 87); break;
                default: source[i] = (char) (source[i] ^ 6); break;
            }
        }
        return new String(source).intern();
    }
}
