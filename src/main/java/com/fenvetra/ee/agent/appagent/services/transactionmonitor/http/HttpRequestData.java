package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.AbstractRequestData;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.RequestValueResolver;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reflection based HTTP request data.
 */
public class HttpRequestData extends AbstractRequestData
{
	private static final Logger logger = Logger.getLogger(decode(prepare("")));
	private static final URI defaultUri = URI.create(decode(prepare("")));

	private Object request, httpRequest = null;
	private Object cachedRequest = null;
	private URI uri = null;
	private Map<String, String> headers = null;
	private String rawUrl = null;
	private String path = null;

	private static final String[] reflectionNames = { decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")) };

	public void initialize(Object foundRequest, Object foundHttpRequest)
	{
		request = foundRequest;
		httpRequest = foundHttpRequest;

		// try to read the raw url
		try
		{
			rawUrl = (String) ReflectionUtil.invokeMethod(getNativeRequest(), reflectionNames[4]);
		}
		catch (com.fenvetra.ee.agent.util.reflect.ReflectionException2 e)
		{
			if (logger.isDebugEnabled())
			{
				logger.debug(reflectionNames[5], e);
			}
		}
	}

	@Override
	public void reset()
	{
		request = null;
		httpRequest = null;
		cachedRequest = null;
		uri = null;
		headers = null;
		rawUrl = null;
		path = null;

		super.reset();
	}

	private Object getNativeRequest()
	{
		if (cachedRequest == null)
		{
			try
			{
				cachedRequest = ReflectionUtil.invokeMethod(request, reflectionNames[11]);
			}
			catch (com.fenvetra.ee.agent.util.reflect.ReflectionException2 e)
			{
				if (logger.isDebugEnabled())
				{
					logger.debug(reflectionNames[10], e);
				}
			}
		}
		return cachedRequest;
	}

	private URI getUri()
	{
		if (uri == null)
		{
			try
			{
				uri = (URI) ReflectionUtil.getFieldValue(httpRequest, reflectionNames[8]);
			}
			catch (com.fenvetra.ee.agent.util.reflect.ReflectionException2 e)
			{
				if (logger.isDebugEnabled())
				{
					logger.debug(reflectionNames[9], e);
				}
			}
			if (uri == null)
			{
				uri = defaultUri;
			}
		}
		return uri;
	}

	private Map<String, String> getHeaders()
	{
		if (headers == null)
		{
			headers = new HashMap<String, String>();
			try
			{
				Object headerArrayObj = ReflectionUtil.invokeMethod(request, reflectionNames[0]);
				if ((headerArrayObj != null) && (headerArrayObj instanceof Object[]))
				{
					Object[] headerArray = (Object[]) headerArrayObj;
					for (int i = 0; i < headerArray.length; i++)
					{
						headers.put((String) ReflectionUtil.invokeMethod(headerArray[i], reflectionNames[2]),
								(String) ReflectionUtil.invokeMethod(headerArray[i], reflectionNames[1]));
					}
				}
			}
			catch (com.fenvetra.ee.agent.util.reflect.ReflectionException2 e)
			{
				if (logger.isDebugEnabled())
				{
					logger.debug(reflectionNames[3]);
				}
			}
		}
		return headers;
	}

	@Override
	public String getResolvedValue()
	{
		if (httpRequest != null)
		{
			return RequestValueResolver.getInstance().resolveValue(httpRequest);
		}
		return "";
	}

	@Override
	public String getResolvedAttribute()
	{
		if (httpRequest != null)
		{
			return RequestValueResolver.getInstance().resolveAttribute(httpRequest);
		}
		return "";
	}

	@Override
	public String getMethod()
	{
		String method = null;
		try
		{
			method = (String) ReflectionUtil.invokeMethod(getNativeRequest(), reflectionNames[7]);
		}
		catch (com.fenvetra.ee.agent.util.reflect.ReflectionException2 e)
		{
			if (logger.isDebugEnabled())
			{
				logger.debug(reflectionNames[6], e);
			}
		}
		return method;
	}

	@Override
	public String getRequestUri()
	{
		if ((rawUrl != null) && (path == null))
		{
			int q = rawUrl.indexOf('?');
			if (q > 0)
			{
				path = rawUrl.substring(0, q);
			}
			else
			{
				path = rawUrl;
			}
		}
		return path;
	}

	@Override
	public String getRequestUrl()
	{
		return getRequestUri();
	}

	@Override
	public String getHost()
	{
		return getUri().getHost();
	}

	@Override
	public int getPort()
	{
		return getUri().getPort();
	}

	@Override
	public String getHeader(String name)
	{
		return getHeaders().get(name);
	}

	@Override
	public List<String> getHeaderNames()
	{
		return new ArrayList<String>(getHeaders().keySet());
	}

	private static char[] prepare(String text)
	{
		char[] chars = text.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x4f;
		}
		return chars;
	}

	// restores an encoded string literal
	private static String decode(char[] chars)
	{
		for (int index = 0; index < chars.length; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 74;
					break;
				case 1:
					key = 105;
					break;
				case 2:
					key = 84;
					break;
				case 3:
					key = 80;
					break;
				default:
					key = 79;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
