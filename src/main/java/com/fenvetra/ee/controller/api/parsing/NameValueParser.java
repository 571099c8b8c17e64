package com.fenvetra.ee.controller.api.parsing;

import com.fenvetra.ee.controller.api.dto.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/** Parses "name=value" entries separated by ';' or ',' into name/value pairs. */
public class NameValueParser {

    public static NameValuePair[] parse(String text) {
        if (text == null || text.trim().length() == 0) {
            return NameValuePair.EMPTY_NAME_VALUE_PAIR_ARRAY;
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (String entry : text.split("[;,]")) {
            String item = entry.trim();
            if (item.length() == 0) {
                continue;
            }
            int eq = item.indexOf('=');
            if (eq < 0) {
                pairs.add(new NameValuePair(item, ""));
            } else {
                pairs.add(new NameValuePair(item.substring(0, eq).trim(), item.substring(eq + 1).trim()));
            }
        }
        return pairs.toArray(new NameValuePair[pairs.size()]);
    }
}
