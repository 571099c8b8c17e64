package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.protocol.ConfigProvider;
import com.fenvetra.protocol.DefaultConfigProvider;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.ConfigUpdate;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.CorrelationValueExtractor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.MonitorConfig;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import org.apache.log4j.Logger;

public class DotNetTransactionMonitor extends AbstractMonitorService {
	private static final Logger logger;
	private DefaultMonitorConfig configHolder = new DefaultMonitorConfig();
	private static CorrelationValueExtractor namingScheme;
	private static final String[] labels;
	static {
        final String[] array = { decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) };
        labels = array;
        logger = Logger.getLogger(decodeString(decodeChars("")));
        namingScheme = null;
    }

	@Override
	protected String getName() {
		return labels[0];
	}

	@Override
	protected ConfigProvider createSettings() {
		return new DefaultConfigProvider();
	}

	@Override
	public MonitorConfig getConfig() {
		return configHolder;
	}

	@Override
	protected void registerListeners() {
		int listenerGuard = AgentFlags.listenerGuard;
		listenerRegistry.register(new TransactionStarter(monitorContext));
		if (listenerGuard != 0) {
			++AgentFlags.guardCounter;
		}
	}

	@Override
	public void applyConfig(final ConfigUpdate configUpdate) throws ConfigException {
		super.applyConfig(configUpdate);
		if (DotNetTransactionMonitor.namingScheme != null) {
			this.getServiceConfig().getDiscoveryConfig().setNamingScheme(DotNetTransactionMonitor.namingScheme);
		}
	}

	public static void setNamingSchemeEnabled(final boolean enabled) {
		int listenerGuard = AgentFlags.listenerGuard;
		final DotNetTransactionMonitor aspDotNetMonitor = (DotNetTransactionMonitor) TransactionMonitorService3.getMonitor(TransactionEntryPointType.ASP_DOTNET);
		if (aspDotNetMonitor == null) {
			return;
		}
		DotNetTransactionMonitor.namingScheme = null;
		final CorrelationValueExtractor correlationValueSchema = NamingSchemeFactory.create(enabled ? labels[2] : labels[1]);
		if (correlationValueSchema == null) {
			return;
		}
		if (aspDotNetMonitor.getServiceConfig() != null && aspDotNetMonitor.getServiceConfig().getDiscoveryConfig() != null) {
			aspDotNetMonitor.getServiceConfig().getDiscoveryConfig().setNamingScheme(correlationValueSchema);
			if (listenerGuard != 0) {
				DotNetTransactionMonitor.namingScheme = correlationValueSchema;
			}
		} else {
			// Kept until the discovery config is available in applyConfig.
			DotNetTransactionMonitor.namingScheme = correlationValueSchema;
		}
		if (AgentFlags.guardCounter != 0) {
			listenerGuard++;
			AgentFlags.listenerGuard = listenerGuard;
		}
	}

	private static char[] decodeChars(final String s) {
        final char[] array = s.toCharArray();
        if (array.length == 1) {
            final int n = 0;
            array[n] ^= '.';
        }
        return array;
    }

	// Decodes an obfuscated string constant with the class key.
	private static String decodeString(final char[] array) {
        final char[] array2 = array;
        for (int length = array2.length, i = 0; i < length; ++i) {
            final char[] array5 = array2;
            final int n3 = i;
            final char[] array6 = array2;
            final int n4 = i;
            final char c = array6[n4];
            int n5 = 0;
            switch (i % 5) {
                case 0: {
                    n5 = 80;
                    break;
                }
                case 1: {
                    n5 = 63;
                    break;
                }
                case 2: {
                    n5 = 82;
                    break;
                }
                case 3: {
                    n5 = 45;
                    break;
                }
                default: {
                    n5 = 46;
                    break;
                }
            }
            array5[n3] = (char)(c ^ n5);
        }
        return new String(array2).intern();
    }
}
