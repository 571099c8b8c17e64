package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.CookieEntry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestAttributes;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala.QueryStringCodec;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Provides request data read by reflection from request-like objects.
 * Field names and messages are stored XOR-encoded and decoded at class load.
 */
public class ReflectiveRequestDataProvider implements HttpRequestAttributes {
    /** Host logger instance. */
    private static Logger hostLogger = Logger.getLogger(decodeXor(toXorChars("")));

    /** Eagerly initialized provider. */
    private static final ReflectiveRequestDataProvider INSTANCE = new ReflectiveRequestDataProvider();

    /** Encoded constant decoded at class load. */
    protected static final String sentinel = decodeXor(toXorChars(""));

    /** Encoded strings decoded at class load. */
    private static final String[] decodedStrings = {
        decodeXor(toXorChars("")),   // 0: suffix for name keys
        decodeXor(toXorChars("")),     // 1: prefix (name, first key)
        decodeXor(toXorChars("")),              // 2: prefix (name, second key)
        decodeXor(toXorChars("")),    // 3: field map warning prefix
        decodeXor(toXorChars("")),              // 4: field holding the encoded map
        decodeXor(toXorChars("")),  // 5: string reading message prefix
        decodeXor(toXorChars("")),                      // 6: fallback label
        decodeXor(toXorChars("")),               // 7: reference field name
        decodeXor(toXorChars("")),               // 8: reference fallback field name
        decodeXor(toXorChars("")),   // 9: reference lookup error message
        decodeXor(toXorChars("")),   // 10: type label
        decodeXor(toXorChars("")),     // 11: empty field map warning
        decodeXor(toXorChars("")),           // 12: list field prefix
        decodeXor(toXorChars("")),      // 13: key set field name
        decodeXor(toXorChars("")),           // 14: key set field name (alternative)
        decodeXor(toXorChars("")),      // 15: list field prefix (alternative)
        decodeXor(toXorChars("")),      // 16: warning message
        decodeXor(toXorChars("")), // 17: reflection read error
        decodeXor(toXorChars("")),             // 18: field name
        decodeXor(toXorChars("")),               // 19: info string field name
        decodeXor(toXorChars(""))             // 20: info string label
    };

    /* 2. INSTANCE ACCESS */

    /** Returns the singleton instance. */
    public static final ReflectiveRequestDataProvider getInstance() {
        return INSTANCE;
    }

    /* 3. IDENTITY METHODS */

    public String getClassName(Object source) {
        return source.getClass().getName();
    }

    public String getSimpleClassName(Object source) {
        return source.getClass().getSimpleName();
    }

    public String getTypeLabel(Object source) {
        return decodedStrings[10];
    }

    /* 4. NAME / INFO */

    public String getDefaultText(Object source) {
        return "";
    }

    public int getDefaultIndex(Object source) {
        return -1;
    }

    public int getDefaultCount(Object source) {
        return 0;
    }

    public String getInfoString(Object source) {
        return readStringField(hostLogger, source, decodedStrings[20], decodedStrings[19]);
    }

    public String getDescriptor(Object source) {
        return "";
    }

    public String getDisplayName(Object source) {
        return "";
    }

    public String getQueryText(Object source) {
        return "";
    }

    public String getPathText(Object source) {
        return "";
    }

    public String getFallbackLabel(Object source) {
        return decodedStrings[6];
    }

    public String getMethodText(Object source) {
        return "";
    }

    public String getNameText(Object source) {
        return "";
    }

    public int getOrdinalIndex(Object source) {
        return -1;
    }

    public String getRemoteText(Object source) {
        return "";
    }

    public int getStatusIndex(Object source) {
        return -1;
    }

    public String getUserText(Object source) {
        return "";
    }

    /**
     * Alias for {@link #getInfoString(Object)}.
     *
     * @param source source object
     * @return string or null
     */
    public String getInfoStringAlias(Object source) {
        return getInfoString(source);
    }

    public String getHostText(Object source) {
        return "";
    }

    public String getSessionText(Object source) {
        return "";
    }

    public String[] getArrayValues(Object source, String key) {
        return null;
    }

    public Set<String> getKeySet(Object source) {
        return null;
    }

