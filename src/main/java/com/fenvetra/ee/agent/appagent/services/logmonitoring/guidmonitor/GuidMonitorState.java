package com.fenvetra.ee.agent.appagent.services.logmonitoring.guidmonitor;

import org.apache.log4j.Logger;

import java.util.concurrent.atomic.AtomicInteger;

public class GuidMonitorState {

    private static final GuidMonitorState INSTANCE;
    private static final Logger logger;
    private final ReflectiveTarget primaryMethod = GuidMonitorConstants.primaryDescriptor;
    private final ReflectiveTarget secondaryMethod = GuidMonitorConstants.secondaryDescriptor;
    private final AtomicInteger primaryFailures = new AtomicInteger(0);
    private final AtomicInteger secondaryFailures = new AtomicInteger(0);
    private boolean primaryReported = false;
    private boolean secondaryReported = false;
    private static final String[] strings = {
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare(""))
    };

    static {
        INSTANCE = new GuidMonitorState();
        logger = Logger.getLogger(decode(prepare("")));
    }

    public static GuidMonitorState getInstance() {
        return INSTANCE;
    }

    private GuidMonitorState() {
    }

    public void recordFailure(String errorMessage) {
        if (!this.primaryReported && !ReflectiveInvoker.invokeQuietly(this.primaryMethod, String.format(GuidMonitorConstants.monitorLogPrefix, errorMessage)) && this.primaryFailures.incrementAndGet() > 5) {
            logger.info(strings[1] + this.primaryFailures + strings[0]);
            this.primaryReported = true;
        }
        if (!this.secondaryReported && !ReflectiveInvoker.invokeQuietly(this.secondaryMethod, String.format(GuidMonitorConstants.monitorLogPrefix, errorMessage)) && this.secondaryFailures.incrementAndGet() > 5) {
            logger.info(strings[2] + this.secondaryFailures + strings[0]);
            this.secondaryReported = true;
        }
    }

    public void invokeHooks() {
        if (!this.primaryReported) {
            ReflectiveInvoker.invokeSimpleQuietly(this.primaryMethod);
        }
        if (!this.secondaryReported) {
            ReflectiveInvoker.invokeSimpleQuietly(this.secondaryMethod);
        }
    }

    public void resetCounters() {
        this.primaryFailures.set(0);
        this.secondaryFailures.set(0);
        this.primaryReported = false;
        this.secondaryReported = false;
    }

    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 0x38);
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;
        for (int index = 0; index < length; index++) {
            char c = chars[index];
            switch (index % 5) {
                case 0:
                    chars[index] = (char)(c ^ 0x25);
                    continue;
                case 1:
                    chars[index] = (char)(c ^ 0x7E);
                    continue;
                case 2:
                    chars[index] = (char)(c ^ 0x73);
                    continue;
                case 3:
                    chars[index] = (char)(c ^ 0x52);
                    continue;
                default:
                    chars[index] = (char)(c ^ 0x38);
                    continue;
            }
        }
        return new String(chars).intern();
    }
}
