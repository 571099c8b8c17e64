package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.CorrelationHeaderBuilder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpExitCallInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpExitPoint;
import com.fenvetra.ee.agent.util.reflect.AccessMode;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

public class JRubyNetHttpExitInterceptor extends HttpExitPoint {
	private static Logger logger = Logger.getLogger(decodeString(decodeChars("")));
	private static final int interceptorId = FastInterceptorClassRegistry.Id.JRubyNetHttpExitInterceptor.ordinal();
	private static final String name = decodeString(decodeChars(""));
	private static final String description = decodeString(decodeChars(""));


	private static final Object[] defaultArgs = new Object[]{1};

	private final CorrelationHeaderBuilder paramExtractor =
			new CorrelationHeaderBuilder();

	@Override
	protected HttpExitCallInfo createCall(Object src, String clazz,
																				String method, Object[] params) {
		try {
			Object nethttpobj = params[1];

			Object spec = extractFirstParam(params);

			String host = ReflectFieldReader.getStringField(nethttpobj, strings[3]);
			int port = ReflectFieldReader.getIntField(nethttpobj, strings[4], 80);

			if (logger.isDebugEnabled()) {
				logger.debug(strings[2] + host + "" + port);
			}

			
			String method1 = spec != null ? ReflectFieldReader.getStringField(spec, strings[7]) : "";

			
			Boolean use_ssl_val = ReflectFieldReader.getBooleanField(nethttpobj, strings[1]);
			boolean use_ssl = use_ssl_val;
			String scheme = use_ssl ? strings[6] : strings[5];

			
			String query = "";

			return new HttpExitCallInfo(scheme, host, port, method1, query);
		}
		catch (ReflectionException2 e) {
			if( !e.isIgnorable() )
			{
				logger.error(strings[0], e);
			}
			return null;
		}
	}

	@Override
	protected void onExitCallEnd(Object src, String clazz, String method,
															 Object[] params, Throwable throwable, Object retval,
															 TransactionContext2 session, int eventSerialNumber) {
		String header = this.paramExtractor.build(session);
		injectHeader(header, params);
	}

	private static Object extractFirstParam(Object[] params) {
		
		Object arg = null;
		if ((params.length >= 3) && (params[2].getClass().isArray())) {
			Object[] spec_args = (Object[]) params[2];
			if (spec_args.length >= 1) {
				arg = spec_args[0];
			}
		}
		return arg;
	}

	public static void injectHeader(String header, Object[] params) {
		try {
			doInjectHeader(header, params);
		}
		catch (ReflectionException2 e) {
			if (!e.isIgnorable()) {
				logger.error(strings[8], e);
			}
		}
	}

	private static void doInjectHeader(String header, Object[] params)
			throws ReflectionException2 {

		Object arg = extractFirstParam(params);
		if( arg == null)
			return;

		
		Object h_instnace = params[0];
		Object h_class = ReflectionUtil.lookup(h_instnace, strings[13]);
		Object m_h_instance = ReflectionUtil.invokeMethod(h_class, strings[15],
																								AccessMode.INT_PARAM, defaultArgs);

		
		Object req_obj = arg;
		Object headers = ReflectFieldReader.getField(req_obj, strings[14]);

		if (logger.isDebugEnabled())
		{
			logger.debug(strings[10] + header + strings[16] + headers);
		}

		
		if ((m_h_instance != null) && (headers != null)) {
			ReflectionUtil.invokeMethod(m_h_instance, strings[11], AccessMode.STRING_PARAM, new Object[]{header});

			Object[] args = new Object[]{
					strings[9], m_h_instance};
			ReflectionUtil.invokeMethod(headers, strings[12], AccessMode.STRING_OBJECT_PARAMS, args);
		}
	}

	@Override
	public boolean shouldPassParamsToOnMethodBegin()
	{
		return true;
	}

	@Override
	public int getInterceptorId()
	{
		return interceptorId;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public String getDescription()
	{
		return description;
	}

	@Override
	public boolean shouldRecordTimings()
	{
		return true;
	}

	// Decodes an obfuscated string constant (first step)
	private static char[] decodeChars(String str) {
		char[] arr = str.toCharArray();
		if (arr.length == 1) {
			arr[0] = (char) (arr[0] ^ 85);
		}
		return arr;
	}

	// Decodes an obfuscated string constant (second step)
	private static String decodeString(char[] seed) {
		int len = seed.length;
		char[] result = seed;

		int i = 0;
		while (len > i) {
			char ch = result[i];
			int v;
			switch (i % 5) {
				case 0:
					v = 104;
					break;
				case 1:
					v = 53;
					break;
				case 2:
					v = 18;
					break;
				case 3:
					v = 70;
					break;
				default:
					v = 85;
			}
			result[i] = (char) (ch ^ v);
			i = i + 1;
		}

		return new String(result).intern();
	}

	private static final String[] strings = {
decodeString(decodeChars("")),
decodeString(decodeChars("")),
decodeString(decodeChars("")),
decodeString(decodeChars("")),
decodeString(decodeChars("")),
decodeString(decodeChars("")),
decodeString(decodeChars("")),
decodeString(decodeChars("")),
decodeString(decodeChars("")),
decodeString(decodeChars("")),
decodeString(decodeChars("")),
decodeString(decodeChars("")),
decodeString(decodeChars("")),
decodeString(decodeChars("")),
decodeString(decodeChars("")),
decodeString(decodeChars("")),
decodeString(decodeChars("")),
};
}
