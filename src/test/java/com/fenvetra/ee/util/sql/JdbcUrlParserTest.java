package com.fenvetra.ee.util.sql;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * JdbcUrlParser's main parses its sample URLs and prints whether the last but one parsed. Its samples
 * and the scheme names a URL must start with are empty strings, and an empty name matches no token,
 * so no URL gets past its scheme: that is what runs.
 */
class JdbcUrlParserTest
{
    @Test
    void mainRunsAndNoUrlGetsPastItsScheme()
    {
        PrintStream saved = System.out;
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        System.setOut(new PrintStream(text, true));
        try
        {
            JdbcUrlParser.main(new String[0]);
        }
        finally
        {
            System.setOut(saved);
        }
        assertEquals("false", text.toString().split("\\R")[0]);

        JdbcUrlParser parser = new JdbcUrlParser("jdbc:mysql://db.local:3306/shop");
        assertFalse(parser.parseUrl());
        assertNull(parser.getHost());
        assertEquals(0, parser.getPort());
    }
}
