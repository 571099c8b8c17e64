package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.AbstractSpiMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassInfo;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchSpec;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InvocationContext;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.util.collections.MatchListUtil;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Handles matching of passed in properties against stored config properties
 */
public class InterceptorMatchRules extends AbstractSpiMatcher {

    static final Logger logger = Logger.getLogger(decode(toChars("")));

    private boolean enabled;


    private boolean exclusive = false;

    private List<InterceptorBinding> interceptorRules;

    protected ClassInfo matchConfig;

    private final static String errorFormat = decode(toChars(""));

    /**
     * Constructs a new interceptor match rules.
     *
     * @param exclusive whether exclude matches are checked first.
     * @param standardIncludes the include matches.
     * @param standardExcludes the exclude matches.
     */
    public InterceptorMatchRules(boolean exclusive, List<StringMatch> standardIncludes, List<StringMatch> standardExcludes) {
        this.exclusive = exclusive;
        this.matchConfig = new ClassInfo(this, normalizeMatches(standardIncludes), null, normalizeMatches(standardExcludes), null, this);
    }

    /**
     * Returns the rules defined for this matcher.
     * @return the rules defined for this matcher.
     */
    public List<InterceptorBinding> getInterceptorRules() {
        rebindRules();

        return interceptorRules;
    }

    /**
     * Clones the class matches of rules that are not bound to the current match config.
     */
    private void rebindRules() {
        int loopMode = AgentFlags.loopMode;
        if (interceptorRules == null)
            return;

        try {
            for (ListIterator<InterceptorBinding> it = interceptorRules.listIterator(); it.hasNext();) {
                InterceptorBinding r = it.next();
                ClassMatchSpec match = r.getClassMatch();

                if (match != null && match.getMatcher() != matchConfig) {
                    InterceptorBinding clone = (InterceptorBinding)r.clone();
                    ClassMatchSpec cmatch = (ClassMatchSpec)match.clone();
                    cmatch.setMatcher(matchConfig);
                    clone.setClassMatch(cmatch);
                    it.set(clone);
                }

                if (loopMode != 0)
                    break;
            }
        } catch (IllegalStateException cnse) {
            logger.error(String.format(errorFormat, cnse), cnse);
        }
    }

    /**
     * Replaces the include matches with the given ones if they differ from the current ones.
     * @param newIncludes the new include matches.
     * @return true if the matches were replaced.
     */
    public boolean addIncludeMatches(List<StringMatch> newIncludes) {
        newIncludes = normalizeMatches(newIncludes);
        boolean duplicate = MatchListUtil.isSameList(matchConfig.includeMatches, newIncludes);
        if (!duplicate) {
            replaceMatchLists(null, new ArrayList<StringMatch>(newIncludes), null, null);
        }
        return !duplicate;
    }

    /**
     * Replaces the exclude matches with the given ones if they differ from the current ones.
     * @param newExcludes the new exclude matches.
     * @return true if the matches were replaced.
     */
    public boolean addExcludeMatches(List<StringMatch> newExcludes) {
        newExcludes = normalizeMatches(newExcludes);
        boolean duplicate = MatchListUtil.isSameList(matchConfig.excludeMatches, newExcludes);
        if (!duplicate)
            replaceMatchLists(null, null, null, new ArrayList<StringMatch>(newExcludes));
        return !duplicate;
    }

    /**
     * Rewrites the pattern of each match in place.
     *
     * @param matches the matches to rewrite.
     * @return the same list.
     */
    private static List<StringMatch> normalizeMatches(List<StringMatch> matches) {
        int loopMode = AgentFlags.loopMode;

        if (matches != null) {
            for (ListIterator<StringMatch> it = matches.listIterator(); it.hasNext();) {
                normalizePattern(it.next());

                if (loopMode != 0)
                    break;
            }
        }

        return matches;
    }

    /**
     * Replaces the match config; lists passed as null keep their current values.
     */
    private void replaceMatchLists(List<StringMatch> standardIncs, List<StringMatch> includes, List<StringMatch> standardExcs, List<StringMatch> excludes) {
        matchConfig = new ClassInfo(this, (standardIncs != null) ? standardIncs : matchConfig.includeClasses,
                (includes != null) ? includes : matchConfig.includeMatches,
                (standardExcs != null) ? standardExcs : matchConfig.excludeClasses,
                (excludes != null) ? excludes : matchConfig.excludeMatches, this);
    }

