package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request;

import com.fenvetra.ee.agent.appagent.services.bciengine.templates.IHttpServletRequest;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionName;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.network.ExitPointProvider;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.network.NetworkTransactionInfo;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.util.collections.CollectionUtil2;
import com.fenvetra.ee.util.reflect.ClassUtil;
import com.fenvetra.ee.util.string.StringSplitter;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Wraps a HttpServletRequest instance and provides convenient getters for the
 * commonly used properties. May initialize its fields lazily. It caches the
 * initialized values and flushes them in {@link #reset()}.
 */
public class HttpRequestInfo extends AbstractTransactionName implements
		ExitPointProvider {
	public static final String REQUEST_TYPE;
	public static final String REQUEST_NAME;
	public static final String REQUEST_ATTRIBUTE;
	public static final String REQUEST_HEADER;
	public static final String REQUEST_PARAMETER;

	private static final String[] messages = new String[18];
	static {
		REQUEST_HEADER = decode(prepare(""));
		REQUEST_TYPE = decode(prepare(""));
		REQUEST_NAME = decode(prepare(""));
		REQUEST_ATTRIBUTE = decode(prepare(""));
		REQUEST_PARAMETER = decode(prepare(""));
		messages[0] = decode(prepare(""));
		messages[1] = decode(prepare(""));
		messages[2] = decode(prepare(""));
		messages[3] = decode(prepare(""));
		messages[4] = decode(prepare(""));
		messages[5] = decode(prepare(""));
		messages[6] = decode(prepare(""));
		messages[7] = decode(prepare(""));
		messages[8] = decode(prepare(""));
		messages[9] = decode(prepare(""));
		messages[10] = decode(prepare(""));
		messages[11] = decode(prepare(""));
		messages[12] = decode(prepare(""));
		messages[13] = decode(prepare(""));
		messages[14] = decode(prepare(""));
		messages[15] = decode(prepare(""));
		messages[16] = decode(prepare(""));
		messages[17] = decode(prepare(""));
	}

	private static final Logger logger = Logger.getLogger(decode(prepare("")));

	protected String method;

	// computed attributes
	protected String className;
	private String displayName;
	protected String sessionId;
	protected String scheme;
	private int contentLength;
	protected String queryString;
	private String userPrincipalName;
	private String requestUri;
	private List<CookieEntry> cookies;
	private Set<String> headerNames;
	private String serverName;
	private String spare;

	private String pathInfo;
	private String contextPath;
	private String servletPath;
	private int maxInactiveInterval = 0;
	private String protocol;
	private int remotePort;
	private String remoteAddress;
	private int localPort;
	protected String name;
	protected Class targetClass;
	protected Class requestClass;
	protected Object target;
	protected Object request;
	public boolean enabled;
	public boolean active;

	private boolean wrapped;
	private FieldValueReader fieldReader;
	private boolean detached = false;

	protected HttpRequestAttributes attributes;
	protected HttpRequestWriter writer;
	private final TransactionContext3 context;
	private final HttpRequestAttributes defaultAttributes;

	public HttpRequestInfo() {
		this(ReflectiveHttpRequestReader.getInstance(), TransactionMonitorService3.getContext());
	}

	public HttpRequestInfo(HttpRequestAttributes attributes, TransactionContext3 context) {
		this.attributes = attributes;
		this.context = context;
		this.writer = RequestReflectionHelper.getInstance();
		this.defaultAttributes = ReflectiveHttpRequestReader.getInstance();
	}

	
	public HttpRequestInfo init(Object request, Object target, String targetName,
			HttpRequestAttributes attributes, HttpRequestWriter writer) {
		this.attributes = attributes;
		this.writer = writer;
		return init(request, target, targetName);
	}

	public HttpRequestInfo init(Object request, Object target, String targetName) {
		this.targetClass = target.getClass();
		this.target = target;
		this.request = request;
		this.name = targetName;
		this.fieldReader = new FieldValueReader(this.request);
		boolean isServlet = this.request instanceof IHttpServletRequest;
		if (isServlet) {
			final IHttpServletRequest realRequest = (IHttpServletRequest) this.request;
			attributes = new ServletHttpRequestAttributes(realRequest, logger);
		}
		if(logger.isDebugEnabled()) {
			logger.debug(String.format(messages[10], this.request, isServlet ? messages[12] : messages[11])); 
		}
		return this;
	}

	@Override
	public void reset() {
		int guard = AgentFlags.flowGuard;
		className = null;
		displayName = null;
		method = null;
		sessionId = null;
		scheme = null;
		contentLength = 0;
		queryString = null;
		userPrincipalName = null;
		requestUri = null;
		cookies = null;
		headerNames = null;
		serverName = null;
		spare = null;
		pathInfo = null;
		contextPath = null;
		servletPath = null;
		maxInactiveInterval = 0;
		protocol = null;
		remotePort = 0;
		remoteAddress = null;
		localPort = 0;
		name = null;
		targetClass = null;
		target = null;
		request = null;
		if(attributes instanceof ServletHttpRequestAttributes) {
			attributes = defaultAttributes;
		}
		enabled = false;
		active = false;
		parameters = null;
		wrapped = false;
		fieldReader = null;
		detached = false;
		if (guard != 0) {
			AgentFlags.flowCounter++;
		}
	}

	public HttpRequestAttributes getAttributes() {
		return attributes;
	}
	
	public HttpRequestWriter getWriter() {
		return writer;
	}

	public String getSimpleClassName() {
		if (target != null) {
			return attributes.getSimpleClassName(target);
		}
		return "";
	}

	public String getClassName() {
		if (target == null) {
			return className;
		}
		if (className == null) {
			className = attributes.getClassName(target);
		}
		return className;
	}

	/**
	 * Gets the full HTTP request object.
	 */
	public Object getRequest() {
		return this.request;
	}

	public String getDisplayName() {
		String method = this.getMethod();
		if (StringUtil.isNotEmpty(method) && method.endsWith(messages[17])) {
			return method.substring(method.lastIndexOf('/') + 1);
		} else if (displayName == null) {
			displayName = attributes.getDisplayName(target);
		}
		return displayName;
	}

	public String getScheme() {
		if (scheme == null) {
			scheme = attributes.getScheme(request);
		}
		return scheme;
	}

	/**
	 * Gets the HTTP method of the request, e.g. GET, POST, PUT.
	 */
	public String getMethod() {

		if (method == null) {
			method = attributes.getMethod(request);
		}
		return method;
	}

	public String getSessionId() {
		if (sessionId == null) {
			sessionId = attributes.getSessionId(request);
		}
		return sessionId;
	}

	/**
	 * Gets the query string.
	 */
	public String getQueryString() {
		if (queryString == null) {
			queryString = attributes.getQueryString(request);
		}
		return queryString;
	}

	public String getUserPrincipalName() {
		if (userPrincipalName == null) {
			userPrincipalName = attributes.getUserPrincipalName(request);
		}
		return userPrincipalName;
	}

	/**
	 * Gets the request URI.
	 */
	public String getRequestUri() {
		if (requestUri == null) {
			this.requestUri = attributes.getRequestUri(request);
		}
		return this.requestUri;
	}

	public int getContentLength() {
		if (contentLength == 0) {
			contentLength = attributes.getContentLength(request);
		}
		return contentLength;
	}

	public int getMaxInactiveInterval() {
		if (maxInactiveInterval == 0 || maxInactiveInterval < 0) {
			maxInactiveInterval = attributes.getMaxInactiveInterval(request);
		}
		return maxInactiveInterval;
	}

	/**
	 * Gets the values of a HTTP Request header.
	 */
	public String[] getHeaderValues(String innerName) {
		String[] headerValues = null;
		if (getScheme().equals(messages[1]) && !isWrapped()
				&& !context.isDirectAccessEnabled()) {
			headerValues = getParameterValuesCached(innerName);
		} else {
			Set<String> names = getHeaderNameSet();
			if (names.contains(innerName)) {
				headerValues = attributes.getHeaderValues(request, innerName);
			}
		}
		return headerValues;
	}

	/**
	 * Gets a map of the request parameters.
	 */
	public Map<String, String[]> getParameterMap() {
		if (getScheme().equals(messages[1]) && !isWrapped()
				&& !context.isDirectAccessEnabled()) {
			return getParameterMapCached();
		}
		return attributes.getParameterMap(request);
	}

	public String getServerName() {
		if (serverName == null) {
			serverName = attributes.getServerName(request);
		}
		return serverName;
	}

	public String getProtocol() {
		if (protocol == null) {
			protocol = attributes.getProtocol(request);
		}
		return this.protocol;
	}

	public int getRemotePort() {
		if (remotePort == 0) {
			this.remotePort = attributes.getRemotePort(request);
		}
		return this.remotePort;
	}

	public String getRemoteAddress() {
		if (remoteAddress == null) {
			remoteAddress = attributes.getRemoteAddress(request);
		}
		return this.remoteAddress;
	}

	public int getLocalPort() {
		if (localPort == 0) {
			localPort = attributes.getLocalPort(request);
		}
		return localPort;
	}

	public NetworkTransactionInfo getNetworkInfo() {
		String host = this.getServerName();
		int port = this.getRemotePort();
		String ip = this.getRemoteAddress();
		int localPort = this.getLocalPort();
		return new NetworkTransactionInfo(messages[0], host, port, ip, localPort,
				this.className);
	}

	public String getPathInfo() {
		if (pathInfo == null) {
			pathInfo = attributes.getPathInfo(request);
		}
		return pathInfo;
	}

	public String getContextPath() {
		if (contextPath == null) {
			contextPath = attributes.getContextPath(request);
		}
		return contextPath;
	}

	public String getServletPath() {
		if (servletPath == null) {
			servletPath = attributes.getServletPath(request);
		}
		return servletPath;
	}

	public List<CookieEntry> getCookies() {
		if (cookies == null) {
			cookies = attributes.getCookies(request);
		}
		return cookies;
	}

	public String getCookieValue(String name) {
		int guard = AgentFlags.flowGuard;
		for (CookieEntry entry : getCookies()) {
			if (entry.getName().equals(name)) {
				return entry.getValue();
			}
			if (guard != 0) {
				break;
			}
		}
		return null;
	}

	public String getName() {
		return name;
	}

	/**
	 * Gets the target object.
	 */
	public Object getTarget() {
		return this.target;
	}

	public String getTargetSimpleName() {
		if (targetClass != null) {
			return ClassUtil.getSimpleName(targetClass);
		}
		return "";
	}

	/**
	 * Gets the target class.
	 */
	public Class getTargetClass() {
		return targetClass;
	}

	/**
	 * Gets a HTTP Request header with the specified name.
	 */
	public String getHeader(String name) {
		return attributes.getHeader(request, name);
	}

	/**
	 * Gets the values of the HTTP Request header with the specified name.
	 */
	public Enumeration<String> getHeaders(String name) {
		return attributes.getHeaders(request, name);
	}

	/**
	 * Gets the HTTP Request parameter names.
	 */
	public java.util.Collection<String> getParameterNames() {
		return attributes.getParameterNames(request);
	}

	/**
	 * Gets a property value. The property is identified by its name.
	 */
	public String getPropertyValue(String key) {
		return attributes.getPropertyValue(request, key);
	}

	/**
	 * Gets a HTTP Request parameter.
	 */
	public String getParameterValue(String name) {
		return attributes.getParameterValue(request,name);
	}

	/**
	 * Gets the property type name. The property is identified by its name.
	 */
	public String getPropertyTypeName(String name) {
		return attributes.getPropertyTypeName(request, name);
	}

	public Enumeration<String> getSessionAttributeNames() {
		return attributes.getSessionAttributeNames(request);
	}

	/**
	 * Gets the set of header names.
	 */
	public Set<String> getHeaderNameSet() {
		Set<String> localResult = headerNames;
		if (localResult == null || localResult == emptySet) {
			if (!getScheme().equals(messages[1])
					|| isWrapped() || context.isDirectAccessEnabled()) {
				headerNames = attributes.getHeaderNames(request);
				if (AgentFlags.flowGuard != 0) {
					headerNames = getParameterNameSetCached();
				}
			} else {
				headerNames = getParameterNameSetCached();
			}
		}
		return headerNames;
	}

	/**
	 * Gets if the request is enabled or not.
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Sets whether this HttpRequestInfo is enabled.
	 * 
	 * @param value
	 *            the new enabled state
	 */
	public void setEnabled(boolean value) {
		this.enabled = value;
	}

	/**
	 * Returns whether the request is active.
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * Sets whether the request is active.
	 * 
	 * @param value
	 *            the new active state
	 */
	public void setActive(boolean value) {
		this.active = value;
	}

	/**
	 * Gets the string representation of the HTTP request object.
	 */
	@Override
	public String toString() {
		int guard = AgentFlags.flowGuard;
		StringBuilder sb = new StringBuilder();
		sb
				.append(ClassUtil.getShortName(this.getClass())
						+ messages[6]);
		sb.append(messages[3]).append(this.getScheme());
		sb.append(messages[7]).append(this.getClassName());
		sb.append(messages[2]).append(this.getMethod());
		sb.append(messages[8]).append(this.getTargetSimpleName());
		sb.append(messages[5]).append(this.getName());
		sb.append(messages[4]);
		String result = sb.toString();
		if (AgentFlags.flowCounter != 0) {
			guard++;
			AgentFlags.flowGuard = guard;
		}
		return result;
	}

	/**
	 * Sets the specified attribute in the request object.
	 * 
	 * @param key
	 *            attribute name
	 * @param value
	 *            attribute value
	 */
	public void setAttribute(String key, Object value) {
		attributes.setAttribute(request, key, value);
	}

	/**
	 * Gets if the request is a wrapper request object.
	 */
	public boolean isWrapped() {
		if (!wrapped) {
			wrapped = fieldReader.resolve();
		}
		return wrapped;
	}

	public void setWrapped(boolean wrapped) {
		this.wrapped = wrapped;
	}

	private Map<String, String[]> parameters;

	public String[] getParameterValuesCached(String key) {
		if (getScheme().equals(messages[1])) {
			loadParameters();
			if (parameters != null) {
				return parameters.get(key);
			}
		}
		return null;
	}

	public Map<String, String[]> getParameterMapCached() {
		if (getScheme().equals(messages[1])) {
			loadParameters();
			return parameters;
		}
		return null;
	}

	private Set<String> getParameterNameSetCached() {
		Set<String> set = emptySet;
		if (getScheme().equals(messages[1])) {
			loadParameters();
			if (parameters != null) {
				set = new HashSet<String>(parameters.keySet());
			}
		}
		return set;
	}

	public boolean isDetached() {
		return detached;
	}

	public void setDetached(boolean detached) {
		this.detached = detached;
	}

	private static final Set<String> emptySet = CollectionUtil2.emptySet();

	synchronized private void loadParameters() {
		int guard = AgentFlags.flowGuard;
		if (parameters == null && getScheme().equals(messages[1])) {
			Map<String, String[]> params = null;
			String query = getQueryString();
			if (query != null) {
				params = new HashMap<String, String[]>();
				String[] split = splitQuery(query);
				for (String pair : split) {
					String[] tmp = StringSplitter.split(pair, "");
					if (tmp.length == 2) {
						String[] existing = params.get(tmp[0]);
						String value = decodeValue(tmp[1]);
						if (existing == null) {
							params.put(tmp[0], new String[] {value});
						} else {
							String[] dst = new String[existing.length + 1];
							System.arraycopy(existing, 0, dst, 0,
									existing.length);
							dst[dst.length - 1] = value;
							params.put(tmp[0], dst);
						}
					}
					if (guard != 0) {
						break;
					}
				}
			}
			this.parameters = params;
		}

	}

	private static String[] splitQuery(String query) {
		int guard = AgentFlags.flowGuard;

		List<String> queries = new ArrayList<String>();

		StringBuilder sb = new StringBuilder(query);
		StringBuilder q = null;

		int idx = 0;

		while ((idx = StringUtil.indexOf(sb, "")) >= 0) {
			if (q == null) {
				q = new StringBuilder();
			}
			if (idx > 0) {
				q.append(StringUtil.prefix(sb, idx));
			}
			sb.delete(0, idx + 1);
			if (sb.length() == 0 && guard == 0) {
				break;
			}
			idx = StringUtil.indexOf(sb, "");

			char ch = '\u0000';
			if (idx > 0 && idx <= 4) {
				final String token = StringUtil.prefix(sb, idx);
				if (token.equals(messages[9])) {
					sb.delete(0, idx + 1);
				} else {
					ch = specialCharFor(token);
					if (ch > 0) {
						sb.delete(0, idx + 1);
					}
				}
			}
			if (ch > 0) {
				q.append(ch);
			} else {
				queries.add(q.toString());
				q = null;
			}
			if (guard != 0) {
				break;
			}
		}
		if (sb.length() > 0) {
			if (q == null) {
				q = new StringBuilder();
			}
			q.append(sb);
		}
		if (q != null) {
			queries.add(q.toString());
		}
		String[] result = CollectionUtil2.toArray(queries, new String[queries.size()]);
		return result;

	}

	private static char specialCharFor(final String token) {
		char ch = 0;
		Character chr = specialChars.get(token);
		if (chr != null) {
			ch = chr.charValue();
		}
		return ch;
	}

	private static String[][] replacements = { { decode(prepare("")), " " },
			{ decode(prepare("")), "" },
			{ decode(prepare("")), "" },
			{ decode(prepare("")), "" },
			{ decode(prepare("")), "" },
			{ decode(prepare("")), "" },
			{ decode(prepare("")), "" },
			{ decode(prepare("")), "" },
			{ decode(prepare("")), "" },
			{ decode(prepare("")), "" },
			{ decode(prepare("")), "" },
			{ decode(prepare("")), "" },
			{ decode(prepare("")), "" },
			{ decode(prepare("")), "" },
			{ decode(prepare("")), "" },
			{ decode(prepare("")), "" },
			{ decode(prepare("")), "" },
			{ decode(prepare("")), "" },
			{ decode(prepare("")), "" },
			{ decode(prepare("")), "" },
			{ decode(prepare("")), "" },
			{ decode(prepare("")), "" },
			{ decode(prepare("")), "" },
			{ decode(prepare("")), "" }};

	private static final Map<String, Character> specialChars = buildSpecialChars();

	private static Map<String, Character> buildSpecialChars() {
		Map<String, Character> result = new HashMap<String, Character>();
		result.put(messages[15], '<');
		result.put(messages[14], '>');
		result.put(messages[13], '"');
		result.put(messages[16], '\'');
		return result;
	}

	private String decodeValue(String data) {
		int guard = AgentFlags.flowGuard;
		String result = data;
		for (String[] pair : replacements) {
			result = StringSplitter.replace(result, pair[0], pair[1]);
			if (guard != 0) {
				break;
			}
		}
		return result;
	}

	// first step of the string decoding: masks a single-character value
	private static char[] prepare(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x62;
		}
		return chars;
	}

	// second step of the string decoding: XOR with a repeating five-value key
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 76;
					break;
				case 1:
					key = 112;
					break;
				case 2:
					key = 75;
					break;
				case 3:
					key = 13;
					break;
				default:
					key = 98;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	// The request as the naming rules, the match rules and the data collectors read it.

	private boolean deferred;
	private boolean pending;
	private boolean parametersChecked;

	public Object getNativeRequest() {
		return request;
	}

	public Object getRequestObject() {
		return request;
	}

	public Object getServletRequest() {
		return request;
	}

	public String getRequestURI() {
		return getRequestUri();
	}

	public String getPath() {
		return getRequestUri();
	}

	public String getUrlPath() {
		String servletPath = getServletPath();
		String pathInfo = getPathInfo();
		if (servletPath == null) {
			return pathInfo;
		}
		return pathInfo == null ? servletPath : servletPath + pathInfo;
	}

	public String getUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append(getScheme()).append("://").append(getServerName());
		int port = getLocalPort();
		if (port > 0) {
			sb.append(':').append(port);
		}
		String uri = getRequestUri();
		if (uri != null) {
			sb.append(uri);
		}
		return sb.toString();
	}

	public String getHost() {
		return getServerName();
	}

	public int getPort() {
		return getLocalPort();
	}

	public String getHttpMethod() {
		return getMethod();
	}

	public String getServletClassName() {
		return getClassName();
	}

	public String getServletName() {
		return getDisplayName();
	}

	public String getAlternateName() {
		return getDisplayName();
	}

	public String getUserInfo() {
		return getUserPrincipalName();
	}

	public String getSummary() {
		return toString();
	}

	public String getContentType() {
		return getHeader("Content-Type");
	}

	public String getParameter(String name) {
		return getParameterValue(name);
	}

	public String[] getParameterValues(String name) {
		Map<String, String[]> map = getParameterMap();
		return map == null ? null : map.get(name);
	}

	public String getPart(String name) {
		return getPropertyValue(name);
	}

	public String[] getFieldValues(String name) {
		String value = attributes.getPropertyValue(target, name);
		return value == null ? null : new String[] { value };
	}

	public String getAttribute(String name) {
		return attributes.getAttribute(request, name);
	}

	public Enumeration<String> getAttributeNames() {
		Map<String, String> map = ReflectiveHttpRequestReader.getInstance().getRequestAttributes(request);
		return java.util.Collections.enumeration(map == null ? new ArrayList<String>() : new ArrayList<String>(map.keySet()));
	}

	public String getSimpleTypeName() {
		return getSimpleClassName();
	}

	public String getTypeName() {
		return getClassName();
	}

	public String getTargetType() {
		return target == null ? null : target.getClass().getName();
	}

	public String[] getValues(String name) {
		return getParameterValues(name);
	}

	public String getRemoteUser() {
		return getUserPrincipalName();
	}

	public String getRequestUrl() {
		return getUrl();
	}

	public String getRequestPath() {
		return getPath();
	}

	/** A session attribute's value as a string; null without a session or attribute. */
	public String getSessionAttribute(String name) {
		try {
			Object session = com.fenvetra.ee.agent.util.reflect.ReflectionUtil.invokeMethod(request, "getSession",
					new Class<?>[] { boolean.class }, new Object[] { Boolean.FALSE });
			Object value = session == null ? null : com.fenvetra.ee.agent.util.reflect.ReflectionUtil.invokeMethod(session,
					"getAttribute", new Class<?>[] { String.class }, new Object[] { name });
			return value == null ? null : value.toString();
		} catch (RuntimeException e) {
			return null;
		}
	}

	public List<String> getHeaderNames() {
		Set<String> names = getHeaderNameSet();
		return names == null ? new ArrayList<String>() : new ArrayList<String>(names);
	}

	/** Whether the request runs asynchronously (a servlet 3 request whose async processing started). */
	public boolean isAsync() {
		try {
			Object started = com.fenvetra.ee.agent.util.reflect.ReflectionUtil.invokeNoArgMethod(request, "isAsyncStarted");
			return Boolean.TRUE.equals(started);
		} catch (RuntimeException e) {
			return false;
		}
	}

	public boolean isBodyRead() {
		return parametersChecked;
	}

	public void setParametersChecked(boolean parametersChecked) {
		this.parametersChecked = parametersChecked;
	}

	public boolean isResolved() {
		return !deferred;
	}

	public void setDeferred(boolean deferred) {
		this.deferred = deferred;
	}

	public boolean isPending() {
		return pending;
	}

	public void setPending(boolean pending) {
		this.pending = pending;
	}

	private boolean populated;

	/** Marks the request as read for the discovery of its transaction's name. */
	public void setPopulated(boolean populated) {
		this.populated = populated;
	}
}
