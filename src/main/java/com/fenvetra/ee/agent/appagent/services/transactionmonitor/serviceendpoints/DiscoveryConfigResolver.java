package com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.DiscoveryResolver;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.EntryPointDef;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMatcher;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.serviceendpoint.ServiceEndpointMatchConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.util.EnumUtil;
import org.apache.log4j.Logger;

public class DiscoveryConfigResolver implements ServiceEndpointResolver {
    private static final Logger log;

    private static final int MAX_NAME_LENGTH = 100;

    private static final String debugPrefix = decode(unmask(""));

    static {
        log = Logger.getLogger(decode(unmask("")));
    }

    @Override
    public ServiceEndpointIdentity resolveEndpoint(ServiceEndpointRules rules, TransactionContext txContext, TransactionMatcher txMatcher, EntryPointDef entry, DiscoveryResolver resolver) {
        int ccw = AgentFlags.controlFlag;
        for (ServiceEndpointMatchConfig config : rules.getMatchConfigs()) {
            if ((config.isEnabled()) && 
                (entry.isDiscoveryEnabled())) {
                String name = resolver.resolveName(txContext, config.getDiscoveryConfig(), entry);
                if (log.isDebugEnabled()) {
                    log.debug(debugPrefix + name);
                }
                if (name != null) {
                    if (name.length() > MAX_NAME_LENGTH) {
                        name = name.substring(0, MAX_NAME_LENGTH - 1);
                    }
                    TransactionEntryPointType epvType = config.getEntryPointType();
                    String epvTypeStr = EnumUtil.name(epvType, epvType);
                    ServiceEndpointType type = (ServiceEndpointType)EnumUtil.valueOf(ServiceEndpointType.class, epvTypeStr);
                    return new ServiceEndpointIdentity(name, type);
                }
            }
            if (ccw != 0)
                break;
        }
        return null;
    }

    // First stage of decoding an obfuscated string constant.
    private static char[] unmask(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x65;
        }
        return cs;
    }

    // Second stage of decoding an obfuscated string constant.
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 101;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
