package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

import java.util.Date;

public class CollectionStats {
    private CollectionType type;
    private int count;
    private long id;
    private long size;
    private long maxSize;
    private long usage;
    private String name;

    private static final String prefix = decode("");

    public CollectionStats(final long id, final CollectionType type) {
        this.id = id;
        this.type = type;
    }

    public CollectionStats(final long id, final CollectionType type, final String name) {
        this.id = id;
        this.type = type;
        this.name = name;
    }

    public CollectionType getType() {
        return type;
    }

    public void setType(final CollectionType type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(final int count) {
        this.count = count;
    }

    public void increment() {
        count++;
    }

    public void reset() {
        count = 0;
    }

    public long getId() {
        return id;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public long getSize() {
        return size;
    }

    public long getUsage() {
        return usage;
    }

    public void setUsage(long usage) {
        this.usage = usage;
    }

    // also raises the recorded maximum
    public void setSize(final long size) {
        this.size = size;
        if(size > maxSize) {
            maxSize = size;
        }
    }

    public long getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(final long maxSize) {
        this.maxSize = maxSize;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return prefix + new Date(System.currentTimeMillis()) + "";
    }

    private static String fromXorChars(final char[] chars) {
        for(int i = 0; i < chars.length; i++) {
            switch(i % 5) {
                case 0:
                    chars[i] ^= 'u'; break;
                case 1:
                    chars[i] ^= 13; break;
                case 2:
                    chars[i] ^= 'Y'; break;
                case 3:
                    chars[i] ^= '('; break;
                default:
                    chars[i] ^= 19;
            }
        }
        return new String(chars).intern();
    }
    private static String decode(String s) {
        return fromXorChars(s.toCharArray());
    }
}
