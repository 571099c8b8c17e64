package com.fenvetra.protocol;

import org.w3c.dom.Element;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

public class ListConfigParser {
    private String[] inList;

    public String[] getInList() {
        return this.inList;
    }

    public static ListConfigParser parse(Element value) {
        return null;
    }

    public static StringMatch parseStringMatch(Element value) {
        return null;
    }

}
