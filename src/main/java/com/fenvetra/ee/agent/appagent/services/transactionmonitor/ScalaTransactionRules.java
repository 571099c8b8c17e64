package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationDefinition;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.MatchRule;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala.SprayEntryPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala.SprayExitPointInterceptor;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ScalaTransactionRules {
    private static final String secondPattern = decode("");
    private static final String firstPattern = decode("");
    private static final String strings[] = new String[] { decode(""), decode(""), decode(""), decode("") };
    public static final InstrumentationDefinition definition = buildDefinition();
    public static final Set<MatchRule> matchRules = buildMatchRules();

    private static Set<MatchRule> buildMatchRules() {
        Set<MatchRule> rules = new HashSet<MatchRule>();
        StringMatch firstMatch = new StringMatch(StringMatchType.CONTAINS, firstPattern);
        rules.add(new MatchRule(firstMatch));
        StringMatch secondMatch = new StringMatch(StringMatchType.CONTAINS, secondPattern);
        rules.add(new MatchRule(secondMatch));
        return Collections.unmodifiableSet(rules);
    }

    private static InstrumentationDefinition buildDefinition() {
        Set points = new HashSet();
        points.add(TransactionDefinitionFactory.createEntryPoint(strings[2], strings[0], SprayEntryPointInterceptor.class));
        points.add(TransactionDefinitionFactory.createExitPoint(strings[2], strings[1], SprayExitPointInterceptor.class));
        return new InstrumentationDefinition(strings[3], points);
    }

    // Reverses the XOR obfuscation applied to the string constants.
    private static String decode(String text) {
        char[] str = text.toCharArray();
        int length = str.length;
        char[] s = str;
        for (int i = 0; i < length; ++i) {
            char t = s[i];
            switch (i % 5) {
                case 0:
                    t ^= 5;
                    break;
                case 1:
                    t ^= 90;
                    break;
                case 2:
                    t ^= 42;
                    break;
                case 3:
                    t ^= 106;
                    break;
                default:
                    t ^= 30;
                    break;
            }
            s[i] = t;
        }
        return new String(s).intern();
    }
}
