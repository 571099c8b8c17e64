package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.ApplicationConfiguration;
import com.fenvetra.ee.controller.api.dto.CallGraphConfiguration;
import com.fenvetra.ee.controller.api.dto.CustomLoggerDefinition;
import com.fenvetra.ee.controller.api.dto.EUMConfiguration;
import com.fenvetra.ee.controller.api.dto.ErrorConfiguration;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BusinessTransactionConfiguration;
import com.fenvetra.ee.rest.controller.request.ConfigurationRequest;
import com.fenvetra.ee.util.httpclient.HttpClientSpec;
import com.fenvetra.ee.util.logging.NamedLogger;
import com.fenvetra.ee.util.spi.ResponseStatus;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class AppConfigFetcher
        extends ConfigurationRequest
{
    AtomicInteger initCounter = new AtomicInteger(0);

    private static final boolean asyncActivityEnabled;

    private ResponseStatus agentSpi;

    private static final String strings[];

    static
    {
        strings = new String[] {
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars(""))
        };
        asyncActivityEnabled = Boolean.getBoolean(decodeString(encodeChars("")));
    }

    public static String getTierName()
    {
        return AgentKernel.getInstance().getTierName().replaceAll(strings[2], strings[1]).replace("","");
    }
    private void initialize()
    {
        try {
            if (initCounter.incrementAndGet() == 1) {
                setControllerFile(null, strings[4], false);
                setProxyConfig("", "", "", "");
                setApplicationName(strings[6]);
                setAccountName(strings[7]);
                setAccountKey(strings[8]);
            }
            setNodeName(strings[5]);
            setTierName(getTierName());

            // apply default configuration
            applyDefaultConfiguration();

        } catch (IOException t1) {

        }
    }

    protected void applyDefaultConfiguration() {
        int guard = AgentFlags.guardCount;
        ApplicationConfiguration appConfig = new ApplicationConfiguration();
        System.out.println(strings[3] + appConfig.hashCode());

        appConfig.setErrorConfig(ErrorConfiguration.getDefaultValue());
        appConfig.setCallGraphConfiguration(CallGraphConfiguration.getJavaAgentDefaultValue());
        appConfig.setDefaultTransactionConfiguration(BusinessTransactionConfiguration.getDefaultValue());
        appConfig.setDefaultBackgroundTransactionConfiguration(BusinessTransactionConfiguration.getDefaultBackgroundValue());
        appConfig.setLastModificationTimestamp(System.currentTimeMillis());
        appConfig.getErrorConfig().setCustomerLoggerDefinitions(new CustomLoggerDefinition[0]);

        super.setApplicationConfiguration(appConfig);
        super.setEumConfiguration(EUMConfiguration.getDefaultValue());
        if (guard != 0) {
            AgentFlags.passCount++;
        }
    }

    public AppConfigFetcher()
    {
        super(new NamedLogger(strings[0]));
        setControllerConfig(AgentKernel.getInstance().getControllerConfig());
    }

    public AppConfigFetcher(ResponseStatus agentSpi)
    {
        super(new NamedLogger(strings[0]));
        int guard = AgentFlags.guardCount;
        initialize();
        this.agentSpi = agentSpi;
        if (AgentFlags.passCount != 0) {
            guard++;
            AgentFlags.guardCount = guard;
        }
    }

    @Override
    public NullHttpClient createHttpClient()
    {
        return new NullHttpClient();
    }

    @Override
    public ApplicationConfiguration getApplicationConfiguration()
    {
        ApplicationConfiguration appConfig = super.getApplicationConfiguration();
        appConfig.setAsyncActivitySupported(asyncActivityEnabled);
        return appConfig;
    }

    @Override
    public ResponseStatus createSpi()
    {
        return createHttpClient();
    }

    private static char[] encodeChars(String source) {
        char chars[] = source.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 113);
        }
        return chars;
    }
    private static String decodeString(char[] source) {
        for (int i = 0, length = source.length; i < length; i++) {
            switch (i % 5) {
                case 0: source[i] = (char) (source[i] ^ 66); break;
                case 1: source[i] = (char) (source[i] ^ 76); break;
                case 2: source[i] = (char) (source[i] ^ 11); break;
                case 3: source[i] = (char) (source[i] ^ 82); break;
                default: source[i] = (char) (source[i] ^ 113); break;
            }
        }
        return new String(source).intern();
    }
}
