package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.agent.appagent.kernel.spi.AgentContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentStartException;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceContext2;
import com.fenvetra.ee.agent.appagent.kernel.spi.StartException;
import com.fenvetra.ee.agent.appagent.kernel.spi.StopException;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciService;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.RetransformCallback;
import com.fenvetra.ee.agent.appagent.services.bciengine.RetransformRequest;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.logmonitoring.LogFileMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.EntryPointMatcher;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.TaskScheduler;
import org.apache.log4j.Logger;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.UnmodifiableClassException;
import java.util.Arrays;

public class InstrumentationService extends AbstractBciService implements MonitorFactory {

    @SuppressWarnings("ExtractedCharArrayToConstant")
    private static final String[] encodedStrings = {xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};
    private static final Logger logger =
            Logger.getLogger(xorDecode(toXorChars("")));

    public String getName() {
        return encodedStrings[7];
    }

    public void setServiceContext(ServiceContext2 serviceContext) {
        setAgentContext((AgentContext) serviceContext);
    }

    public void configure(ConfigData config) throws AgentStartException {
    }

    public void start() throws StartException {
    }

    protected boolean isClassModifiable(Class<?> candidateClass) {
        return getInstrumentation().isModifiableClass(candidateClass);
    }

    public void instrumentClasses(RetransformCallback transformer, Class<?>... classes)
            throws
            BciException {
        if (logger.isDebugEnabled()) {
            String message = encodedStrings[6];
            logger.debug(message);
        }
        if (!isEnabled() || classes.length == 0)
            return;
        BciEngineContext bciCtx =
                (BciEngineContext) getAgentContext().getService(BciEngineContext.class);
        if (bciCtx == null) {
            String warning = encodedStrings[4];
            logger.warn(warning);
            return;
        }
        Class classesToRetransform[] = filterModifiable(classes);
        if (bciCtx.isBatchRetransformEnabled()) {
            String message = encodedStrings[2];
            if (logger.isDebugEnabled())
                logger.debug(message);

            pendingRetransforms.add(transformer, classesToRetransform);
            pendingRetransforms.flush();
            boolean retransformModeFlag = AgentFlags.retransformFlag;
            if (!retransformModeFlag)
                return;
        }
        String message = encodedStrings[5];
        if (logger.isDebugEnabled())
            logger.debug(message);

        retransformWithCallback(transformer, classesToRetransform);
        String message2 = encodedStrings[3];
        if (logger.isDebugEnabled()) {
            String message3 = message2;
            message2 = (new StringBuilder()).append(message3).append(Arrays.toString(classesToRetransform)).append("").toString();
            logger.debug(message2);
        }
    }

    public boolean isRetransformSupported() {
        boolean retval;
        try {
            retval = getInstrumentation().isRetransformClassesSupported();
        }
        catch (Exception exc) {
            String message = encodedStrings[0] + exc;
            logger.warn(message);
            retval = false;
        }
        return retval;
    }

    @Override
    public LogFileMonitor createLogMonitor(AgentLogger logger, String fileName, String charset,
                                           String time, String tag, String extractTimestamp) {
        return new ThreadDumpMonitor(logger, fileName, charset, time, extractTimestamp, tag);
    }

    @Override
    public EntryPointMatcher createEntryPointMatcher(EventService eventService,
                                                     IConfigurationChannel conf,
                                                     TaskScheduler taskScheduler) {
        return new DeadlockMonitor(eventService, conf, taskScheduler);
    }

    public void addTransformer2(ClassFileTransformer transformer) {
        String msg = null;
        boolean testClearCache =
                AgentFlags.retransformFlag;
        if (!isRetransformSupported()) {
            getInstrumentation().addTransformer(transformer, false);
            msg = encodedStrings[11];
        } else {
            getInstrumentation().addTransformer(transformer, true);
            super.setRetransformEnabled(true);
            msg = encodedStrings[9];
            if (testClearCache) {
                int counter = AgentFlags.counter;
                counter++;
                AgentFlags.counter = counter;
                getInstrumentation().addTransformer(transformer, false);
                msg = encodedStrings[11];
            }
        }
        logger.info(msg);
        reportProperty(encodedStrings[10], msg);
    }

    public void retransformClasses2(RetransformRequest classContexts[]) {
        boolean retransformFlag = AgentFlags.retransformFlag;
        Class candidateClasses[] = new Class[classContexts.length];
        try {
            int i = 0;
            while (i < classContexts.length) {
                candidateClasses[i] = classContexts[i].getTargetClass();
                i++;
                if (retransformFlag)
                    break;
            }

            Class candidateClasses2[] = filterModifiable(candidateClasses);
            getInstrumentation().retransformClasses(candidateClasses2);
            // the search position in classContexts carries over from one class to the next
            int k = 0;
            for (int j = 0; j < candidateClasses2.length; j++) {
                Class candidateClass = candidateClasses2[j];
                while (k < classContexts.length) {
                    RetransformRequest ctx;
                    RetransformCallback transformer;
                    ctx = classContexts[k];
                    if (ctx.getTargetClass().equals(candidateClass)) {
                        transformer = ctx.getCallback();
                        if (transformer != null) {
                            try {
                                transformer.onClassRetransformed(candidateClass);
                            }
                            catch (Throwable exc) {
                                String message = encodedStrings[8];
                                logger.warn(message, exc);
                            }
                        }
                        k++;
                        if (!retransformFlag)
                            break;
                    }
                    k++;
                    if (retransformFlag)
                        break;
                }

                if (retransformFlag)
                    break;
            }

        }
        catch (UnmodifiableClassException exc) {
            String message = encodedStrings[1] + Arrays.toString(candidateClasses);
            logger.warn(message, exc);
        }
        int testValue = AgentFlags.counter;
        if (testValue != 0)
            AgentFlags.retransformFlag =
                    !retransformFlag;
    }

    public void retransformWithCallback(RetransformCallback transformCallback,
                                        Class classes[]) {
        try {
            getInstrumentation().retransformClasses(classes);
            if (transformCallback != null)
                transformCallback.onClassesRetransformed(classes);
        }
        catch (UnmodifiableClassException exc) {
            logger.warn(encodedStrings[1] + Arrays.toString(classes), exc);
        }
    }

    public void allServicesStarted() {
    }

    public void stop() throws StopException {
        throw new UnsupportedOperationException();
    }

    public void hotDisable() {
    }

    public void hotEnable() {
    }

    public InstrumentationService() {
    }

    private static char[] toXorChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x69;
        return chars;
    }

    @SuppressWarnings({"LocalVariableNamingConvention", "MagicCharacter"})
    private static String xorDecode(char chars[]) {
        for (int i = 0; i < chars.length; i++) {
            char char0 = chars[i];
            switch (i % 5) {
                default:
                    char0 ^= 0x69;
                    break;

                case 3: // '\003'
                    char0 ^= 0x65;
                    break;

                case 2: // '\002'
                    char0 ^= 5;
                    break;

                case 1: // '\001'
                    char0 ^= 0xb;
                    break;

                case 0: // '\0'
                    char0 ^= 0x53;
                    break;
            }
            chars[i] = char0;
        }

        String s = new String(chars);
        return s.intern();
    }

}
