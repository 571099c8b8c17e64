package com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallCorrelator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallResult;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.collections.ClassKeyedMap;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class ThriftCorrelationWriterInterceptor extends AbstractExitPointInterceptor
{
    private static final int interceptorId;
    public static final String description;
    private boolean disabled = false;
    private static final String name;
    private static final Logger logger;
    private static final Object[] byteArgs;
    private static final Class[] byteParamTypes;
    private static final Class[] shortParamTypes;
    private static final Object[] defaultArgs;
    private static final Class[] byteBufferParamTypes;
    private static final Class[] byteArrayParamTypes;
    private static final ThreadGuard guard;
    private final ClassKeyedMap<Class, String> payloadKindByClass = new ClassKeyedMap();
    public static final String byteBufferKind;
    public static final String byteArrayKind;
    private static final String[] strings;
    
    @Override
    public int getInterceptorId() {
        return ThriftCorrelationWriterInterceptor.interceptorId;
    }



	@Override
    public String getName() {
        return ThriftCorrelationWriterInterceptor.name;
    }
    
    @Override
    public String getDescription() {
        return ThriftCorrelationWriterInterceptor.description;
    }
    
    @Override
    protected ExitCallContext createExitCall(final TransactionContext context, final AbstractExitPointInterceptor parent, final Object obj, final String s, final String s2, final Object[] array, final int n) {
        return null;
    }
    
    @Override
    protected boolean isReportingEnabled() {

		return false;
    }
    
    @Override
    protected boolean isCallInProgress(final ExitCallContext callContext) {
    	
    	return false;
    }
    
    @Override
    protected ExitCallResult createExitCallHandler(final Object obj, final String s, final String s2, final Object[] array, final Throwable throwable, final Object obj2, final ExitCallRequest exitCallRequest, final ExitCallContext callContext) {
        
		return null;
    }
    
    @Override
    protected boolean shouldSnapshot(final int n) {
        return true;
    }
    
    @Override
    protected boolean shouldReportExitCall(final int n) {
        return false;
    }
    
    @Override
    protected void onExitCallEnd(final Object protocol, final String s, final String s2, final Object[] array, final Throwable throwable, final Object o, final TransactionContext2 context, final int n) {
        final boolean fallThrough = AgentFlags.fallThrough;
        if (this.disabled || TransactionMonitorService3.getInstance().getAgentConfig().isPropertyTrue(ThriftCorrelationWriterInterceptor.strings[12])) {
            return;
        }
        if (context != null) {
            final ExitCallContext exitCall = context.getCurrentExitCall();
            if (exitCall != null && (exitCall.getExitPointType() == TransactionExitPointType.THRIFT || StringUtil.matches(exitCall.getCustomExitPointType(), ThriftCorrelationWriterInterceptor.strings[15])) && !ThriftCorrelationWriterInterceptor.guard.isMarked()) {
                this.injectCorrelationHeader(protocol, context);
            }
        }
        if (ThriftCorrelationWriterInterceptor.logger.isDebugEnabled()) {
            if (context == null) {
                ThriftCorrelationWriterInterceptor.logger.debug(ThriftCorrelationWriterInterceptor.strings[11]);
                if (!fallThrough) {
                    return;
                }
            }
            if (context.getCurrentExitCall() == null) {
                ThriftCorrelationWriterInterceptor.logger.debug(ThriftCorrelationWriterInterceptor.strings[14]);
                if (!fallThrough) {
                    return;
                }
            }
            if (context.getCurrentExitCall().getExitPointType() != TransactionExitPointType.THRIFT) {
                ThriftCorrelationWriterInterceptor.logger.debug(ThriftCorrelationWriterInterceptor.strings[13] + context.getCurrentExitCall().getExitPointType());
            }
        }
    }
    
    @Override
    protected void onSnapshotCallCompleted(final ExitCallContext exitCallContext, final Object o, final String s, final String s2, final Object[] array, final Throwable t, final Object o2, final SnapshotExitCall exitCall) {
    }
    
    @Override
    protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.THRIFT;
    }
    
    public static void resetThreadState() {
        ThriftCorrelationWriterInterceptor.guard.reset();
    }
    
    private void injectCorrelationHeader(final Object o, final TransactionContext2 transactionContext2) {
        if (o == null) {
            return;
        }
        final String resolvePayloadKind = this.resolvePayloadKind(o);
        if (resolvePayloadKind == null) {
            return;
        }
        try {
            final String s = (transactionContext2 != null) ? ExitCallCorrelator.correlationForExitCall(transactionContext2, transactionContext2.getCurrentExitCall()) : ExitCallCorrelator.emptyCorrelation();
            final byte[] bytes = s.getBytes(ThriftCorrelationWriterInterceptor.strings[9]);
            ReflectionUtil.invoke(o, ThriftCorrelationWriterInterceptor.strings[4], ThriftCorrelationWriterInterceptor.byteParamTypes, ThriftCorrelationWriterInterceptor.byteArgs);
            ReflectionUtil.invoke(o, ThriftCorrelationWriterInterceptor.strings[1], ThriftCorrelationWriterInterceptor.shortParamTypes, ThriftCorrelationWriterInterceptor.defaultArgs);
            writePayload: {
                if (resolvePayloadKind == ThriftCorrelationWriterInterceptor.byteBufferKind) {
                    ReflectionUtil.invoke(o, ThriftCorrelationWriterInterceptor.strings[0], ThriftCorrelationWriterInterceptor.byteBufferParamTypes, new Object[] { ByteBuffer.wrap(bytes) });
                    if (!AgentFlags.fallThrough) {
                        break writePayload;
                    }
                }
                if (resolvePayloadKind == ThriftCorrelationWriterInterceptor.byteArrayKind) {
                    ReflectionUtil.invoke(o, ThriftCorrelationWriterInterceptor.strings[0], ThriftCorrelationWriterInterceptor.byteArrayParamTypes, new Object[] { bytes });
                }
            }
            if (ThriftCorrelationWriterInterceptor.logger.isDebugEnabled()) {
                ThriftCorrelationWriterInterceptor.logger.debug(ThriftCorrelationWriterInterceptor.strings[10] + s + ThriftCorrelationWriterInterceptor.strings[8] + bytes.length + ThriftCorrelationWriterInterceptor.strings[3] + resolvePayloadKind);
            }
        }
        catch (UnsupportedEncodingException cause) {
            ThriftCorrelationWriterInterceptor.logger.error(ThriftCorrelationWriterInterceptor.strings[2], (Throwable)cause);
            this.disabled = true;
        }
        catch (ReflectionException2 ex) {
            if (!ex.isExpected()) {
                ThriftCorrelationWriterInterceptor.logger.error(ThriftCorrelationWriterInterceptor.strings[6], (Throwable)ex);
            }
            this.disabled = true;
        }
        catch (RuntimeException cause2) {
            ThriftCorrelationWriterInterceptor.logger.error(ThriftCorrelationWriterInterceptor.strings[7], (Throwable)cause2);
            this.disabled = true;
        }
        catch (Throwable cause3) {
            ThriftCorrelationWriterInterceptor.logger.error(ThriftCorrelationWriterInterceptor.strings[5], cause3);
        }
        finally {
            ThriftCorrelationWriterInterceptor.guard.mark();
        }
    }


    
    private String resolvePayloadKind(final Object o) {
        final Class<?> class1 = o.getClass();
        String str = this.payloadKindByClass.get(class1);
        if (str == null) {
            try {
                class1.getMethod(ThriftCorrelationWriterInterceptor.strings[0], ByteBuffer.class);
                str = ThriftCorrelationWriterInterceptor.byteBufferKind;
                this.payloadKindByClass.put(class1, str);
            }
            catch (NoSuchMethodException ex) {
                try {
                    class1.getMethod(ThriftCorrelationWriterInterceptor.strings[0], byte[].class);
                    str = ThriftCorrelationWriterInterceptor.byteArrayKind;
                    this.payloadKindByClass.put(class1, str);
                }
                catch (NoSuchMethodException ex2) {}
            }
        }
        return str;
    }

	private static char[] prepare(String paramString) {
		char[] arrayOfChar = paramString.toCharArray();
		if (arrayOfChar.length == 1) {
			arrayOfChar[0] = (char)(arrayOfChar[0] ^ 0x67);
		}

		return arrayOfChar;
	}

	// XOR-decodes a string constant with a rotating five-value key
	private static String decode(char[] paramArrayOfChar) {
		int i = paramArrayOfChar.length;
		for (int j = 0; j < i; ++j) {
			int k;
			char c = paramArrayOfChar[j];
			switch (j % 5) {
			case 0:
				k = 117;
				break;
			case 1:
				k = 8;
				break;
			case 2:
				k = 117;
				break;
			case 3:
				k = 115;
				break;
			default:
				k = 103;
			}
			paramArrayOfChar[j] = (char)(c ^ k);
		}

		return new String(paramArrayOfChar).intern();
	}
    
    static {
        description = decode(prepare(""));
        name = decode(prepare(""));
        strings = new String[] { decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")) };
        interceptorId = FastInterceptorClassRegistry.Id.ThriftBinaryProtocolCorrelationWriterInterceptor.ordinal();
        logger = Logger.getLogger(decode(prepare("")));
        byteArgs = new Object[] { Byte.valueOf(decode(prepare(""))) };
        byteParamTypes = new Class[] { Byte.TYPE };
        shortParamTypes = new Class[] { Short.TYPE };
        defaultArgs = new Object[] { RemotingTransactionMonitor.MIN_SHORT };
        byteBufferParamTypes = new Class[] { ByteBuffer.class };
        byteArrayParamTypes = new Class[] { byte[].class };
        guard = new ThreadGuard(null);
        byteBufferKind = decode(prepare("")).intern();
        byteArrayKind = decode(prepare("")).intern();
    }
}
