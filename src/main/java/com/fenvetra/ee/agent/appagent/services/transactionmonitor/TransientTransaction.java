package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transientoperations.TransientBTInfo;

import java.util.concurrent.atomic.AtomicInteger;

public class TransientTransaction {
    private final static String STRINGS[];
    private String name;
    private long btId;
    private String type;
    private long discoverTimestamp;
    private AtomicInteger load;

    public TransientTransaction() {
    }

    public TransientTransaction(String name, int load, String type, long discoverTimestamp) {
        this(name, 0L, load, type, discoverTimestamp);
    }

    public TransientTransaction(String name, long btId, int load, String type, long discoverTimestamp) {
        this.name = name;
        this.load = new AtomicInteger(load);
        this.type = type;
        this.discoverTimestamp = discoverTimestamp;
        this.btId = btId;
    }

    public long getBtId() {
        return btId;
    }

    public void setBtId(long btId) {
        this.btId = btId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLoad() {
        return load.get();
    }

    public void setLoad(int load) {
        this.load.set(load);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getDiscoverTimestamp() {
        return discoverTimestamp;
    }

    public void setDiscoverTimestamp(long discoverTimestamp) {
        this.discoverTimestamp = discoverTimestamp;
    }

    public void incrementLoad() {
        load.incrementAndGet();
    }

    public TransientBTInfo toTransientBTInfo() {
        TransientBTInfo res = new TransientBTInfo();
        res.setName(name);
        res.setDiscoverTimestamp(discoverTimestamp);
        res.setType(type);
        res.setLoad(load.get());
        res.setBtID(btId);
        return res;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TransientTransaction that = (TransientTransaction) o;

        if (btId != that.btId) return false;
        if (discoverTimestamp != that.discoverTimestamp) return false;
        if (load != null ? !load.equals(that.load) : that.load != null) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result;
        boolean dp = AgentFlags.flipFlag;
        result = (name != null ? name.hashCode() : 0);
        result = 31 * result + (int) (btId ^ (btId >>> 32));
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (int) (discoverTimestamp ^ (discoverTimestamp >>> 32));
        result = 31 * result + (load != null ? load.hashCode() : 0);
        if (AgentFlags.flipMode != 0) AgentFlags.flipFlag = !dp;
        return result;
    }

    @Override
    public String toString() {
        return STRINGS[0] + name + '\'' + STRINGS[3] + btId + STRINGS[4] + type + '\'' + STRINGS[1] + discoverTimestamp + STRINGS[2] + load + '}';
    }

    // decodes an obfuscated string literal
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        STRINGS = new String[5];
        STRINGS[0] = decode("");
        STRINGS[1] = decode("");
        STRINGS[2] = decode("");
        STRINGS[3] = decode("");
        STRINGS[4] = decode("");
    }
}
