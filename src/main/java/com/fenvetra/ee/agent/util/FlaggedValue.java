package com.fenvetra.ee.agent.util;

/** A value with a flag. */
public final class FlaggedValue {

    private final Object value;
    private final boolean flag;

    private FlaggedValue(Object value, boolean flag) {
        this.value = value;
        this.flag = flag;
    }

    public static FlaggedValue of(Object value, boolean flag) {
        return new FlaggedValue(value, flag);
    }

    public Object getValue() {
        return value;
    }

    public boolean isFlagged() {
        return flag;
    }
}
