package com.appdynamics.ee.agent.proxy;

import appdynamics.pb.Common;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;

public class StringMatchConverter {

    private static final String errorPrefix = decode("");

    public static Common.StringMatchCondition toStringMatchCondition(StringMatch sm) {
        return Common.StringMatchCondition.newBuilder().setType(toProtoMatchType(sm.getMatchType())).addMatchStrings(sm.getExtendedMatchPattern()).setIsNot(sm.isInverse()).build();
    }

    public static Common.StringMatchCondition.Type toProtoMatchType(StringMatchType matchType) {
        switch (matchType) {
            case CONTAINS:
                return Common.StringMatchCondition.Type.CONTAINS;
            case ENDSWITH:
                return Common.StringMatchCondition.Type.ENDS_WITH;
            case EQUALS:
                return Common.StringMatchCondition.Type.EQUALS;
            case IS_BLANK:
                return Common.StringMatchCondition.Type.IS_NOT_EMPTY;
            case INLIST:
                return Common.StringMatchCondition.Type.IS_IN_LIST;
            case MATCHES_EXTENDED_REGEX:
                return Common.StringMatchCondition.Type.MATCHES_REGEX;
            case STARTSWITH:
                return Common.StringMatchCondition.Type.STARTS_WITH;
            default:
                throw new IllegalArgumentException(errorPrefix+matchType);
        }
    }

    // Constant strings are kept XOR-masked and unmasked when the class loads
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
