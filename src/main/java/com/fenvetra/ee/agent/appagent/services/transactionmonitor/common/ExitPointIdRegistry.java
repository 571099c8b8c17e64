package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.util.BoundedCache;
import com.fenvetra.ee.agent.util.ErrorCounter;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.javaspecific.BoundedCounter;
import com.fenvetra.ee.util.javaspecific.ConcurrentMap2;
import org.apache.log4j.Logger;

/**
 * Hands out integer ids for exit point type names and resolves ids back to their names.
 */
public class ExitPointIdRegistry {

    // Strings are stored XOR-encoded and decoded once at class load.
    private static final String[] strings = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};
    private static final Logger log = Logger.getLogger(decode(toChars("")));
    private static final ExitPointIdRegistry instance = new ExitPointIdRegistry();

    public static ExitPointIdRegistry getInstance() {
        return instance;
    }

    private final BoundedCounter idGenerator = new BoundedCounter();
    private final ConcurrentMap2<String, ErrorCounter> idByName = new BoundedCache<String, ErrorCounter>(EnumUtil.countValues(TransactionExitPointType.class), strings[3], strings[4]);
    private final ConcurrentMap2<ErrorCounter, String> nameById = new BoundedCache<ErrorCounter, String>(EnumUtil.countValues(TransactionExitPointType.class), strings[3], strings[2]);

    public int getId(String typeName) {
        ErrorCounter id = idByName.get(typeName);
        if (id != null) {
            return id.getValue();
        }
        // this type hasn't been seen before, so a new id has to be added
        ErrorCounter newId = new ErrorCounter(idGenerator.incrementAndGet());
        id = idByName.putIfAbsent(typeName, newId);
        if (id == null) {
            log.info(strings[1] + newId + strings[0] + typeName);
            nameById.put(newId, typeName);
            return newId.getValue();
        } else {
            // another thread registered the name first; give back the unused id unless a later one was issued
            idGenerator.compareAndSet(newId.getValue(), newId.getValue() - 1);
            return id.getValue();
        }
    }

    public String getName(int id) {
        return nameById.get(new ErrorCounter(id));
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x4e;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ ((i % 5 == 0) ? (char) (6) : (i % 5 == 1) ? (char) (66) : (i % 5 == 2) ? (char) (55) : (i % 5 == 3) ? (char) (4) : (char) (78)));
        }
        return new String(chars).intern();
    }
}
