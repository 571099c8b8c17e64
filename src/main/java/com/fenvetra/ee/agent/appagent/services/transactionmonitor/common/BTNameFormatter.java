package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDescriptor;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.CustomMatchPointDefinition;

/**
 * Renders one property of a business transaction as the string the correlation header carries.
 */
public class BTNameFormatter
{
    private BTNameFormatter()
    {
    }

    public static String convert(TransactionDescriptor descriptor, BTStringConverter.ConversionType type)
    {
        if (descriptor == null || type == null) {
            return null;
        }
        CustomMatchPointDefinition rule = descriptor.getMatchCriteria() == null ? null : descriptor.getMatchCriteria().getMatchRule();
        switch (ConversionTypeOrdinals.ordinalMap[type.ordinal()]) {
            case 1:
                return descriptor.getInternalName();
            case 2:
                return String.valueOf(descriptor.getId());
            case 3:
                return descriptor.getEntryPointType() == null ? null : descriptor.getEntryPointType().name();
            case 4:
                return String.valueOf(descriptor.getComponentId());
            case 5:
                return rule == null || rule.getEntryPointType() == null ? null : rule.getEntryPointType().name();
            case 6:
                return rule == null ? null : rule.getName();
            default:
                return null;
        }
    }
}
