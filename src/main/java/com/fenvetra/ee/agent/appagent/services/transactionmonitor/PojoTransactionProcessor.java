package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionDiscovery;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MatchResult;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MethodInvocationContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EntryPointContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMatcher;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.Clock;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import org.apache.log4j.Logger;

import java.util.Collections;

public class PojoTransactionProcessor extends AbstractTransactionDiscovery {
    private static final Logger logger;

    public PojoTransactionProcessor(final TransactionContext3 transactionContext3) {
        super(transactionContext3);
    }
    
    @Override
    protected BusinessTransactionType getBusinessTransactionType() {
        return BusinessTransactionType.POJO;
    }
    
    @Override
    protected TransactionEntryPointType getEntryPointType() {
        return TransactionEntryPointType.POJO;
    }
    
    @Override
    protected TransactionMatcher getMatcher() {
        return null;
    }
    
    @Override
    protected boolean matchesEntryPoint(final EntryPointContext transactionContext) {
        return false;
    }
    
    @Override
    protected MatchResult findCustomMatch(final EntryPointContext transactionContext, final int n, final TransactionContext3 transactionContext3, final TransactionConfigHolder discoveryContext) {
        final int flag = AgentFlags.flag;
        final MatchResult matchResult = new MatchResult(Clock.now());
        matchResult.setNames(Collections.singleton(KeyExtractor.extractKey((MethodInvocationContext)transactionContext, PojoTransactionProcessor.logger)));
        matchResult.setMatchPointDefinition(TransactionRuleRegistrar.buildMatchPointDefinition());

        if (flag != 0) {
            AgentFlags.counter++;
        }
        return matchResult;
    }
    
    @Override
    protected boolean isDiscoveryEnabled(final TransactionConfigHolder discoveryContext) {
        return TransactionMonitorService3.getInstance().isPojoDiscoveryEnabled();
    }

    // Decodes an encoded string constant with a rotating XOR key.
    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 25);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 'e');
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 'T');
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 'H');
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 'I');
                    break;
            }
        }
        return new String(chars).intern();
    }
    
    static {
        logger = Logger.getLogger(decodeString("".toCharArray()));
    }
}
