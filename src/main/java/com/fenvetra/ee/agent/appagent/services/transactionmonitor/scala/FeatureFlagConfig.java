package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServicePropertyListener;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

public class FeatureFlagConfig implements ServicePropertyListener {
    private static final Logger logger;

    private static final FeatureFlagConfig instance;

    private static final String enabledKey;
    private static final boolean defaultEnabled = true;
    private static final String flagKey;
    private static final boolean defaultOff = false;

    private static final String[] decodedStrings;


    static {
        enabledKey = decodeString(encodeChars(""));
        flagKey = decodeString(encodeChars(""));
        decodedStrings = new String[]{
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")), // 2
        };
        logger = Logger.getLogger(decodeString(encodeChars("")));

        instance = new FeatureFlagConfig();
    }

    private volatile boolean enabled = true;
    private volatile boolean flagOn = false;


    private FeatureFlagConfig() {
    }

    public static FeatureFlagConfig getInstance() {
        return instance;
    }

    public void register(IConfigManager configManager) {
        configManager.registerConfigPropertyChangeListener(decodedStrings[2],
                new String[]{enabledKey, flagKey}, this);
    }

    public void servicePropertyChanged(String serviceName, String propertyName, String value) {
        if (propertyName.equals(enabledKey)) {
            boolean newValue = StringUtil.parseBoolean(value, defaultEnabled);

            if (enabled != newValue) {
                logger.info(decodedStrings[1] + newValue);
                enabled = newValue;
            }
        }

        if (propertyName.equals(flagKey)) {
            boolean newValue = StringUtil.parseBoolean(value, defaultOff);

            if (flagOn != newValue) {
                logger.info(decodedStrings[0] + newValue);
                flagOn = newValue;
            }
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isFlagOn() {
        return flagOn;
    }

    private static char[] encodeChars(String input) {
        char[] tmp = input.toCharArray();
        if (tmp.length == 1)
            tmp[0] = (char) (tmp[0] ^ 8);
        return tmp;
    }

    private static String decodeString(final char[] input) {
        char[] tmp = input;

        for (int i = 0, tmpLength = tmp.length; i < tmpLength; i++) {
            switch (i % 5) {
                case 0:
                    tmp[i] = (char) (tmp[i] ^ 4 + 48);
                    break;
                case 1:
                    tmp[i] = (char) (tmp[i] ^ 4 + 41);
                    break;
                case 2:
                    tmp[i] = (char) (tmp[i] ^ 7 + 12);
                    break;
                case 3:
                    tmp[i] = (char) (tmp[i] ^ 7 + 119);
                    break;
                default:
                    tmp[i] = (char) (tmp[i] ^ 7 + 1);
            }
        }

        return new String(tmp).intern();
    }
}
