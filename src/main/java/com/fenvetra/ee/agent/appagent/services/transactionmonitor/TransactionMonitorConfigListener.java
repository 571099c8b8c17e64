package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServicePropertyListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciInstrumentation;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class TransactionMonitorConfigListener implements ServicePropertyListener {
    private static final Logger logger = Logger.getLogger(decodeString(xorChars("")));

    public static final String keyValueSeparator = "";

    private final ThresholdListener counterListener;
    private final InstrumentationSession interceptorRules;
    private final AtomicBoolean enabled;

    public TransactionMonitorConfigListener(IConfigManager configManager, BciEngineContext bciEngineContext) {
        boolean bold = AgentFlags.branchFlag;
        counterListener = new ThresholdListener();
        enabled = new AtomicBoolean(true);
        configManager.registerConfigPropertyChangeListener(stringTable[6], stringTable[7], counterListener);
        configManager.registerConfigPropertyChangeListener(stringTable[6], new String[]{stringTable[1], stringTable[0]}, this);
        interceptorRules = new InstrumentationSession(logger, bciEngineContext);
        InterceptorClassRegistryBoot.bindClass(TransactionMonitorInterceptor.class.getName(), TransactionMonitorInterceptor.class);
        if (bold) {
            int i = AgentFlags.counter + 1;
            AgentFlags.counter = i;
        }
    }

    public void handleConfigChange(ConfigData configData) {
        Map<String, String> configMap = configData.getProperties();
        if (configMap != null) {
            String enabledFlag = configMap.get(stringTable[0]);
            if (null != enabledFlag) {
                applyEnabledSetting(enabledFlag);
            }
        }
    }

    public void servicePropertyChanged(String service, String property, String value) {
        boolean bold = AgentFlags.branchFlag;
        hotspots:
        {
            try {
                if (property.equals(stringTable[1])) {
                    interceptorRules.reset();
                    if (StringUtil.isEmpty(property)) return;

                    String[] hotspotsEntries = StringUtil.split(value).toArray(new String[0]);
                    if (logger.isDebugEnabled())
                        logger.debug(stringTable[3] + Arrays.toString(hotspotsEntries));
                    for (String entry : hotspotsEntries) {
                        String className = entry.substring(0, entry.indexOf(""));
                        String methodName = entry.substring(entry.indexOf("") + 1);
                        BciInstrumentation interceptor = new BciInstrumentation(POJOMatchType.MATCHES_CLASS, className, methodName, TransactionMonitorInterceptor.class);
                        interceptorRules.add(interceptor);
                        logger.info(stringTable[4] + className + "" + methodName);
                        if (bold) break;
                    }
                    interceptorRules.commit();
                    if (!bold) break hotspots;
                }
                if (property.equals(stringTable[0]))
                    applyEnabledSetting(value);
            } catch (BciException e) {
                e.log(logger, this.getClass().getSimpleName() + stringTable[2]);
            }
        }
        if (0 != AgentFlags.counter)
            AgentFlags.branchFlag = !bold;
    }

    private void applyEnabledSetting(String enabledString) {
        boolean nextState = StringUtil.parseBoolean(enabledString, enabled.get());
        enabled.set(nextState);
        logger.info(stringTable[5] + enabled.get() + "");
    }

    public boolean isEnabled() {
        return enabled.get();
    }

    public int getRuleCount() {
        return counterListener.getThreshold();
    }

    //String decryption
    private static char[] xorChars(String in) {
        char[] x = in.toCharArray();
        if (x.length == 1) x[0] ^= 63;
        return x;
    }

    private static String decodeString(char[] x) {
        for (int i = 0, len = x.length; i < len; i++) {
            x[i] ^= (i % 5 == 0 ? 23 : i % 5 == 1 ? 92 : i % 5 == 2 ? 82 : i % 5 == 3 ? 122 : 63);
        }
        return new String(x).intern();
    }

    private static final String[] stringTable = {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars(""))
    };
}
