package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.util.BoundedCache;
import com.fenvetra.ee.util.javaspecific.ConcurrentMap2;

/**
 * Exit call cache for exit call detectors.
 */
public class ExitCallCache {

    private final ConcurrentMap2<String, String[]> cache;

    public ExitCallCache(TransactionContext3 context) {
        int cacheSize = context.getCacheSize();
        BoundedCache boundedCache = new BoundedCache(cacheSize, strings[1], strings[0], context);
        context.addListener(new ExitCallCacheListener(boundedCache));
        cache = boundedCache;
    }

    public ConcurrentMap2<String, String[]> getCache() {
        return cache;
    }

    private static final String[] strings = {decode("")
                                             , decode("")};

    // Decodes an obfuscated string constant.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 23;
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
