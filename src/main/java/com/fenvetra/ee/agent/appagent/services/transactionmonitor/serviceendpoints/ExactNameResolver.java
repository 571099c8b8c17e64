package com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.DiscoveryResolver;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.EntryPointDef;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MatchPointResolver;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MatchResult;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMatcher;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.CustomMatchPointDefinition;
import com.fenvetra.ee.util.EnumUtil;
import org.apache.log4j.Logger;

import java.util.HashSet;
import java.util.Set;

public class ExactNameResolver implements ServiceEndpointResolver {
    private static final Logger log;

    private static final String debugPrefix = decode(unmask(""));

    static {
        log = Logger.getLogger(decode(unmask("")));
    }

    @Override
    public ServiceEndpointIdentity resolveEndpoint(ServiceEndpointRules rules, TransactionContext txContext, TransactionMatcher txMatcher, EntryPointDef entry, DiscoveryResolver resolver) {
        Set<CustomMatchPointDefinition> matchedRules = null;
        Set<String> ruleExclusions = new HashSet();
        MatchResult result = MatchPointResolver.resolveMatches(rules.getRules(), txContext, txMatcher, matchedRules, ruleExclusions, null);
        if ((result == null) || (MatchPointResolver.EMPTY_RESULT == result))
            return null;
        if (log.isDebugEnabled())
            log.debug(debugPrefix + result);
        CustomMatchPointDefinition matchedDef = result.getMatchedDefinition();
        TransactionEntryPointType tempType = matchedDef.getEntryPointType();
        String epvStrTemp = EnumUtil.name(tempType, tempType);
        ServiceEndpointType tempEndpoint = (ServiceEndpointType)EnumUtil.valueOf(ServiceEndpointType.class, epvStrTemp);
        return new ServiceEndpointIdentity(matchedDef.getName(), tempEndpoint, true);
    }

    // First stage of decoding an obfuscated string constant.
    private static char[] unmask(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x11;
        }
        return cs;
    }

    // Second stage of decoding an obfuscated string constant.
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 17;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
