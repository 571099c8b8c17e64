package com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.DiscoveryResolver;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.EntryPointDef;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MatchPointResolver;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MatchResult;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMatcher;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.CustomMatchPointDefinition;
import com.fenvetra.ee.util.EnumUtil;
import org.apache.log4j.Logger;

import java.util.HashSet;
import java.util.Set;

public class PoliciesResolver implements ServiceEndpointResolver {

    private static final Logger log;
    private static final String debugPrefix = decode(unmask(""));

    static {
        log = Logger.getLogger(decode(unmask("")));
    }

    @Override
    public ServiceEndpointIdentity resolveEndpoint(ServiceEndpointRules rules, TransactionContext txContext, TransactionMatcher txMatcher, EntryPointDef entry, DiscoveryResolver resolver) {
        Set<CustomMatchPointDefinition> matchedRules = null;
        Set<String> ruleExclusions = new HashSet();
        MatchResult result = MatchPointResolver.resolveMatches(rules.getExclusionRules(), txContext, txMatcher, matchedRules, ruleExclusions, null);
        if ((result == null) || (MatchPointResolver.EMPTY_RESULT == result)) {
            return null;
        }
        if (log.isDebugEnabled()) {
            log.debug(debugPrefix + result);
        }
        CustomMatchPointDefinition matchedDef = result.getMatchedDefinition();
        if (isSupportedEntryPoint(matchedDef.getEntryPointType())) {
            Set<String> matches = result.getMatchedValues();
            if ((null == matches) || (matches.size() <= 0)) {
                if (AgentFlags.controlFlag == 0) {
                    return null;
                }
            } else {
                TransactionEntryPointType tempType = matchedDef.getEntryPointType();
                String epvStrTemp = EnumUtil.name(tempType, tempType);
                ServiceEndpointType tempEndpoint = (ServiceEndpointType) EnumUtil.valueOf(ServiceEndpointType.class, epvStrTemp);
                return new ServiceEndpointIdentity(matches.iterator().next(), tempEndpoint);
            }
        }
        TransactionEntryPointType epvType = matchedDef.getEntryPointType();
        String epvStr = EnumUtil.name(epvType, epvType);
        ServiceEndpointType endpointType = (ServiceEndpointType) EnumUtil.valueOf(ServiceEndpointType.class, epvStr);
        return new ServiceEndpointIdentity(matchedDef.getName(), endpointType);
    }

    private boolean isSupportedEntryPoint(TransactionEntryPointType type) {
        return (type == TransactionEntryPointType.SERVLET) || (type == TransactionEntryPointType.ASP_DOTNET) || (type == TransactionEntryPointType.POJO) || (type == TransactionEntryPointType.POCO);
    }

    // First stage of decoding an obfuscated string constant.
    private static char[] unmask(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0xd;
        }
        return cs;
    }

    // Second stage of decoding an obfuscated string constant.
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 13;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
