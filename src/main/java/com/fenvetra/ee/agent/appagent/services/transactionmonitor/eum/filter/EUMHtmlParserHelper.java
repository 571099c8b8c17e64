package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.filter;

/** Finds tags in the text of a page, ignoring case. */
public class EUMHtmlParserHelper
{
    private EUMHtmlParserHelper()
    {
    }

    public static int indexOfIgnoreCase(CharSequence text, String token, int from)
    {
        int last = text.length() - token.length();
        for (int i = Math.max(from, 0); i <= last; i++)
        {
            if (regionMatches(text, i, token))
            {
                return i;
            }
        }
        return -1;
    }

    public static int lastIndexOfIgnoreCase(CharSequence text, String token)
    {
        for (int i = text.length() - token.length(); i >= 0; i--)
        {
            if (regionMatches(text, i, token))
            {
                return i;
            }
        }
        return -1;
    }

    private static boolean regionMatches(CharSequence text, int offset, String token)
    {
        for (int j = 0; j < token.length(); j++)
        {
            if (Character.toLowerCase(text.charAt(offset + j)) != Character.toLowerCase(token.charAt(j)))
            {
                return false;
            }
        }
        return true;
    }

    /** The position just after the opening tag of the name (after its '>'), or -1 if there is none. */
    public static int indexAfterOpeningTag(CharSequence text, String tagName)
    {
        int from = 0;
        while (true)
        {
            int i = indexOfIgnoreCase(text, "<" + tagName, from);
            if (i < 0)
            {
                return -1;
            }
            int next = i + tagName.length() + 1;
            if (next < text.length() && (text.charAt(next) == '>' || Character.isWhitespace(text.charAt(next))))
            {
                for (int k = next; k < text.length(); k++)
                {
                    if (text.charAt(k) == '>')
                    {
                        return k + 1;
                    }
                }
                return -1;
            }
            from = next;
        }
    }
}
