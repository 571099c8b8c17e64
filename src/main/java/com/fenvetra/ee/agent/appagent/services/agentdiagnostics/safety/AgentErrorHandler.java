package com.fenvetra.ee.agent.appagent.services.agentdiagnostics.safety;

import com.fenvetra.ee.agent.appagent.kernel.spi.DoNotObfuscate;
import com.fenvetra.ee.agent.appagent.services.agentdiagnostics.ErrorHandler;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.util.AgentLogger;
import com.fenvetra.ee.agent.util.AgentFlags;
import org.apache.log4j.Level;

public class AgentErrorHandler
implements ErrorHandler,
DoNotObfuscate {
    private static String CLASS_NAME = decode(toChars(""));
    private static volatile long debugErrorCount = 0;
    private static final ThreadLocal<Boolean> ruleSuppressionReachedTracker = new RuleSuppressionTrackerLocal();
    private static final ThreadLocal<Boolean> reentrantCheck = new ReentrantCheckLocal();
    private AgentLogger logger;
    private static final String[] encodedStrings = new String[]{decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    private AgentErrorHandler() {
    }

    public AgentErrorHandler(AgentLogger logger) {
        this.logger = logger;
    }

    @Override
    public void safeHandleError(Object msg, Throwable t, Level level) {
        try {
            reentrantCheck.set(Boolean.TRUE);
            ++debugErrorCount;
            if (this.logger.isDebugEnabled()) {
                StringBuilder builder = new StringBuilder();
                builder.append(encodedStrings[5]).append(!SuppressionRules.isActive()).append("\n");
                builder.append(encodedStrings[4]).append(!this.isLogErrorSuppressionEnabled()).append("\n");
                builder.append(encodedStrings[9]).append(!this.isRuleErrorSuppressionEnabled()).append("\n");
                builder.append(encodedStrings[3]).append(this.isLoggerOmittedFromTracking()).append("\n");
                builder.append(encodedStrings[1]).append(t == null);
            }
            // without active suppression the error is logged directly
            if (!SuppressionRules.isActive() || !this.isLogErrorSuppressionEnabled() && !this.isRuleErrorSuppressionEnabled()
                    || this.isLoggerOmittedFromTracking() || t == null) {
                this.logger.log(msg, t, level);
                if (AgentFlags.skipFlag == 0) {
                    return;
                }
            }
            SafetyFacade.setActive(true);
            short reportResult = this.reportError(new ErrorInfo(this.logger.getName(), t.getClass().getCanonicalName()), SequenceCounter.get(), level);
            if (!this.isLogErrorSuppressionEnabled() || this.isLogErrorSuppressionEnabled() && SuppressionRules.isLoggable(reportResult)) {
                this.logger.log(msg, t, level);
            }
            if (this.logger.isDebugEnabled()) {
                StringBuilder builder = new StringBuilder();
                builder.append(encodedStrings[7]).append(this.isRuleErrorSuppressionEnabled());
                builder.append(encodedStrings[6]).append(!SuppressionRules.isWithinRuleThreshold(reportResult));
                this.logger.debug(builder.toString());
            }
            if (this.isRuleErrorSuppressionEnabled() && !SuppressionRules.isWithinRuleThreshold(reportResult)) {
                ruleSuppressionReachedTracker.set(Boolean.TRUE);
            }
        }
        catch (Throwable le) {
            if (this.logger != null) {
                try {
                    this.logger.log(encodedStrings[8] + CLASS_NAME + encodedStrings[2], le, Level.ERROR);
                    this.logger.log(msg, t, level);
                }
                catch (Throwable ignore) {
                    // the original error cannot be reported either
                }
            }
        }
        finally {
            if (reentrantCheck != null) {
                reentrantCheck.set(Boolean.FALSE);
            }
        }
    }

    protected boolean isLoggerOmittedFromTracking() {
        return this.logger.getName().contains(encodedStrings[0]);
    }

    @Override
    public boolean safeIsHandleErrorAlreadyCalled() {
        boolean isCalled = false;
        try {
            isCalled = AgentErrorHandler.getThreadlocalReentrantCheck();
        }
        catch (Throwable t) {
            if (this.logger != null) {
                try {
                    this.logger.log(encodedStrings[10], t, Level.ERROR);
                }
                catch (Throwable t2) {
                    // logging failed; fall back to the default result
                }
            }
        }
        return isCalled;
    }

    private static Boolean getThreadlocalReentrantCheck() {
        if (reentrantCheck.get() == null) {
            reentrantCheck.set(Boolean.FALSE);
        }
        return reentrantCheck.get();
    }

    protected short reportError(ErrorInfo ei, int id, Level level) {
        return SafetyFacade.agentHook.reportError(ei, id, level);
    }

    protected boolean isLogErrorSuppressionEnabled() {
        return SafetyConfig.getInstance().isDepthEnabled();
    }

    protected boolean isRuleErrorSuppressionEnabled() {
        return SafetyConfig.getInstance().isThresholdEnabled();
    }

    public static boolean safeIsErrorFlagRaised() {
        boolean result = false;
        try {
            result = ruleSuppressionReachedTracker.get();
        }
        catch (Throwable t) {
            // treat failures as "not raised"
        }
        return result;
    }

    public static void safeResetRuleSuppressionThresholdFlag() {
        try {
            ruleSuppressionReachedTracker.set(Boolean.FALSE);
        }
        catch (Throwable t) {
            // resetting is best effort
        }
    }

    public static long getDebugErrorCount() {
        return debugErrorCount;
    }

    // first step of the string decoding: adjusts single-character literals
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0xd;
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
                    key = 69;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
