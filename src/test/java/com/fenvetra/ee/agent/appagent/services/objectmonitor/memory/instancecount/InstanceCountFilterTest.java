package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.instancecount;

import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class InstanceCountFilterTest
{
    /** main matches its sample names (empty strings) against the default include pattern (made of "" too). */
    @Test
    void includedClassNamesMatchWithWildcards()
    {
        assertTrue(InstanceCountFilter.DEFAULT.getIncludePattern().matcher("").matches());

        Pattern include = new InstanceCountFilter(5, 3, new HashSet<String>(),
                new HashSet<String>(Arrays.asList("com.shop.*", "java.util.HashMap", "*Cache*"))).getIncludePattern();
        assertTrue(include.matcher("com.shop.Cart").matches());
        assertTrue(include.matcher("java.util.HashMap").matches());
        assertTrue(include.matcher("org.x.LruCacheImpl").matches());
        assertFalse(include.matcher("java.util.HashMapX").matches());
        assertFalse(include.matcher("org.x.Y").matches());
    }
}
