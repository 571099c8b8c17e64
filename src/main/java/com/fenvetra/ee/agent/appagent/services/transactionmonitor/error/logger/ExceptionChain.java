package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.spi.ErrorKey;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.util.collections.CollectionUtil2;
import com.fenvetra.ee.util.collections.MatchListUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ExceptionChain
        implements ErrorKey {
    private final List<String> causes;
    private int cachedHash;
    private static final String[] labels;

    static {
        String[] decoded = new String[2];
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        decoded[0] = new String(chars).intern();
        chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        decoded[1] = new String(chars).intern();
        labels = decoded;
    }

    public ExceptionChain(LoggedThrowable throwable) {
        this.cachedHash = -1;
        this.causes = new ArrayList<>(5);
        collectCauses(throwable);
    }

    private void collectCauses(Throwable throwable) {
        boolean branchFlag = AgentFlags.branchFlag;
        while (throwable != null) {
            LoggedThrowable logged = (LoggedThrowable) throwable;
            this.causes.add(logged.getKey());
            throwable = throwable.getCause();
            if (branchFlag) {
                break;
            }
        }
    }

    @Override
    public boolean equals(Object other) {
        boolean b;
        if (this == other) {
            b = true;
        } else {

            if ((other != null) && (getClass() == other.getClass())) {
                ExceptionChain otherChain = (ExceptionChain) other;
                if (!(MatchListUtil.equalLists(this.causes, otherChain.causes))) b = false;
                else b = true;
            } else b = false;
        }
        return b;
    }

    @Override
    public int hashCode() {
        if (this.cachedHash == -1) this.cachedHash = CollectionUtil2.hashCodeOf((Collection) this.causes);
        return this.cachedHash;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(labels[0]);
        builder.append(labels[1]).append(CollectionUtil2.toDisplayString(this.causes))
                .append(']');
        return builder.toString();
    }
}
