package com.fenvetra.ee.agent.appagent.services.transactionmonitor.amazon;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.generic.AGenericExitPointDelegate;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.generic.AGenericTypeCurrentExitCall;
import com.fenvetra.ee.agent.util.AgentFlags;
import org.apache.log4j.Logger;

public class AWSExitPointDelegate extends AGenericExitPointDelegate  {

    private static final Logger logger;
    private RuleApplier ruleApplier;
    private static final String[] strings = {decode(prepare("")),
            decode(prepare("")), decode(prepare(""))};

    static {
        logger = Logger.getLogger(decode(prepare("")));
    }

    @Override
    public void start(BciEngineContext context, SnapshotContext2 snapshotContext2) {
        int counter = AgentFlags.counter;
        logger.info(strings[2]);
        this.ruleApplier = new RuleApplier(context);
        this.ruleApplier.apply();
        if (AgentFlags.active) {
            AgentFlags.counter = counter + 1;
        }
    }

    @Override
    protected String getName() {
        return strings[0];
    }

    @Override
    public String getGenericExitPointType() {
        return strings[1];
    }

    @Override
    public Class<? extends AGenericTypeCurrentExitCall> getGenericExitCall() {
        return AWSCurrentExitCall.class;
    }

    // Prepares an embedded string for decoding; single-character strings get an extra XOR
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x1c;
        }
        return chars;
    }

    // XOR-decodes an embedded string with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 28;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
