package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet;

import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.util.string.StringUtil;

import java.util.Arrays;

public class PathTemplate
{
    private final String[] segments;
    final PathResolver resolver;
    private static final String[] strings = { decode("".toCharArray()), decode("".toCharArray()) };
    
    public PathTemplate(final PathResolver xResolver, final String path) {
        super();
        this.resolver = xResolver;
        this.segments = path.split("");
    }
    
    public String buildPath(final Object target) {
        final boolean bln = AgentFlags.stopLoops;
        StringBuilder sb = null;
        for (final String x : this.segments) {
            final Object result = PathResolver.readThrough(this.resolver, target, x);
            if (result == null || StringUtil.isEmpty(String.valueOf(result))) {
                sb = null;
                break;
            }
            if (sb == null) {
                sb = new StringBuilder();
            }
            if (String.valueOf(result).charAt(0) != '/') {
                sb.append("");
            }
            sb.append(result);
            if (bln) {
                break;
            }
            continue;
        }
        return (sb != null) ? sb.toString() : null;
    }
    
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(PathTemplate.strings[1]);
        sb.append(PathTemplate.strings[0]).append(Arrays.toString(this.segments));
        sb.append('}');
        return sb.toString();
    }
    
    // XOR-decodes an entry of the string table with a five-character key
    private static String decode(final char[] enc) {
        final char[] ca = enc;
        for (int length = enc.length, i = 0; i < length; ++i) {
            final int c = i;
            final char c2 = ca[c];
            char c3 = '\0';
            switch (i % 5) {
                case 0: {
                    c3 = 'X';
                    break;
                }
                case 1: {
                    c3 = '^';
                    break;
                }
                case 2: {
                    c3 = '^';
                    break;
                }
                case 3: {
                    c3 = '@';
                    break;
                }
                default: {
                    c3 = '\r';
                    break;
                }
            }
            ca[c] = (char)(c2 ^ c3);
        }
        return new String(enc).intern();
    }
}
