package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.RequestCounter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ThrowableCounter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.ThrowableFormatter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.WrappedThrowable;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.spi.ErrorKey;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

public class ErrorReport
{
    private final WrappedThrowable wrappedError;
    private final String prefix;
    private final ErrorKey causes;
    private final String label;

    // Lazily computed results
    private volatile String classChain;
    private volatile String messageChain;
    private volatile String detailChain;
    private volatile String truncatedTrace;
    private volatile String labeledSummary;
    private volatile String stackLines;
    private volatile String rootSummary;
    private volatile LoggerErrorEvent handler;

    private static final Logger LOG = Logger.getLogger(decodeToString(decodeToChars("")));

    private static final int MAX_OUTPUT_LENGTH = 8000;
    private static final String TRUNCATION_NOTICE = decodeToString(decodeToChars(""));

    private static final String SEPARATOR = decodeToString(decodeToChars(""));
    private static final String EMPTY = "";
    private static final String[] labels = new String[]{decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars(""))};

    public ErrorReport(Throwable causeList, String prefix, String label)
    {
        this(causeList, prefix, collectCauses(causeList), label);
    }

    public ErrorReport(Throwable causeList, String prefix, ErrorKey causes, String label)
    {
        wrappedError = new WrappedThrowable(causeList);
        this.prefix = prefix;
        this.causes = causes;
        this.label = label;
    }

    private String buildClassChain(WrappedThrowable error)
    {
        if (classChain != null) {
            return classChain;
        }
        StringBuilder sb = new StringBuilder(handler.getTypeName(error));
        classChain = appendClassChain(error.getCause(), sb).toString();
        return classChain;
    }

    private StringBuilder appendClassChain(WrappedThrowable error, StringBuilder sb)
    {
        if (error != null) {
            sb.append(SEPARATOR).append(handler.getTypeName(error));
            appendClassChain(error.getCause(), sb);
        }
        return sb;
    }

    private String buildMessageChain(WrappedThrowable error, String prefix)
    {
        if (messageChain != null) {
            return messageChain;
        }
        StringBuilder sb = new StringBuilder(handler.describe(error));
        sb = appendDetailChain(error.getCause(), sb);
        if (prefix != null) {
            sb.append(SEPARATOR).append(labels[0]).append(prefix);
        }
        messageChain = sb.toString();
        return messageChain;
    }

    private String buildDetailChain(WrappedThrowable error)
    {
        if (detailChain != null) {
            return detailChain;
        }
        detailChain = appendDetailChain(error.getCause(), new StringBuilder(handler.describe(error))).toString();
        return detailChain;
    }

    private StringBuilder appendDetailChain(WrappedThrowable error, StringBuilder sb)
    {
        if (error != null) {
            sb.append(labels[2]).append(handler.describe(error));
            appendDetailChain(error.getCause(), sb);
        }
        return sb;
    }

    private String buildTruncatedTrace(WrappedThrowable error)
    {
        if (truncatedTrace != null) {
            return truncatedTrace;
        }
        StringBuilder sb = new StringBuilder();
        appendTrace(error, sb);
        if (sb.length() > 760) {
            StringUtil.truncate(sb, 760);
        }
        truncatedTrace = sb.toString();
        return truncatedTrace;
    }

    private static ErrorKey collectCauses(Throwable causeList)
    {
        CauseClassList set = new CauseClassList();
        appendCauses(causeList, set);
        return set;
    }

    private static ErrorKey appendCauses(Throwable causeList, CauseClassList set)
    {
        if (causeList != null) {
            set.addClass(causeList);
            appendCauses(causeList.getCause(), set);
        }
        return set;
    }

    private StringBuilder appendTrace(WrappedThrowable causeList, StringBuilder trace)
    {
        if (causeList != null) {
            trace.append(handler.describe(causeList)).append("");
            appendTrace(causeList.getCause(), trace);
        }
        return trace;
    }

    public String formatReport(long currentTimeMillis)
    {
        RequestCounter configuration = getConfig();
        boolean headerTruncated = false;
        if (!configuration.tryAcquire(currentTimeMillis)) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(labels[1]);
            }
            headerTruncated = true;
        }
        StringBuilder out = new StringBuilder(1024);
        ThrowableFormatter.getInstance().format(out, wrappedError, wrappedError.getStackTrace(), headerTruncated);
        if (headerTruncated) {
            out.append('\n').append(TRUNCATION_NOTICE);
        }
        StringUtil.trimToLength(out, MAX_OUTPUT_LENGTH);
        return out.toString();
    }

    protected RequestCounter getConfig()
    {
        return RequestCounter.getThrowableCounter();
    }

    private String buildRootSummary(WrappedThrowable error)
    {
        if (rootSummary != null) {
            return rootSummary;
        }
        StringBuilder sb = new StringBuilder(1024);
        appendRootSummary(error, sb);
        rootSummary = sb.toString();
        return rootSummary;
    }

    private StringBuilder appendRootSummary(WrappedThrowable error, StringBuilder sb)
    {
        if (error != null) {
            sb.append(error.getMessage());
            appendStackLines(error.getCause(), sb);
        }
        return sb;
    }

    private StringBuilder appendStackLines(WrappedThrowable error, StringBuilder sb)
    {
        if (error != null) {
            sb.append(labels[3]);
            sb.append(error.toString());
            appendStackLines(error.getCause(), sb);
        }
        return sb;
    }

    private String buildStackLines(WrappedThrowable error)
    {
        if (stackLines != null) {
            return stackLines;
        }
        stackLines = appendLabelSummary(error, new StringBuilder(128)).toString();
        return stackLines;
    }

    // The innermost cause comes first
    private StringBuilder appendLabelSummary(WrappedThrowable error, StringBuilder sb)
    {
        if (error != null) {
            appendLabelSummary(error.getCause(), sb);
            sb.append(handler.getTypeName(error)).append("");
        }
        return sb;
    }

    public String getStackLines()
    {
        return buildStackLines(wrappedError);
    }

    private String buildLabeledSummary(WrappedThrowable error)
    {
        if (labeledSummary != null) {
            return labeledSummary;
        }

        StringBuilder sb = new StringBuilder();
        if (StringUtil.isNotEmpty(prefix)) {
            sb.append(prefix).append(SEPARATOR);
        }
        sb.append(handler.getTypeName(error));
        String errm = error.getMessage();
        if (errm != null) {
            sb.append(labels[4]).append(errm);
        }
        labeledSummary = sb.toString();
        return labeledSummary;
    }

    public String getLabel()
    {
        return label;
    }

    public String getClassChain()
    {
        return buildClassChain(wrappedError);
    }

    public String getPrefix()
    {
        return prefix;
    }

    public String getMessageChain()
    {
        return buildMessageChain(wrappedError, prefix);
    }

    public String getDetailChain()
    {
        return buildDetailChain(wrappedError);
    }

    public String getTruncatedTrace()
    {
        return buildTruncatedTrace(wrappedError);
    }

    public ErrorKey getCauses()
    {
        return causes;
    }

    public String getRootSummary()
    {
        return buildRootSummary(wrappedError);
    }

    public WrappedThrowable getWrappedError()
    {
        return wrappedError;
    }

    public String getLabeledSummary()
    {
        return buildLabeledSummary(wrappedError);
    }

    public void setHandler(LoggerErrorEvent handler)
    {
        this.handler = handler;
    }

    private static char[] decodeToChars(String encoded) {
        char[] result = encoded.toCharArray();
        if (result.length == 1) {
            result[0] = (char)(result[0] ^ 0x15);
        }
        return result;
    }

    private static String decodeToString(char[] input) {
        for (int i = 0; i < input.length; i++) {
            input[i] = (char)(input[i] ^ (i % 5 == 0 ? 'r' : (i % 5) == 1 ? 3 : (i % 5) == 2 ? '`' : (i % 5) == 3 ? 'x' : 21));
        }
        return new String(input).intern();
    }
}
