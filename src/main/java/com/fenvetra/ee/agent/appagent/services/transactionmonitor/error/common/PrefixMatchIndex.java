package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

import java.util.HashMap;

public class PrefixMatchIndex {
    HashMap<String, SuffixMatchNode> entries;
    boolean matched;

    private static final String[] messages = {
        /* 0 */ decode(""),
        /* 1 */ decode(""),
        /* 2 */ decode("")};

    public PrefixMatchIndex(String[] strings, StringMatch[] matches) {
        int flowMode = AgentFlags.flowMode;
        this.entries = new HashMap<String, SuffixMatchNode>(1);
        this.matched = false;
        if (strings == null) {
            return;
        }
        if (matches != null && matches.length == 0) {
            matches = null;
        }
        if (matches != null && strings.length != matches.length) {
            throw new IllegalArgumentException(messages[0]+strings.length+messages[2]+matches.length+messages[1]);
        }
        for (int i = 0; i < strings.length; ++i) {
            if (strings[i] == null) {
                strings[i] = "";
            }
            int index = strings[i].indexOf("");
            if (index < 0) {
                index = strings[i].length();
            }
            String prefix = strings[i].substring(0, index);
            StringMatch match = null;
            if (matches != null) {
                match = matches[i];
            }
            SuffixMatchNode suffix_node = this.entries.get(prefix);
            if (suffix_node == null) {
                suffix_node = new SuffixMatchNode();
                if (suffix_node.addPattern(strings[i], match)) {
                    this.matched = true;
                }
                this.entries.put(prefix, suffix_node);
                if (flowMode == 0) continue;
            }
            if (suffix_node.addPattern(strings[i], match)) {
                this.matched = true;
            }
            if (flowMode != 0) break;
        }
    }

    public boolean hasMatch() {
        return this.matched;
    }

    private static String decode(String str) {
        char[] chars = str.toCharArray();
        for (int i = 0, length = chars.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 28;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
