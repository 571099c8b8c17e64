package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import java.util.ArrayList;
import java.util.List;

/** Matches the classes whose names match an include pattern and no exclude pattern. */
public class ClassMatchFilter extends AbstractSpiMatcher
{
    public final List<StringMatch> includePatterns = new ArrayList<StringMatch>();
    public final List<StringMatch> excludePatterns = new ArrayList<StringMatch>();

    public ClassMatchFilter(StringMatch includePattern)
    {
        includePatterns.add(includePattern);
    }

    public ClassMatchFilter(ClassMatchFilter other)
    {
        includePatterns.addAll(other.includePatterns);
        excludePatterns.addAll(other.excludePatterns);
    }

    public boolean matchesClass(InvocationContext context)
    {
        String name = ClassNameUtil.toClassName(context.getClassName());
        for (StringMatch m : excludePatterns)
        {
            if (m.matchString(name))
            {
                return false;
            }
        }
        for (StringMatch m : includePatterns)
        {
            if (m.matchString(name))
            {
                return true;
            }
        }
        return false;
    }
}
