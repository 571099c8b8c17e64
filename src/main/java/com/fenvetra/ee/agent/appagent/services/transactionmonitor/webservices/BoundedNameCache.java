package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.util.javaspecific.ConcurrentMap2;
import org.apache.log4j.Logger;

public class BoundedNameCache implements NameCache
{
    private static final Logger logger;
    private static final BoundedNameCache INSTANCE;
    private final ConcurrentMap2<String, String> cache;
    private static final String decodedStrings[] = { decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")) };

    public static BoundedNameCache getInstance() {
        return BoundedNameCache.INSTANCE;
    }
    
    private BoundedNameCache() {
        this.cache = new ConcurrentMap2<String, String>();
    }
    
    public String get(final String key) {
        return this.cache.get(key);
    }
    
    public boolean put(final String key, final String value) {
        if (this.cache.entryCount() < 10000) {
            this.cache.put(key, value);
            return true;
        }
        if (BoundedNameCache.logger.isDebugEnabled()) {
            BoundedNameCache.logger.debug(decodedStrings[2] + key + decodedStrings[3] + value + decodedStrings[1] + this.cache.size() + decodedStrings[0] + this.cache.entryCount() + "");
        }
        return false;
    }
    
    static {
        logger = Logger.getLogger(decode(prepare("")));
        INSTANCE = new BoundedNameCache();
    }

    // Unmasks single-character obfuscated constants before decoding.
    private static char[] prepare(final String value) {
        final char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x38;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-key XOR.
    private static String decode(final char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0: {
                    key = 127;
                    break;
                }
                case 1: {
                    key = 41;
                    break;
                }
                case 2: {
                    key = 103;
                    break;
                }
                case 3: {
                    key = 116;
                    break;
                }
                default: {
                    key = 56;
                    break;
                }
            }
            chars[index] = (char)(chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