    public Map<String, String[]> getValueArrayMap(Object source) {
        return null;
    }

    /**
     * Returns the {@link CookieEntry} values of the reflectively read field map.
     *
     * @param source source object
     * @return list of entries, or null if the map could not be read
     */
    public List<CookieEntry> getValueList(Object source) {
        Map<String, CookieEntry> m = getReflectedFieldMap(hostLogger, source);
        return m != null ? new ArrayList(m.values()) : null;
    }

    /**
     * Returns an enumeration over the values split from the resolved value.
     *
     * @param source source object
     * @param key    value key
     * @return enumeration of values
     */
    public Enumeration<String> enumerateValues(Object source, String key) {
        return Collections.enumeration(StringUtil.split(getValue(source, key)));
    }

    /**
     * Resolves a single string value for the key. The collected field map
     * is consulted first; if absent, falls back to the reflected entry map.
     *
     * @param source source object
     * @param key    value key
     * @return resolved value or null
     */
    public String getValue(Object source, String key) {
        String v = collectFieldMap(hostLogger, source).get(key);
        if (v == null) {
            Map<String, CookieEntry> fieldMap = getReflectedFieldMap(hostLogger, source);
            CookieEntry existing = fieldMap != null ? fieldMap.get(key) : null;
            if (existing != null) {
                v = existing.getValue();
            }
        }
        return v;
    }

    /**
     * Returns the key list of the collected field map.
     */
    public List<String> getKeyList(Object source) {
        return new ArrayList(collectFieldMap(hostLogger, source).keySet());
    }

    /**
     * Same as {@link #getValue(Object, String)}.
     *
     * @param source source object
     * @param key    value key
     * @return resolved value or null
     */
    public String getValueOrDefault(Object source, String key) {
        return getValue(source, key);
    }

    /**
     * Same as {@link #getValue(Object, String)}.
     *
     * @param source source object
     * @param key    value key
     * @return resolved value or null
     */
    public String lookupValue(Object source, String key) {
        return getValue(source, key);
    }

    public Enumeration<String> getKeyNames(Object source) {
        return null;
    }

    public Map<String, String> getHeaderMap(Object source) {
        return null;
    }

    /**
     * No-op.
     */
    public void setValue(Object source, String key, Object val) {
    }

    /**
     * Same as {@link #getValue(Object, String)}.
     *
     * @param source source object
     * @param key    value key
     * @return resolved value or null
     */
    public String getFirstValue(Object source, String key) {
        return getValue(source, key);
    }

    /* 7. REFLECTION UTILITIES */

    /**
     * Reads an encoded string field via reflection and decodes it into an
     * entry map. Returns null on failure.
     *
     * @param logger logger for diagnostics
     * @param source object to inspect
     * @return decoded map or null
     */
    private Map<String, CookieEntry> getReflectedFieldMap(Logger logger, Object source) {
        try {
            Object raw = ReflectionUtil.readField(source, decodedStrings[4]);
            String qs = (String) raw;
            return QueryStringCodec.decode(qs);
        } catch (ReflectionException2 e) {
            if (!e.isSilent()) {
                logger.warn(decodedStrings[3] + e.getMessage(), e);
            }
            return null;
        }
    }

    /**
     * Reads a field with a fixed name via reflection.
     *
     * @param logger logger for diagnostics
     * @param source object
     * @return field value or null
     */
    public static Object getReflectedField(Logger logger, Object source) {
        try {
            return ReflectionUtil.readField(source, decodedStrings[18]);
        } catch (ReflectionException2 e) {
            if (!e.isSilent()) {
                logger.error(decodedStrings[17], e);
            }
            return null;
        }
    }

    /**
     * Looks up a candidate reference object by probing two field names.
     *
     * @param logger logger for diagnostics
     * @param source object
     * @return resolved reference or null
     */
    public static Object findReflectedRef(Logger logger, Object source) {
        try {
            Object ref = ReflectionUtil.readFieldOrNull(source,
                    decodedStrings[7]);
            if (ref == null) {
                ref = ReflectionUtil.readField(source, decodedStrings[8]);
            }
            return ref;
        } catch (ReflectionException2 e) {
            if (!e.isSilent()) {
                logger.error(decodedStrings[9], e);
            }
            return null;
        }
    }

