package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class HeaderBuilderTest
{
    @Test
    void correlationHeaderSurvivesTheTripToTheNextTier()
    {
        HeaderBuilder out = new HeaderBuilder("guid=abc");
        out.put("seg", new StringBuilder("2"));
        out.put("skipped", (String) null);

        HeaderBuilder in = new HeaderBuilder(out.toHeaderString());
        assertEquals("abc", in.get("guid"));
        assertEquals("2", in.getValue("seg"));
        assertNull(in.getHeader("skipped"));
        assertEquals(2, in.getValues().size());
    }

    @Test
    void emptyHeaderHasNoValues()
    {
        assertEquals(0, new HeaderBuilder((String) null).getValues().size());
        assertEquals("", new HeaderBuilder("").toHeaderString());
    }
}
