package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.util.Clock;

public class TimedThreadContext {
    private final TransactionState context;
    private final Thread thread;
    private long startTimeMillis;
    private long accumulatedTime;
    private Long pauseStart;
    private boolean suspended = false;
    private static final String[] strings;

    public TimedThreadContext(Thread currentThread, long startTime, TransactionState spec) {
        this.thread = currentThread;
        this.startTimeMillis = startTime;
        this.context = spec;
    }

    public Thread getThread() {
        return this.thread;
    }

    public long getStartTime() {
        return this.startTimeMillis;
    }

    public TransactionState getContext() {
        return this.context;
    }

    public Long pause() {
        if(this.pauseStart == null) {
            this.pauseStart = Long.valueOf(Clock.now());
            return this.pauseStart;
        } else {
            return null;
        }
    }

    public long getElapsedTime() {
        return this.accumulatedTime + (this.pauseStart != null && this.pauseStart.longValue() != 0L?Clock.now() - this.pauseStart.longValue():0L);
    }

    public void resume(Long pauseStart) {
        if(this.pauseStart != null && this.pauseStart.equals(pauseStart)) {
            this.accumulatedTime += Clock.now() - this.pauseStart;
            this.pauseStart = null;
        }

    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public boolean isSuspended() {
        return this.suspended;
    }

    @Override
    public String toString() {
        return strings[1] + this.startTimeMillis + strings[2] + this.thread + strings[0] + this.suspended + '}';
    }

    static {
        String[] decoded = new String[3];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        strings = decoded;
    }

    // XOR-decodes an obfuscated string literal with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int length = chars.length;

        for(int index = 0; index < length; ++index) {
            char c = chars[index];
            int xorKey;
            switch(index % 5) {
            case 0:
                xorKey = 1;
                break;
            case 1:
                xorKey = 92;
                break;
            case 2:
                xorKey = 99;
                break;
            case 3:
                xorKey = 117;
                break;
            default:
                xorKey = 41;
            }

            chars[index] = (char)(c ^ xorKey);
        }

        return (new String(chars)).intern();
    }
}
