package com.fenvetra.protocol;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;

import java.util.ArrayList;
import java.util.List;

/** Reads a list of names from a config element (the text of each child, else the element's comma-separated text) and string matches. */
public class ListConfigParser {
    private String[] inList;

    public String[] getInList() {
        return this.inList;
    }

    public static ListConfigParser parse(Element value) {
        List<String> names = new ArrayList<String>();
        for (Node n = value.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getTextContent().trim().length() > 0) {
                names.add(n.getTextContent().trim());
            }
        }
        if (names.isEmpty()) {
            for (String s : value.getTextContent().split(",")) {
                if (s.trim().length() > 0) {
                    names.add(s.trim());
                }
            }
        }
        ListConfigParser parser = new ListConfigParser();
        parser.inList = names.toArray(new String[0]);
        return parser;
    }

    /** The match of the element's text by its match-type attribute (exact when none). */
    public static StringMatch parseStringMatch(Element value) {
        String type = value.getAttribute("match-type").trim();
        return new StringMatch(type.length() == 0 ? StringMatchType.EQUALS : StringMatchType.valueOf(type.toUpperCase()),
                value.getTextContent().trim());
    }

}
