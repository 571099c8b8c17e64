package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

public class StringMatch {
    private static final String LIST_SEPARATOR = ",";

    public static final StringMatch ALWAYS_MATCH = new StringMatch(StringMatchType.STARTSWITH, "");

    private StringMatchType matchType;
    private String matchPattern;
    private boolean inverse;

    public StringMatch(StringMatchType matchType, String matchPattern) {
        this.matchType = matchType;
        this.matchPattern = matchPattern;
    }

    public StringMatch(String matchType, String matchPattern) {
        this(StringMatchType.valueOf(matchType), matchPattern);
    }

    public StringMatchType getMatchType() {
        return this.matchType;
    }

    public String getMatchPattern() {
        return this.matchPattern;
    }

    public void setMatchPattern(String matchPattern) {
        this.matchPattern = matchPattern;
    }

    public String getExtendedMatchPattern() {
        return this.matchPattern;
    }

    public boolean isInverse() {
        return this.inverse;
    }

    public boolean matchString(String value) {
        return matches(value) != this.inverse;
    }

    private boolean matches(String value) {
        if (this.matchType == StringMatchType.IS_BLANK) {
            return value == null || value.trim().isEmpty();
        }
        if (value == null || this.matchPattern == null) {
            return false;
        }
        switch (this.matchType) {
            case EQUALS:
                return value.equals(this.matchPattern);
            case STARTSWITH:
                return value.startsWith(this.matchPattern);
            case ENDSWITH:
                return value.endsWith(this.matchPattern);
            case CONTAINS:
                return value.contains(this.matchPattern);
            case INLIST:
                for (String item : this.matchPattern.split(LIST_SEPARATOR)) {
                    if (value.equals(item.trim())) {
                        return true;
                    }
                }
                return false;
            case MATCHES_EXTENDED_REGEX:
                return java.util.regex.Pattern.compile(this.matchPattern).matcher(value).find();
            default:
                return false;
        }
    }

    public String toString() {
        return this.matchType + " " + this.matchPattern;
    }
}
