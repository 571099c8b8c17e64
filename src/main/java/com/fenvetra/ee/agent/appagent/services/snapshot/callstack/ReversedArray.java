package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import com.fenvetra.ee.util.collections.CollectionUtil2;

public final class ReversedArray<T> {
    final private T[] items;
    final private int size;
    private static final String PREFIX;

    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        PREFIX = new String(chars).intern();
    }

    public ReversedArray(T[] items) {
        this.items = items;
        size = items.length;
    }

    public T get(int index) {
        return items[size - 1 - index];
    }

    public int size() {
        return size;
    }

    @Override
    public String toString() {
        return PREFIX + CollectionUtil2.arrayToString(this.items);
    }
}
