package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCall;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

public class SoapExitCallDecorator extends AbstractWebServiceExitPoint
{
    WebServiceUriCall operation = null;
    private static final Logger logger;
    private static final String decodedStrings[] = { decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")) };
    
    @Override
    public void onMethodEnter(final MethodExecutionEnvironment MethodExecutionEnvironment) {
        final boolean agentFlag = AgentFlags.enabled;
        this.operation = new WebServiceUriCall(MethodExecutionEnvironment);
        if (WebServiceExitCall.isBackendMatched()) {
            boolean matchesType = false;
            try {
                final Object target = ReflectionUtil.getFieldValue((Object)MethodExecutionEnvironment.getInvokedObject(), SoapExitCallDecorator.decodedStrings[4]);
                matchesType = (target != null && target.getClass().getName().contains(SoapExitCallDecorator.decodedStrings[2]));
            }
            catch (ReflectionException2 reflectionException) {
                if (!reflectionException.isIgnorable()) {
                    SoapExitCallDecorator.logger.error(SoapExitCallDecorator.decodedStrings[5], reflectionException);
                }
            }
            // Skips the call when the parameter type has no cached name
            if (matchesType && MethodExecutionEnvironment.getParamValues() != null && MethodExecutionEnvironment.getParamValues().length >= 2 && this.operation.getCachedClassName(MethodExecutionEnvironment.getParamValues()[1].getClass()) == null) {
                if (SoapExitCallDecorator.logger.isDebugEnabled()) {
                    SoapExitCallDecorator.logger.debug(SoapExitCallDecorator.decodedStrings[3]);
                    if (agentFlag) {
                        super.onMethodEnter(MethodExecutionEnvironment);
                    }
                }
            }
            else {
                super.onMethodEnter(MethodExecutionEnvironment);
            }
            if (!agentFlag) {
                return;
            }
        }
        super.onMethodEnter(MethodExecutionEnvironment);
    }
    
    @Override
    public String getName() {
        return SoapExitCallDecorator.decodedStrings[0];
    }
    
    public String getDescription() {
        return SoapExitCallDecorator.decodedStrings[1];
    }
    
    @Override
    protected ExitCall createExitCallFromDetails(final MethodExecutionEnvironment methodExecutionEnvironment, final ExitCallContext exitCallContext) {
        return new WebServiceUriResolver(methodExecutionEnvironment, this.operation);
    }
    
    @Override
    protected ExitCallContext resolveCallDetails(final MethodExecutionEnvironment methodExecutionEnvironment) {
        return this.operation;
    }
    
    static {
        logger = Logger.getLogger(decode(prepare("")));
    }

    // Unmasks single-character obfuscated constants before decoding.
    private static char[] prepare(final String value) {
        final char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x48;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-key XOR.
    private static String decode(final char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0: {
                    key = 15;
                    break;
                }
                case 1: {
                    key = 16;
                    break;
                }
                case 2: {
                    key = 97;
                    break;
                }
                case 3: {
                    key = 14;
                    break;
                }
                default: {
                    key = 72;
                    break;
                }
            }
            chars[index] = (char)(chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
