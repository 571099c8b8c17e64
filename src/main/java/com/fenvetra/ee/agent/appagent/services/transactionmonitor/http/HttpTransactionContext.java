package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

/** The HTTP request the current thread serves: its path, and the error detail an error page recorded for it. */
public class HttpTransactionContext
{
    private static final ThreadLocal<String[]> current = new ThreadLocal<String[]>()
    {
        protected String[] initialValue()
        {
            return new String[2];
        }
    };

    private HttpTransactionContext()
    {
    }

    public static void setRequestPath(String path) { current.get()[0] = path; }

    public static String getRequestPath() { return current.get()[0]; }

    public static void setErrorDetail(String detail) { current.get()[1] = detail; }

    public static String getErrorDetail() { return current.get()[1]; }

    public static void clear() { current.remove(); }
}
