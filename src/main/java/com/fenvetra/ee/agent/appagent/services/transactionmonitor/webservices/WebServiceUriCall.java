package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import org.apache.log4j.Logger;

import java.net.URI;

public class WebServiceUriCall extends AbstractMessageInfo
{
    private static final Logger logger;
    private static final NameCache nameCache;

    private String uri;
    private static final String decodedStrings[] = { decode(prepare("")),
            decode(prepare("")) };

    public WebServiceUriCall(final MethodExecutionEnvironment MethodExecutionEnvironment) {
        super(MethodExecutionEnvironment);
        final URI uri = WebServiceUriResolver.toUri(MethodExecutionEnvironment);
        if (uri != null) {
            this.uri = uri.toString();
        }
    }
    
    @Override
    public String getServiceName() {
        try {
            final String endpoint = this.getEndpoint();
            if (endpoint == null) {
                return "";
            }
            return endpoint.substring(endpoint.lastIndexOf("") + 1, endpoint.length());
        }
        catch (IndexOutOfBoundsException ex) {
            if (WebServiceUriCall.logger.isDebugEnabled()) {
                WebServiceUriCall.logger.debug(decodedStrings[0], ex);
            }
            return "";
        }
    }
    
    @Override
    public String getEndpoint() {
        return this.uri;
    }
    
    public String getCachedClassName(final Class<?> clazz) {
        return WebServiceUriCall.nameCache.get(clazz.getName());
    }
    
    @Override
    public String getOperationName() {
        if (this.environment.getParamValues() != null && this.environment.getParamValues().length >= 2) {
            final Class clazz = this.environment.getParamValues()[1].getClass();
            final String cachedClassName = this.getCachedClassName(clazz);
            if (cachedClassName != null) {
                return cachedClassName;
            }
            return clazz.getSimpleName();
        }
        return WebServiceUriCall.decodedStrings[1];
    }
    
    @Override
    public String getTargetName() {
        return null;
    }
    
    static {
        logger = Logger.getLogger(decode(prepare("")));
        nameCache = BoundedNameCache.getInstance();
    }

    // Unmasks single-character obfuscated constants before decoding.
    private static char[] prepare(final String value) {
        final char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x1e;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-key XOR.
    private static String decode(final char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0: {
                    key = 80;
                    break;
                }
                case 1: {
                    key = 14;
                    break;
                }
                case 2: {
                    key = 99;
                    break;
                }
                case 3: {
                    key = 5;
                    break;
                }
                default: {
                    key = 30;
                    break;
                }
            }
            chars[index] = (char)(chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
