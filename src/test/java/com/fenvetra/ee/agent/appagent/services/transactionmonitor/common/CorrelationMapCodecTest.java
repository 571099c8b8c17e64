package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import org.junit.jupiter.api.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

class CorrelationMapCodecTest
{
    @Test
    void matchMapAndValueComeBackFromTheHeaderField()
    {
        Map<Integer, String> map = new HashMap<Integer, String>();
        map.put(1, "a:b");
        String field = CorrelationMapCodec.encode(map, 3, "c");

        Map<Integer, String> read = CorrelationMapCodec.decode(field + ";x:y");
        assertEquals(2, read.size());
        assertEquals("a:b", read.get(1));
        assertEquals("c", read.get(3));
    }
}
