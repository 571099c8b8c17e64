package com.fenvetra.ee.agent.appagent.services.agentdiagnostics;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.BootState;
import com.fenvetra.ee.agent.appagent.services.agentdiagnostics.safety.SafetyConfig;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;
import org.apache.log4j.Logger;

public class DiagnosticsTask
implements TaskRunnable {
    private static final Logger logger = Logger.getLogger(decode(toChars("")));
    private SafetyConfig task;
    private DiagnosticsReporter reporter;
    private static final String encodedLabel = decode(toChars(""));

    public DiagnosticsTask(SafetyConfig config) {
        this.task = config;
        this.reporter = new DiagnosticsReporter();
    }

    public void run() {
        logger.error(encodedLabel);
        if (BootState.active) {
            String msg = this.reporter.buildReport();
            logger.error(msg);
            if (!AgentFlags.flowFlag) {
                return;
            }
        }
        this.reporter.runCheck();
    }

    // first step of the string decoding: adjusts single-character literals
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x78;
        }
        return chars;
    }

    // second step of the string decoding: applies the rotating XOR key and interns the result
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 120;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
