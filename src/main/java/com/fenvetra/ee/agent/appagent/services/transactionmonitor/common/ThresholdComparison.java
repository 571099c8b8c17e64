package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.BTCurrentMinuteThresholds;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestUserExperience;

/**
 * Result object from comparing a call duration with thresholds.
 */
public class ThresholdComparison {

    private ThresholdCompareResult.Result result;
    private String message;
    private BTCurrentMinuteThresholds thresholds;

    public ThresholdComparison(ThresholdCompareResult.Result result, String message,
                               BTCurrentMinuteThresholds thresholds) {
        this.result = result;
        this.message = message;
        this.thresholds = thresholds;
    }

    @Override
    public String toString() {
        return result + separator + message + "";
    }

    public ThresholdCompareResult.Result getResult() {
        return result;
    }

    public void setResult(ThresholdCompareResult.Result result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public BTCurrentMinuteThresholds getThresholds() {
        return thresholds;
    }

    public static RequestUserExperience toUserExperience(
            ThresholdCompareResult.Result result) {
        RequestUserExperience userExperience = null;
        if (result != null) {
            switch (result) {
                case STALL:
                case INFINITELY_SLOW:
                    userExperience = RequestUserExperience.STALL;
                    break;
                case VERY_SLOW:
                    userExperience = RequestUserExperience.VERY_SLOW;
                    break;
                case SLOW:
                    userExperience = RequestUserExperience.SLOW;
                    break;
                case NORMAL:
                    userExperience = RequestUserExperience.NORMAL;
                    break;
            }
        }
        return userExperience;
    }

    private static final String separator =
            decodeString("".toCharArray());
    private static final String DEFAULT_MESSAGE =
            decodeString("".toCharArray());
    private static final String DEFAULT_DISPLAY_THRESHOLD =
            decodeString("".toCharArray());
    private static final BTCurrentMinuteThresholds DEFAULT_THRESHOLDS =
            new BTCurrentMinuteThresholds();

    static {
        DEFAULT_THRESHOLDS.setSlowThreshold(0);
        DEFAULT_THRESHOLDS.setSlowMessage(DEFAULT_MESSAGE);
        DEFAULT_THRESHOLDS
                .setSlowThresholdForDisplay(DEFAULT_DISPLAY_THRESHOLD);
        DEFAULT_THRESHOLDS.setVerySlowThreshold(0);
        DEFAULT_THRESHOLDS.setVerySlowMessage(DEFAULT_MESSAGE);
        DEFAULT_THRESHOLDS
                .setVerySlowThresholdForDisplay(DEFAULT_DISPLAY_THRESHOLD);
    }

    public static final ThresholdComparison BELOW_THRESHOLD =
            new ThresholdComparison(ThresholdCompareResult.Result.BELOW_THRESHOLD, DEFAULT_MESSAGE,
                    DEFAULT_THRESHOLDS);

    private static String decodeString(char[] chars) {
        char[] decoded = chars;
        int length = decoded.length;
        for (int i = 0; length > i; i++) {
            decoded[i] ^=
                i % 5 == 0 ? 52 : i % 5 == 1 ? 96 : i % 5 == 2 ? 50
                                                               : i % 5 == 3 ? 16
                                                                            : 10;
        }
        return new String(decoded).intern();
    }
}
