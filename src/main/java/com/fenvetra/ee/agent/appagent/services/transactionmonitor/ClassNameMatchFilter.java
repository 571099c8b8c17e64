package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.AbstractRuleFilter;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassInfo;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ExecutionState;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InvocationContext;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

/** Takes the methods of the classes whose (dotted) name the string match accepts. */
public class ClassNameMatchFilter extends AbstractRuleFilter {
    private Object objectValue;
    private StringMatch stringMatch;

    public ClassNameMatchFilter(Object objectValue, StringMatch stringMatch) {
        super(String.valueOf(stringMatch));
        this.objectValue = objectValue;
        this.stringMatch = stringMatch;
    }

    @Override
    public boolean matches(InvocationContext ctx, ClassInfo classInfo, ExecutionState state) {
        return stringMatch.matchString(ctx.getClassName().replace('/', '.'));
    }

}
