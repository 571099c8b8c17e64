package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.AbstractSpiMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InvocationContext;
import com.fenvetra.ee.agent.util.ControlFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

import java.util.ArrayList;
import java.util.List;

/**
 * Class name filter that decides which classes are matched.
 */
public class ClassMatchFilter extends AbstractSpiMatcher {
    private List<StringMatch> includePatterns = null;
    private List<StringMatch> excludePatterns = null;

    public List<InterceptorBinding> matchSources = new ArrayList<InterceptorBinding>(3);

    /**
     * Adds a class name pattern. Class names may contain '.' or '/' and will be normalized
     */
    public void addIncludePattern(StringMatch match) {
        if (includePatterns == null)
            includePatterns = new ArrayList<StringMatch>(1);

        match.setMatchPattern(match.getMatchPattern().replace(".", "/"));
        includePatterns.add(match);
    }


    /**
     * Adds a class name pattern to the second, clearable list. Class names may contain '.' or '/' and will be
     * normalized
     */
    public void addExcludePattern(StringMatch match) {
        if (excludePatterns == null)
            excludePatterns = new ArrayList<StringMatch>(1);

        match.setMatchPattern(match.getMatchPattern().replace(".", "/"));
        excludePatterns.add(match);
    }

    public void clearExcludePatterns() {
        excludePatterns = null;
    }

    public boolean matchesClass(InvocationContext context) {
        int flag = ControlFlags.classMatchFlag;
        if (includePatterns == null && excludePatterns == null) {
            return false;
        }

        if (includePatterns != null) {
            for (StringMatch strMatch : includePatterns) {
                if (strMatch.matchString(context.getClassName()))
                    return true;
                if (flag != 0) {
                    break;
                }
            }
        }

        if (excludePatterns != null) {
            for (StringMatch strMatch : excludePatterns) {
                if (strMatch.matchString(context.getClassName()))
                    return true;
                if (flag != 0) {
                    return false;
                }
            }
        }

        return false;
    }

    public boolean hasRules() {
        return !((includePatterns == null || includePatterns.size() <= 0) && (excludePatterns == null
                || excludePatterns.size() <= 0)) && matchSources.size() > 0;
    }


    public void loadClasses() throws ClassNotFoundException {
        // forces the classes used by matchesClass to be loaded
        Class.forName(InvocationContext.class.getName());
        Class.forName(StringMatch.class.getName());
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ClassMatchFilter that = (ClassMatchFilter) o;

        if (excludePatterns != null ? !excludePatterns.equals(that.excludePatterns) : that.excludePatterns != null)
            return false;
        if (includePatterns != null ? !includePatterns.equals(that.includePatterns) : that.includePatterns != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = includePatterns != null ? includePatterns.hashCode() : 0;
        result = 31 * result + (excludePatterns != null ? excludePatterns.hashCode() : 0);
        return result;
    }
}
