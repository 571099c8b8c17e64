package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServicePropertyListener;
import com.fenvetra.ee.agent.appagent.kernel.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.kernel.AgentKernel;
import com.fenvetra.ee.agent.appagent.kernel.config.ConfigProperty;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.controller.api.dto.ApplicationConfiguration;
import com.fenvetra.ee.rest.controller.request.RestRequest;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.Map;

public class JdbcConfigListener
implements ServicePropertyListener,
ConfigChangeListener {
    private static final Logger logger;
    private static volatile boolean rawSql = false;
    private static volatile boolean sqlFlag = false;
    private String configKey = JdbcConfigListener.strings[7];
    private JdbcRuleManager target;
    private static final String[] strings = {
        JdbcConfigListener.decode(JdbcConfigListener.stringToChars("")),
        JdbcConfigListener.decode(JdbcConfigListener.stringToChars("")),
        JdbcConfigListener.decode(JdbcConfigListener.stringToChars("")),
        JdbcConfigListener.decode(JdbcConfigListener.stringToChars("")),
        JdbcConfigListener.decode(JdbcConfigListener.stringToChars("")),
        JdbcConfigListener.decode(JdbcConfigListener.stringToChars("")),
        JdbcConfigListener.decode(JdbcConfigListener.stringToChars("")),
        JdbcConfigListener.decode(JdbcConfigListener.stringToChars(""))};

    static {
        logger = Logger.getLogger(JdbcConfigListener.decode(JdbcConfigListener.stringToChars("")));
    }

    public JdbcConfigListener(ConfigData configData, IConfigManager iConfigManager, JdbcRuleManager jdbcRuleManager) {
        this.target = jdbcRuleManager;
        iConfigManager.registerConfigPropertyChangeListener(strings[6], new String[]{this.configKey, strings[0]}, this);
        iConfigManager.registerConfigPropertyChangeListener(this);
        iConfigManager.registerConfigDataChangeListener(ReflectionUtil.getClassKey(((Object)this).getClass()), this);
        this.applyInitialProperties(configData.getProperties());
    }

    public static boolean isEnabled() {
        return rawSql || sqlFlag;
    }

    public void onRequestStart(RestRequest restRequest) {
    }

    public void applyConfiguration(RestRequest restRequest) {
        ApplicationConfiguration applicationConfiguration = restRequest.getApplicationConfiguration();
        if (applicationConfiguration == null) {
            return;
        }
        rawSql = applicationConfiguration.getCallGraphConfiguration().isRawSQL();
        this.reportConfigChange();
    }

    public void servicePropertyChanged(String serviceName, String propertyName, String value) {
        logger.info(strings[2] + propertyName + strings[1] + value);
        if (this.configKey.equals(propertyName)) {
            if (Boolean.parseBoolean(value)) {
                ConnectionTracker2.useConnectionTracker();
            }
            if (AgentFlags.configFlag == 0) {
                return;
            }
        }
        if (propertyName.equals(strings[0])) {
            sqlFlag = StringUtil.parseBoolean(value, false);
            this.reportConfigChange();
        }
    }

    @ConfigProperty(name="oracle-clientid-index", defaultValue="1", description="Oracle client-id index for dbcam integration")
    public void setClientIdIndex(int index) {
        DbCamClientIdSupport.setClientIdIndex(index);
    }

    private void applyInitialProperties(Map<String, String> properties) {
        int configFlag = AgentFlags.configFlag;
        for (String propertyName : properties.keySet()) {
            this.servicePropertyChanged(strings[6], propertyName, properties.get(propertyName));
            if (configFlag == 0) continue;
            break;
        }
    }

    private void reportConfigChange() {
        if (!AgentKernel.getInstance().isShuttingDown()) {
            if (logger.isDebugEnabled()) {
                logger.debug(strings[3] + sqlFlag + strings[5] + strings[4] + rawSql + "");
            }
            this.target.reapplyRules();
        }
    }

    private static char[] stringToChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            char[] singleChar = chars;
            singleChar[0] = (char)(singleChar[0] ^ 0x47);
        }
        return chars;
    }

    // XOR-decodes an encoded string constant with a five-character repeating key
    private static String decode(char[] chars) {
        for (int i = 0; chars.length > i; ++i) {
            char ch = chars[i];
            int position = i % 5;
            char key = switch (position) {
                case 0 -> '\t';
                case 1 -> 'a';
                case 2 -> ')';
                case 3 -> '&';
                default -> 'G';
            };
            chars[i] = (char)(ch ^ key);
        }
        return new String(chars).intern();
    }
}
