package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.AbstractSpiMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassInfo;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InvocationContext;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.util.collections.CollectionUtil2;
import com.fenvetra.ee.util.collections.MatchListUtil;

import java.util.ArrayList;
import java.util.List;

public class TransactionMatchCriteria extends AbstractSpiMatcher {

    final List<StringMatch> includeMatches;
    final List<StringMatch> excludeMatches;
    final List<StringMatch> includeExact;
    final List<StringMatch> excludeExact;

    final InterceptorMatchRules rules;
    final InterceptorMatchRules owner;
    private int hash;
    private static final java.lang.String[] STRINGS;

    TransactionMatchCriteria(InterceptorMatchRules owner, List includeMatches, List excludeMatches, List includeExact, List excludeExact, InterceptorMatchRules rules) {
        int flag = AgentFlags.flag;
        this.owner = owner;
        this.includeMatches = includeMatches != null ? new ArrayList<StringMatch>(includeMatches) : CollectionUtil2.emptyList();
        this.excludeMatches = excludeMatches != null ? new ArrayList<StringMatch>(excludeMatches) : CollectionUtil2.emptyList();
        this.includeExact = includeExact != null ? new ArrayList<StringMatch>(includeExact) : CollectionUtil2.emptyList();
        this.excludeExact = excludeExact != null ? new ArrayList<StringMatch>(excludeExact) : CollectionUtil2.emptyList();

        this.rules = rules;

        // The hash code is computed once here; the lists are not changed after construction
        hash = 0;
        hash = 31 * hash + this.includeMatches.hashCode();
        hash = 31 * hash + this.excludeMatches.hashCode();
        hash = 31 * hash + this.includeExact.hashCode();
        hash = 31 * hash + this.excludeExact.hashCode();
        
        if (flag != 0) {
            AgentFlags.counter++;
        }

    }

    public boolean matches(InvocationContext invocationContext) {
        return rules.matchesConfig(invocationContext, new ClassInfo(owner, includeExact, includeMatches, excludeExact, excludeMatches, rules));
    }

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof TransactionMatchCriteria) {
            TransactionMatchCriteria criteria = (TransactionMatchCriteria) o;
            return hash == criteria.hash && MatchListUtil.listsEqual(includeMatches, criteria.includeMatches) && MatchListUtil.listsEqual(excludeMatches, criteria.excludeMatches) && MatchListUtil.listsEqual(includeExact, criteria.includeExact) && MatchListUtil.listsEqual(excludeExact, criteria.excludeExact);
        }
        return false;
    }

    @Override
    public java.lang.String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[3]);
        sb.append(includeMatches).append(STRINGS[0]).
                append(excludeMatches).append(STRINGS[4]).
                append(includeExact).append(STRINGS[2]).
                append(excludeExact).append(STRINGS[1]).
                append(rules.getInterceptorRules()).append(STRINGS[5]);
        return sb.toString();
    }
    
    static {
        java.lang.String[] strings = new java.lang.String[6];
        strings[0] = xorDecode("".toCharArray());
        strings[1] = xorDecode("".toCharArray());
        strings[2] = xorDecode("".toCharArray());
        strings[3] = xorDecode("".toCharArray());
        strings[4] = xorDecode("".toCharArray());
        strings[5] = xorDecode("".toCharArray());
        STRINGS = strings;
    }

    private static java.lang.String xorDecode(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 120;
                    break;
                case 1:
                    xor = 93;
                    break;
                case 2:
                    xor = 110;
                    break;
                case 3:
                    xor = 36;
                    break;
                default:
                    xor = 19;
                    break;
            }
            chars[i] = (char) (chars[i] ^ xor);
        }
        return new java.lang.String(chars).intern();
    }
}
