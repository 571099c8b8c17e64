package com.fenvetra.protocol;

import org.w3c.dom.Element;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ObjectDataTransformer;
import com.fenvetra.ee.util.string.StringUtil;

/** Reads a data gatherer element: its type, the position of the parameter it reads and the getter chain applied to it. */
public class GathererConfigParser {

    public static MethodInvocationDataGathererConfig parse(Element value) {
        if (value == null) {
            return null;
        }
        MethodInvocationDataGathererConfig config = new MethodInvocationDataGathererConfig();
        config.setGathererType(value.getAttribute("type"));
        config.setPosition(StringUtil.parseInt(value.getAttribute("position"), 0));
        String getters = value.getAttribute("getter-chain").trim();
        config.setObjectDataTransformer(new ObjectDataTransformer(value.getAttribute("transformer-type"),
                getters.length() == 0 ? new String[0] : getters.split("\\.")));
        return config;
    }

}
