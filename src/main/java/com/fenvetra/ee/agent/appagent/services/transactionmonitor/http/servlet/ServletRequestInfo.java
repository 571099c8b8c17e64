package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.CookieEntry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.util.reflect.ClassUtil;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ServletRequestInfo extends HttpRequestInfo
{
    private static final Logger LOG;
    private Object target;
    private PathResolver resolver;
    private static final String[] strings;
    
    public void init(final Object target, final Object request, final String sessionID, final PathResolver resolver) {
        this.target = target;
        this.request = request;
        this.requestClass = this.request.getClass();
        this.sessionId = sessionID;
        this.resolver = resolver;
    }
    
    @Override
    public void reset() {
        this.target = null;
        this.resolver = null;
        super.reset();
    }
    
    @Override
    public String getSimpleTypeName() {
        return ClassUtil.getSimpleName(this.target.getClass());
    }
    
    @Override
    public String getTypeName() {
        return this.target.getClass().getName();
    }
    
    @Override
    public Object getTarget() {
        return this.target;
    }
    
    @Override
    public String getTargetType() {
        return this.getSimpleTypeName();
    }
    
    private Object lookupField(final Object pTarget, final String fieldName) {
        try {
            return ReflectionUtil.readField(pTarget, fieldName);
        }
        catch (ReflectionException2 ex) {
            if (!ex.isIgnorable()) {
                ServletRequestInfo.LOG.error(ServletRequestInfo.strings[13], ex);
            }
            return null;
        }
    }
    
    private Object getField(final String fieldName) {
        return this.lookupField(this.target, fieldName);
    }
    
    @Override
    public String getServerName() {
        return (String)this.getField(ServletRequestInfo.strings[10]);
    }
    
    @Override
    public String getContextPath() {
        return this.resolver.resolve(this.target);
    }
    
    @Override
    public String getRequestUri() {
        return this.resolver.lookup(this.target);
    }
    
    @Override
    public String getMethod() {
        return (String)this.getField(ServletRequestInfo.strings[5]);
    }
    
    @Override
    public String getProtocol() {
        return null;
    }
    
    @Override
    public String getScheme() {
        final String hostHeader = this.getHeader(ServletRequestInfo.strings[2]);
        if (hostHeader != null) {
            final int portIndex = hostHeader.indexOf(58);
            if (portIndex > 0) {
                return hostHeader.substring(0, portIndex);
            }
        }
        return null;
    }
    
    @Override
    public int getPort() {
        final String hostHeader = this.getHeader(ServletRequestInfo.strings[2]);
        if (hostHeader != null) {
            final int portIndex = hostHeader.indexOf(58);
            if (portIndex > 0) {
                return StringUtil.parseInt(hostHeader.substring(portIndex + 1));
            }
        }
        return 0;
    }
    
    @Override
    public int getContentLength() {
        return StringUtil.parseIntOrDefault(this.getHeader(ServletRequestInfo.strings[12]), 0);
    }
    
    @Override
    public String[] getValues(final String parameterName) {
        try {
            final List<String> values = (List<String>)ReflectionUtil.evaluate(this.target, new String[] { ServletRequestInfo.strings[9] + parameterName + "" });
            if (values == null || values.size() == 0) {
                return StringUtil.EMPTY_STRING_ARRAY;
            }
            return values.toArray(new String[values.size()]);
        }
        catch (ReflectionException2 ex) {
            if (!ex.isIgnorable()) {
                ServletRequestInfo.LOG.error(ServletRequestInfo.strings[8], ex);
            }
            return null;
        }
    }
    
    @Override
    public String getQueryString() {
        return null;
    }
    
    @Override
    public String getRemoteUser() {
        return null;
    }
    
    @Override
    public String getServletPath() {
        return (String)this.getField(ServletRequestInfo.strings[6]);
    }
    
    @Override
    public String getRequestUrl() {
        return (String)this.getField(ServletRequestInfo.strings[1]);
    }
    
    @Override
    public String getRequestPath() {
        return this.getServletPath();
    }
    
    @Override
    public List<CookieEntry> getCookies() {
        final boolean bln = AgentFlags.stopLoops;
        final List<Object> cookies = (List<Object>)this.getField(ServletRequestInfo.strings[17]);
        if (cookies != null) {
            final List<CookieEntry> answer = new ArrayList<CookieEntry>();
            for (final Object cookie : cookies) {
                final CookieEntry entry = new CookieEntry((String)this.lookupField(cookie, ServletRequestInfo.strings[15]), (String)this.lookupField(cookie, ServletRequestInfo.strings[16]), (String)this.lookupField(cookie, ServletRequestInfo.strings[14]));
                answer.add(entry);
                if (bln) {
                    break;
                }
                continue;
            }
            return answer;
        }
        return null;
    }
    
    @Override
    public String getParameter(final String paramName) {
        return (String)this.getField(ServletRequestInfo.strings[11]);
    }
    
    @Override
    public String getHeader(final String headerName) {
        return readHeader(this.target, headerName);
    }
    
    protected static String readHeader(final Object httpRequest, final String headerName) {
        try {
            final String headerValue = (String)ReflectionUtil.evaluate(httpRequest, new String[] { ServletRequestInfo.strings[4] + headerName + "" });
            return headerValue;
        }
        catch (ReflectionException2 ex) {
            if (!ex.isIgnorable()) {
                ServletRequestInfo.LOG.error(ServletRequestInfo.strings[3], ex);
            }
            return null;
        }
    }
    
    @Override
    public List<String> getHeaderNames() {
        return (List<String>)this.getField(ServletRequestInfo.strings[0]);
    }
    
    @Override
    public String getAttribute(final String name) {
        return null;
    }
    
    @Override
    public String getSessionAttribute(final String name) {
        return null;
    }
    
    @Override
    public String getCookieValue(final String name) {
        return null;
    }
    
    @Override
    public Enumeration<String> getAttributeNames() {
        return null;
    }
    
    @Override
    public Set<String> getParameterNames() {
        final List<String> names = (List<String>)this.getField(ServletRequestInfo.strings[7]);
        if (names != null) {
            final Set<String> answer = new HashSet<String>();
            answer.addAll(names);
            return answer;
        }
        return null;
    }
    
    @Override
    public void setAttribute(final String pairName, final Object pairValue) {
    }
    
    private static char[] toChars(final String passEnc) {
        final char[] tmp = passEnc.toCharArray();
        if (tmp.length == 1) {
            final int n = 0;
            tmp[n] ^= 'H';
        }
        return tmp;
    }
    
    // XOR-decodes an entry of the string table with a five-character key
    private static String decode(final char[] enc) {
        final char[] ca = enc;
        for (int length = enc.length, i = 0; i < length; ++i) {
            final int c = i;
            final char c2 = ca[c];
            char c3 = '\0';
            switch (i % 5) {
                case 0: {
                    c3 = 'I';
                    break;
                }
                case 1: {
                    c3 = '(';
                    break;
                }
                case 2: {
                    c3 = '\u0010';
                    break;
                }
                case 3: {
                    c3 = 'D';
                    break;
                }
                default: {
                    c3 = 'H';
                    break;
                }
            }
            ca[c] = (char)(c2 ^ c3);
        }
        return new String(enc).intern();
    }
    
    static {
        strings = new String[] { decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))
         };
        LOG = Logger.getLogger(decode(toChars("")));
    }
}
