package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.filter;

/** Puts the EUM header into the head of a page and the footer before the end of its body. */
public class EUMHtmlParser
{
    private EUMHtmlParser()
    {
    }

    /** The page with the header after its head tag and the footer before its closing body tag, where it has them. */
    public static String inject(MyCharBuffer page, String header, String footer)
    {
        StringBuilder sb = new StringBuilder(page.length() + 256);
        sb.append(page.buffer(), 0, page.length());
        if (footer != null && footer.length() > 0)
        {
            int body = EUMHtmlParserHelper.lastIndexOfIgnoreCase(sb, "</body");
            if (body >= 0)
            {
                sb.insert(body, footer);
            }
        }
        if (header != null && header.length() > 0)
        {
            int head = EUMHtmlParserHelper.indexAfterOpeningTag(sb, "head");
            if (head >= 0)
            {
                sb.insert(head, header);
            }
        }
        return sb.toString();
    }

    /** A growing buffer of the characters of a page. */
    public static class MyCharBuffer implements CharSequence
    {
        private char[] chars = new char[1024];
        private int length;

        public void append(char[] c, int off, int len)
        {
            ensure(length + len);
            System.arraycopy(c, off, chars, length, len);
            length += len;
        }

        public void append(int c)
        {
            ensure(length + 1);
            chars[length++] = (char) c;
        }

        private void ensure(int capacity)
        {
            if (capacity > chars.length)
            {
                char[] bigger = new char[Math.max(capacity, chars.length * 2)];
                System.arraycopy(chars, 0, bigger, 0, length);
                chars = bigger;
            }
        }

        char[] buffer()
        {
            return chars;
        }

        public int length()
        {
            return length;
        }

        public char charAt(int index)
        {
            return chars[index];
        }

        public CharSequence subSequence(int start, int end)
        {
            return new String(chars, start, end - start);
        }

        public String toString()
        {
            return new String(chars, 0, length);
        }
    }
}
