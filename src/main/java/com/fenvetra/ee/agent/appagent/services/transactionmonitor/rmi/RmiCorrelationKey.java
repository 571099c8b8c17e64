package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

public class RmiCorrelationKey
{
    private static final Logger log;
    private static final String defaultName;
    private static final String defaultValue;

    private final String key;
    private final String qualifier;
    private final String category;
    private final String compositeKey;
    public static RmiCorrelationKey defaultInstance;
    private static final String[] DECODER;

    static {
        String[] strings = new String[5];

        defaultName = decode(prepare(""));
        defaultValue = decode(prepare(""));
        strings[0] = decode(prepare(""));
        strings[1] = decode(prepare(""));
        strings[2] = decode(prepare(""));
        strings[3] = decode(prepare(""));
        strings[4] = decode(prepare(""));
        DECODER = strings;

        log = Logger.getLogger(decode(prepare("")));
        defaultInstance = new RmiCorrelationKey(defaultName, null, defaultValue);
    }

    /**
     * Creates a new instance of this object.
     *
     * @param key       the key
     * @param qualifier the qualifier, may be empty or null
     * @param category  the category
     */
    public RmiCorrelationKey(String key, String qualifier, String category)
    {
        this.key = key;
        this.qualifier = qualifier;
        this.category = category;

        if (StringUtil.isNullOrEmpty(qualifier))
        {
            compositeKey = category + DECODER[1] + key;
        }
        else
        {
            compositeKey = category + DECODER[1] + key + "" + qualifier;
        }

        if (log.isDebugEnabled())
        {
            log.debug(DECODER[0] + toString());
        }
    }

    /**
     * Gets the key.
     *
     * @return return the value of key
     */
    public String getKey()
    {
        return key;
    }

    /**
     * @return the value of qualifier
     */
    public String getQualifier()
    {
        return qualifier;
    }

    /**
     * Gets the category.
     *
     * @return return the value of category
     */
    public String getCategory()
    {
        return category;
    }

    /**
     * The compositeKey is formed from the category, the key and, when present, the qualifier.
     *
     * @return the value of compositeKey
     */
    public String getCompositeKey()
    {
        return compositeKey;
    }

    public String toString()
    {
        return DECODER[3] + key + '\'' + DECODER[2] + qualifier + '\'' + DECODER[4] + category + '\'' + '}';
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();

        if (chars.length == 1) {
            chars[0] ^= '\u0036';
        }

        return chars;
    }

    private static String decode(char[] chars) {
        int l = chars.length;

        for (int i = 0; i < l; i++)
            chars[i] ^= i % 5 == 0 ? '\u0001' :
                    i % 5 == 1 ? '"' :
                    i % 5 == 2 ? 'q' :
                    i % 5 == 3 ? 'z' :
                    '6';

        return (new String(chars)).intern();
    }

}
