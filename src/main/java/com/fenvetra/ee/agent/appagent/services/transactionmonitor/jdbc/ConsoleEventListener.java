package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassInfo;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.EventInfo;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ExecutionState;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InvocationContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.RuleChangeListener;

class ConsoleEventListener implements RuleChangeListener {
    private static final String strings;

    private ConsoleEventListener() {
    }

    @Override
    public void printEvent(InvocationContext ctx, EventInfo eventInfo) {
        System.out.println(strings + ctx.getName() + "");
    }

    @Override
    public void handleEvent(InvocationContext ctx, ClassInfo clazz, ExecutionState state, EventInfo eventInfo) {
    }

    static {
        char[] chars = "".toCharArray();
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            char key;
            switch (i % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 9;
            }

            char current = chars[i];
            chars[i] = (char) (current ^ key);
        }

        strings = (new String(chars)).intern();
    }
}
