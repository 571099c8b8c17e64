package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpExitCallInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpUrlConnectionExitCall;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpUrlUtils;
import org.apache.log4j.Logger;

import java.net.URI;
import java.net.URLEncoder;

public class SpringRestClientInterceptor extends HttpUrlConnectionExitCall
{
    private static final String name;
    private static final String description;
    private static Logger logger;
    private static final int interceptorId10;
    private static final String decodedStrings[];
    
    @Override
    protected HttpExitCallInfo resolveUrlInfo(final Object o, final String className, final String methodName, final Object[] array) {
        if (array.length >= 1 && array[0] != null) {
            if (array[0] instanceof String) {
                try {
                    String s3 = (String)array[0];
                    if (s3.indexOf(123) > -1) {
                        s3 = s3.replace('{', '$').replace("", "");
                    }
                    int index = s3.indexOf(63);
                    if (index == -1) {
                        index = s3.indexOf(35);
                    }
                    if (index != -1) {
                        s3 = s3.substring(0, index + 1) + URLEncoder.encode(s3.substring(index + 1), SpringRestClientInterceptor.decodedStrings[2]);
                    }
                    return HttpUrlUtils.fromUri(new URI(s3));
                }
                catch (Exception cause) {
                    if (SpringRestClientInterceptor.logger.isTraceEnabled()) {
                        SpringRestClientInterceptor.logger.trace(SpringRestClientInterceptor.decodedStrings[0], cause);
                    }
                    return null;
                }
            }
            if (array[0] instanceof URI) {
                return HttpUrlUtils.fromUri((URI)array[0]);
            }
            if (SpringRestClientInterceptor.logger.isDebugEnabled()) {
                SpringRestClientInterceptor.logger.debug(String.format(SpringRestClientInterceptor.decodedStrings[1], array[0]));
            }
            return null;
        }
        else {
            return null;
        }
    }
    
    @Override
    public int getInterceptorId() {
        return SpringRestClientInterceptor.interceptorId10;
    }
    
    @Override
    public String getName() {
        return SpringRestClientInterceptor.name;
    }
    
    @Override
    public String getDescription() {
        return SpringRestClientInterceptor.description;
    }
    
    static {
        final String[] strings = new String[3];
        description = decode(prepare(""));
        name = decode(prepare(""));
        strings[0] = decode(prepare(""));
        strings[1] = decode(prepare(""));
        strings[2] = decode(prepare(""));
        decodedStrings = strings;
        interceptorId10 = FastInterceptorClassRegistry.Id.SpringRESTClientInterceptor.ordinal();
        SpringRestClientInterceptor.logger = Logger.getLogger(decode(prepare("")));
    }

    // Unmasks single-character obfuscated constants before decoding.
    private static char[] prepare(final String value) {
        final char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x35;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-key XOR.
    private static String decode(final char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0: {
                    key = 122;
                    break;
                }
                case 1: {
                    key = 90;
                    break;
                }
                case 2: {
                    key = 111;
                    break;
                }
                case 3: {
                    key = 48;
                    break;
                }
                default: {
                    key = 53;
                    break;
                }
            }
            chars[index] = (char)(chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
