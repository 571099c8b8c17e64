package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.filter;

/** Tells whether a response is an HTML page: by its content type, else by the start of its text. */
public class HtmlSniffer
{
    private HtmlSniffer()
    {
    }

    public static boolean isHtmlContentType(String contentType)
    {
        return contentType != null && contentType.toLowerCase().contains("html");
    }

    public static boolean looksLikeHtml(CharSequence text)
    {
        int start = 0;
        while (start < text.length() && Character.isWhitespace(text.charAt(start)))
        {
            start++;
        }
        return start < text.length() && text.charAt(start) == '<';
    }
}
