package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import java.util.Map;

/** Picks values out of a request path: its segments, or the path with its template variables filled in. */
public class ObjectPropertyResolver
{
    private ObjectPropertyResolver()
    {
    }

    /** The path with each "{name}" replaced by the value of that name, where one is given. */
    public static String resolve(String path, Map<String, String> values)
    {
        if (path == null || values == null || path.indexOf('{') < 0)
        {
            return path;
        }
        StringBuilder sb = new StringBuilder(path.length());
        int i = 0;
        while (i < path.length())
        {
            int open = path.indexOf('{', i);
            int close = open < 0 ? -1 : path.indexOf('}', open);
            if (close < 0)
            {
                sb.append(path, i, path.length());
                break;
            }
            sb.append(path, i, open);
            String name = path.substring(open + 1, close);
            String value = values.get(name);
            sb.append(value != null ? value : path.substring(open, close + 1));
            i = close + 1;
        }
        return sb.toString();
    }

    /** The n-th segment (from 1) of a path split at the separator; null if there is none. */
    public static String segmentAt(String path, int n, char separator)
    {
        if (path == null || n < 1)
        {
            return null;
        }
        int count = 0;
        int start = 0;
        for (int i = 0; i <= path.length(); i++)
        {
            if (i == path.length() || path.charAt(i) == separator)
            {
                if (i > start)
                {
                    count++;
                    if (count == n)
                    {
                        return path.substring(start, i);
                    }
                }
                start = i + 1;
            }
        }
        return null;
    }

    /** The path's segments named by a comma list of numbers (from 1), joined by the separator. */
    public static String segmentsAt(String path, String numbers, String separator)
    {
        if (path == null || numbers == null)
        {
            return null;
        }
        String joint = separator == null ? "/" : separator;
        StringBuilder sb = new StringBuilder();
        for (String number : numbers.split(","))
        {
            String segment;
            try
            {
                segment = segmentAt(path, Integer.parseInt(number.trim()), '/');
            }
            catch (NumberFormatException e)
            {
                continue;
            }
            if (segment != null)
            {
                if (sb.length() > 0)
                {
                    sb.append(joint);
                }
                sb.append(segment);
            }
        }
        return sb.toString();
    }
}
