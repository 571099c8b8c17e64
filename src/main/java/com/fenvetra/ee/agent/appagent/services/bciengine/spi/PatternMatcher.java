package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

import java.util.regex.Pattern;

/** Matches the classes whose names fit one of the patterns ('*' stands for any characters). */
public class PatternMatcher extends AbstractSpiMatcher
{
    private final Pattern[] patterns;

    public PatternMatcher(String[] patterns)
    {
        this.patterns = new Pattern[patterns.length];
        for (int i = 0; i < patterns.length; i++)
        {
            String p = ClassNameUtil.toInternalName(patterns[i]);
            StringBuilder rx = new StringBuilder();
            String[] parts = p.split("\\*", -1);
            for (int j = 0; j < parts.length; j++)
            {
                if (j > 0)
                {
                    rx.append(".*");
                }
                rx.append(Pattern.quote(parts[j]));
            }
            this.patterns[i] = Pattern.compile(rx.toString());
        }
    }

    public boolean matchesClass(InvocationContext context)
    {
        for (Pattern p : patterns)
        {
            if (p.matcher(context.getClassName()).matches())
            {
                return true;
            }
        }
        return false;
    }
}
