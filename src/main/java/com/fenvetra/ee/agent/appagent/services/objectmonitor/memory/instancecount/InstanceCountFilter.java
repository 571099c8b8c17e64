package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.instancecount;

import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.util.string.StringSplitter;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class InstanceCountFilter {
    private final int maxCount;
    private final int maxDepth;
    private final Set<String> ignoredClasses;
    private final Set<String> includedClasses;
    private final Pattern includePattern, excludePattern;

    private static final int defaultMaxCount = 20, defaultMaxDepth = 20;

    public static final Set<String> defaultIncluded = new HashSet<String>(2, 1.0f);
    public static final Set<String> defaultExcluded = new HashSet<String>(10, 1.0f);    

    static {
        defaultIncluded.add(decodeString(toXorChars("")));
        defaultIncluded.add(decodeString(toXorChars("")));

        defaultExcluded.add(decodeString(toXorChars("")));
        defaultExcluded.add(decodeString(toXorChars("")));
        defaultExcluded.add(decodeString(toXorChars("")));
        defaultExcluded.add(decodeString(toXorChars("")));
        defaultExcluded.add(decodeString(toXorChars("")));
        defaultExcluded.add(decodeString(toXorChars("")));
    }

    public static final InstanceCountFilter DEFAULT = new InstanceCountFilter(defaultMaxCount, defaultMaxDepth,
            new HashSet<String>(1), defaultIncluded);

    public InstanceCountFilter(int maxCount, int maxDepth, Set<String> ignoredClasses, Set<String> includedClasses) {
        this.maxCount = maxCount;
        this.maxDepth = maxDepth;
        this.ignoredClasses = ignoredClasses;
        this.includedClasses = includedClasses;

        this.includePattern = StringSplitter.buildPattern(includedClasses, true);
        this.excludePattern = StringSplitter.buildPattern(defaultExcluded, false);
    }

    public InstanceCountFilter(Set<String> ignoredClasses) {
        this(defaultMaxCount, defaultMaxDepth, ignoredClasses, defaultIncluded);
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getMaxDepth() {
        return maxDepth;
    }

    public Set<String> getIgnoredClasses() {
        return ignoredClasses;
    }

    public Set<String> getIncludedClasses() {
        return includedClasses;
    }

    public Pattern getIncludePattern() {
        return includePattern;
    }

    public Pattern getExcludePattern() {
        return excludePattern;
    }    

    private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    public static void main(String[] args) {
        boolean flag = AgentFlags.controlFlag != 0;

        Pattern pattern = DEFAULT.getIncludePattern();
        System.out.println(pattern.matcher(strings[1]).matches());
        System.out.println(pattern.matcher(strings[4]).matches());
        System.out.println(pattern.matcher(strings[5]).matches());

        System.out.println(pattern.matcher(strings[0]).matches());
        System.out.println(pattern.matcher(strings[6]).matches());
        System.out.println(pattern.matcher(strings[3]).matches());
        System.out.println(pattern.matcher(strings[2]).matches());

        if (AgentFlags.controlValue != 0) AgentFlags.controlFlag = flag ? 0 : 1;
    }

    private static char[] toXorChars(String x){char[] c=x.toCharArray();if(c.length==1)c[0]^=101;return c;}
    private static String decodeString(char[] encoded){for(int i=0,l=encoded.length,c,key;i<l;++i){switch(i%5){case 0:key=36;break;case 1:key=34;break;case 2:key=27;break;case 3:key=84;break;default:key=101;break;}c=encoded[i];encoded[i]=(char)(c^key);}return new String(encoded).intern();}

}
