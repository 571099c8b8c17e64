package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatch;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.MethodMatch;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.Rule;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.RuleContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.RuleListener;

class ConsoleRuleListener implements RuleListener {

    private static final String prefix;
    
    private ConsoleRuleListener() {
    }

    @Override
    public void onRule(Rule po, RuleContext ctx) {
        System.out.println(prefix + po.getName() + "");
    }

    @Override
    public void onRuleApplied(Rule po, ClassMatch classMap, MethodMatch methodMap, RuleContext ctx) {
    }
    
    static {
        prefix = decode("");
    }
    
    private static final String decode(String s) {
        char[] arr = s.toCharArray();
        for (int i = 0; i < arr.length; i++) {
            switch (i % 5) {
                case 0: {
                    arr[i] = (char) (arr[i] ^ '@');
                    break;
                }
                case 1: {
                    arr[i] = (char) (arr[i] ^ 'C');
                    break;
                }
                case 2: {
                    arr[i] = (char) (arr[i] ^ '=');
                    break;
                }
                case 3: {
                    arr[i] = (char) (arr[i] ^ 'i');
                    break;
                }
                default: {
                    arr[i] = (char) (arr[i] ^ '\031');
                    break;
                }
            }
        }
        return new String(arr).intern();
    }
}
