package com.fenvetra.ee.agent.appagent.kernel.config.xml;

import com.fenvetra.ee.agent.appagent.kernel.config.ConfigStore;
import com.fenvetra.ee.agent.appagent.kernel.ConfigChangeListener;
import com.fenvetra.ee.agent.commonservices.ConfigListener;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.rest.RestReporter;
import com.fenvetra.ee.util.string.StringUtil;

public class ConfigValueListener implements ConfigChangeListener, ConfigListener {
    public static final String configKeySecond;
    public static final String configKeyFirst;

    @Override
    public void start(String serverRoot) {
        RestReporter.report(serverRoot);
        ConfigStore.getInstance().registerListener(configKeyFirst, this);
        ConfigStore.getInstance().registerListener(configKeySecond, this);
    }

    public void onConfigChanged(String key, String value) {
        if (key.equals(configKeyFirst)) {
            RestReporter.report(StringUtil.sanitize(value, false));
            if (!AgentFlags.flowFlag) {
                return;
            }
        }
        if (key.equals(configKeySecond)) {
            RestReporter.report(StringUtil.truncate(value, 60));
        }
    }

    static {
        char[] secondChars = "".toCharArray();
        int secondLength = secondChars.length;
        for (int index = 0; index < secondLength; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 46;
                    break;
            }
            secondChars[index] = (char) (secondChars[index] ^ key);
        }
        configKeySecond = new String(secondChars).intern();

        char[] firstChars = "".toCharArray();
        int firstLength = firstChars.length;
        for (int index = 0; index < firstLength; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 46;
                    break;
            }
            firstChars[index] = (char) (firstChars[index] ^ key);
        }
        configKeyFirst = new String(firstChars).intern();
    }
}
