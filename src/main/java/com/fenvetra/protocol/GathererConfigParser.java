package com.fenvetra.protocol;

import org.w3c.dom.Element;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;

public class GathererConfigParser {

    public static MethodInvocationDataGathererConfig parse(Element value) {
        return null;
    }

}
