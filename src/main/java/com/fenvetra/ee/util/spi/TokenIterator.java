package com.fenvetra.ee.util.spi;

import java.util.Iterator;
import java.util.StringTokenizer;

/** The tokens of a string between delimiter characters. */
public class TokenIterator implements Iterator<String> {
    private final StringTokenizer tokens;

    public TokenIterator(String text, String delimiters) {
        this.tokens = new StringTokenizer(text, delimiters);
    }

    public boolean hasNext() {
        return tokens.hasMoreTokens();
    }

    public String next() {
        return tokens.nextToken();
    }
}
