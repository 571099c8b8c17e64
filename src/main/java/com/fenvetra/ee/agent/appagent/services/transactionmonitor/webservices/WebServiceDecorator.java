package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCall;

public class WebServiceDecorator
    extends AbstractWebServiceExitPoint
{
    private static final String name;
    private static final String description;

    @Override
    protected ExitCallContext resolveCallDetails(final MethodExecutionEnvironment methodExecutionEnvironment) {
        return new WebServiceCallDetails(methodExecutionEnvironment);
    }
    
    @Override
    protected ExitCall createExitCallFromDetails(final MethodExecutionEnvironment methodExecutionEnvironment, final ExitCallContext exitCallContext) {
        return new SoapOperationTracker(methodExecutionEnvironment, exitCallContext);
    }
    
    @Override
    public String getName() {
        return WebServiceDecorator.name;
    }
    
    public String getDescription() {
        return WebServiceDecorator.description;
    }
    
    // Decodes the obfuscated constants with a repeating five-key XOR.
    static {
        final char[] descriptionChars = "".toCharArray();
        for (int index = 0; index < descriptionChars.length; index++) {
            int key;
            switch (index % 5) {
                case 0: {
                    key = 12;
                    break;
                }
                case 1: {
                    key = 94;
                    break;
                }
                case 2: {
                    key = 68;
                    break;
                }
                case 3: {
                    key = 69;
                    break;
                }
                default: {
                    key = 36;
                    break;
                }
            }
            descriptionChars[index] = (char)(descriptionChars[index] ^ key);
        }
        description = new String(descriptionChars).intern();
        final char[] nameChars = "".toCharArray();
        for (int index = 0; index < nameChars.length; index++) {
            int key;
            switch (index % 5) {
                case 0: {
                    key = 12;
                    break;
                }
                case 1: {
                    key = 94;
                    break;
                }
                case 2: {
                    key = 68;
                    break;
                }
                case 3: {
                    key = 69;
                    break;
                }
                default: {
                    key = 36;
                    break;
                }
            }
            nameChars[index] = (char)(nameChars[index] ^ key);
        }
        name = new String(nameChars).intern();
    }
}