    /**
     * Reads a string field by name.
     *
     * @param logger    logger for diagnostics
     * @param source    object
     * @param fixedName label used in the warning message
     * @param fieldName field name to read
     * @return string value or null
     */
    private static String readStringField(Logger logger, Object source, String fixedName, String fieldName) {
        try {
            Object val = ReflectionUtil.readField(source, fieldName);
            return (String) val;
        } catch (ReflectionException2 e) {
            if (!e.isSilent()) {
                logger.warn(decodedStrings[5] + fixedName + " " + e.getMessage(), e.getCause());
            }
            return null;
        }
    }

    /**
     * Attempts to discover a name-like field on the object using two known
     * field key patterns.
     *
     * @param logger logger for diagnostics
     * @param source object
     * @return discovered name or null
     */
    public static String findName(Logger logger, Object source) {
        String name = readNameByFirstKey(source);
        if (name == null) {
            name = readNameBySecondKey(source);
            if (name == null) {
                logger.warn(decodedStrings[16]);
            }
        }
        return name;
    }

    /* 8. PRIVATE HELPERS */

    /**
     * Attempts to read a name field using the primary key composition.
     *
     * @param source object
     * @return string value or null
     */
    private static String readNameByFirstKey(Object source) {
        String k = new StringBuilder(decodedStrings[1])
                .append(decodedStrings[0])
                .append("")
                .toString();
        return (String) ReflectionUtil.readFieldOrNull(source, k);
    }

    /**
     * Attempts to read a name field using the secondary key composition.
     *
     * @param source object
     * @return string value or null
     */
    private static String readNameBySecondKey(Object source) {
        String k = new StringBuilder(decodedStrings[2])
                .append(decodedStrings[0])
                .append("")
                .toString();
        return (String) ReflectionUtil.readFieldOrNull(source, k);
    }

    /**
     * Reads a set of keys from one field and, for each key, the list field
     * named by the prefix plus the key; stores the joined list under the key.
     */
    private static void collectStringLists(Logger logger, Map<String, String> out,
                                                                Object source, String listFieldName, String prefix) {
        Object rawSet = ReflectionUtil.readFieldOrNull(source, listFieldName);
        if (rawSet != null) {
            Set<String> keys = (Set<String>) rawSet;
            for (String suffix : keys) {
                String field = prefix + "" + suffix + "";
                Object rawList = ReflectionUtil.readFieldOrNull(source, field);
                if (rawList != null) {
                    List<String> values = (List<String>) rawList;
                    out.put(suffix, StringUtil.join(values));
                }

            }
        }
    }

    /**
     * Builds a map from key to joined string values, trying a second pair of
     * field names when the first yields nothing.
     *
     * @param logger logger for diagnostics
     * @param source object
     * @return collected map (possibly empty)
     */
    public static Map<String, String> collectFieldMap(Logger logger, Object source) {
        Map<String, String> result = new HashMap<String, String>();
        collectStringLists(logger, result, source,
                decodedStrings[13],
                decodedStrings[12]);
        if (result.isEmpty()) {
            collectStringLists(logger, result, source,
                    decodedStrings[14],
                    decodedStrings[15]);
            if (result.isEmpty()) {
                logger.warn(decodedStrings[11]);
            }
        }
        return result;
    }

    /**
     * Converts the seed to chars; a seed shorter than two chars gets its
     * first char XORed with 25.
     *
     * @param seed encoded string
     * @return char buffer
     */
    private static char[] toXorChars(String seed) {
        char[] buffer = seed.toCharArray();
        int mangle = buffer.length == 1 ? 25 : 0;
        if (mangle != 0) {
            buffer[0] ^= mangle;
        }
        return buffer;
    }

    /**
     * XOR-decodes the buffer with a five-key cycle and interns the result.
     */
    private static String decodeXor(char[] buffer) {
        for (int i = 0, len = buffer.length; i < len; i++) {
            char c = buffer[i];
            int mod = i % 5;
            int key = mod == 0 ? 50 : (mod == 1 ? 53 : (mod == 2 ? 63 : (mod == 3 ? 64 : 25)));
            buffer[i] = (char) (c ^ key);
        }
        return new String(buffer).intern();
    }
}