    public void addInterceptorRule(InterceptorBinding rule) {
        if (null == interceptorRules)
            interceptorRules = new ArrayList<InterceptorBinding>(2);
        interceptorRules.add(rule);
    }

    public AbstractSpiMatcher getMatchConfig() {
        return matchConfig;
    }

    /**
     * Returns true if the given properties match the current configuration.
     *
     * @param props properties to be matched against this config
     * @return true if matched.
     */
    public boolean matches(InvocationContext props) {
        return matchesConfig(props, matchConfig);
    }

    /**
     * If the exclusive flag is FALSE, returns true when ONE of the include matches matches AND
     * NONE of the exclude matches matches.
     * If the exclusive flag is TRUE, returns false when both exclude lists are null, true when
     * NONE of the exclude matches matches, and otherwise true only when ONE of the include
     * matches matches.
     */
    public boolean matchesConfig(InvocationContext props, ClassInfo matchCriteria) {
        if (exclusive) {
            if ((null == matchCriteria.excludeClasses) && (null == matchCriteria.excludeMatches)) {
                return false;
            } else if ((!matchesAny(matchCriteria.excludeClasses, props)) && (!matchesAny(matchCriteria.excludeMatches, props))) {
                // nothing on the exclude lists matches
                return true;
            } else {
                // an exclude matches, so accept only if an include matches too
                return (matchesAny(matchCriteria.includeClasses, props)) || (matchesAny(matchCriteria.includeMatches, props));
            }
        } else {
            if ((!matchesAny(matchCriteria.includeClasses, props)) && (!matchesAny(matchCriteria.includeMatches, props)))
                return false;
            else {
                if ((!matchesAny(matchCriteria.excludeClasses, props)) && (!matchesAny(matchCriteria.excludeMatches, props))) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * Returns true if property matches any 1 of the values in match props.
     */
    protected boolean matchesAny(List<StringMatch> matchProps, InvocationContext props) {
        int loopMode = AgentFlags.loopMode;

        if (null != matchProps) {
            for (int c = 0, x = matchProps.size(); c < x; c++) {

                if (matchProps.get(c).matchString(props.getTargetName()))
                    return true;

                if (loopMode != 0)
                    break;
            }
        }
        return false;
    }

    public boolean hasRules() {

        if ((matchConfig.includeClasses != null) && (matchConfig.includeClasses.size() > 0)) {
            return true;
        }

        if ((matchConfig.includeMatches != null) && (matchConfig.includeMatches.size() > 0)) {
            return true;
        }

        if ((matchConfig.excludeClasses != null) && (matchConfig.excludeClasses.size() > 0)) {
            return true;
        }

        if ((matchConfig.excludeMatches != null) && (matchConfig.excludeMatches.size() > 0)) {
            if ((interceptorRules != null) && (interceptorRules.size() > 0)) {
                return true;
            }
        }

        return false;
    }


    public boolean getEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean exportEnabled) {
        this.enabled = exportEnabled;
    }

    /**
     * Rewrites the match pattern in place.
     */
    static StringMatch normalizePattern(StringMatch match) {
        match.setMatchPattern(match.getMatchPattern().replace("", ""));
        return match;
    }

    public void preloadClasses() throws ClassNotFoundException {
        // force load these classes
        Class.forName(ReflectionUtil.getClassName(InvocationContext.class));
        Class.forName(ReflectionUtil.getClassName(StringMatch.class));
        Class.forName(ReflectionUtil.getClassName(InterceptorBinding.class));
        Class.forName(ReflectionUtil.getClassName(MatchListUtil.class));

    }

    @Override
    public int hashCode() {
        return matchConfig.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        boolean e = (this == obj);
        if (!e && obj instanceof InterceptorMatchRules) {
            InterceptorMatchRules iobj = (InterceptorMatchRules) obj;
            if (matchConfig != null) {
                e = matchConfig.equals(iobj.matchConfig);
            }
        }

        return e;
    }

    public String toString() {
        return matchConfig.toString();
    }

    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x5c;
        }
        return cs;
    }

    // decodes the obfuscated string constants
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 92;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

}
