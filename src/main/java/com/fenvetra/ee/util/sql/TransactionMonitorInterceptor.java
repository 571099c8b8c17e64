package com.fenvetra.ee.util.sql;

/*
* Character tokenizer the url and statement parsers of this package build on: it walks a string
* token by token, a token being [position, position + tokenLength).
*/
public abstract class TransactionMonitorInterceptor {

    protected static final char[] whitespace = { ' ', '\t', '\r', '\n' };

    protected final char[] chars;
    protected final int length;
    protected int position;
    protected int tokenLength;

    public TransactionMonitorInterceptor(String s) {
        this.chars = s == null ? new char[0] : s.toCharArray();
        this.length = chars.length;
    }

    public abstract boolean nextToken();

    public void reset() {
        position = 0;
        tokenLength = 0;
    }

    public boolean atEnd() {
        return position + tokenLength >= length;
    }

    public char charAt(int offset) {
        int i = position + offset;
        return i >= 0 && i < length ? chars[i] : (char) 0;
    }

    public boolean charIsOneOf(char[] set) {
        if (position >= length) {
            return false;
        }
        char c = chars[position];
        for (char s : set) {
            if (s == c) {
                return true;
            }
        }
        return false;
    }

    public boolean isNumber() {
        return position < length && Character.isDigit(chars[position]);
    }

    public boolean isDigitAt(int offset) {
        return Character.isDigit(charAt(offset));
    }

    public String digitsAt(int offset) {
        StringBuilder sb = new StringBuilder();
        while (position + offset < length && isDigitAt(offset)) {
            sb.append(charAt(offset));
            offset++;
        }
        return sb.toString();
    }

    public boolean isSeparatorAt(int offset) {
        char c = charAt(offset);
        return c == '.' || c == '-' || c == '_';
    }

    public boolean isQuote() {
        if (position >= length) {
            return true;
        }
        char c = chars[position];
        return c == '\'' || c == '"';
    }

    public boolean tokenIs(char c) {
        return tokenLength == 1 && charAt(0) == c;
    }

    public boolean tokenMatches(char[] s) {
        if (s.length == 0 || position + s.length > length) {
            return false;
        }
        for (int i = 0; i < s.length; i++) {
            if (Character.toLowerCase(chars[position + i]) != Character.toLowerCase(s[i])) {
                return false;
            }
        }
        return true;
    }

    public boolean expect(char c) {
        return nextToken() && tokenIs(c);
    }

    public boolean expectToken(char[] s) {
        return nextToken() && tokenMatches(s);
    }

    public String token() {
        int end = Math.min(position + tokenLength, length);
        return position >= end ? "" : new String(chars, position, end - position);
    }

    public int tokenAsInt() {
        try {
            return Integer.parseInt(token().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
