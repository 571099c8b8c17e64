package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallResult;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpExitCallInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class RemoteProtocolTransactionDecorator extends AbstractExitPointInterceptor {
	private static final String interceptorName;
	private static final String interceptorDescription;
	private static final int interceptorId;
	private static Logger log;
	private static final String auxiliaryName;
	private static final String auxiliaryKey;
	private static final String auxiliaryLabel;
	private static final String auxiliaryValue;
	private static final String firstClassName;
	private static final String secondClassName;
	private static final String wrapperClassName;
	private static final String factoryMethodName;
	private static final String initMethodName;
	private static final String wrapMethodName;
	private static final String setTargetMethodName;
	private static final String targetGetterName;
	private static final String attachMethodName;
	private static final Class<?>[] voidSignature;
	private static final Object[] voidArgs;
	private static final Class<?>[] stringHandleMethodSig;
	private static final Object[] stringHandleMethodArgs;
	private static final ThreadLocal<Object[]> stringArrayTL;
	private static final ThreadLocal<Class<?>[]> classArrayTL;
	private static final ThreadLocal<Map<ClassLoader,Map<String,WeakReference<Class<?>>>>> clmTL;
	private static final String[] messages;
	static {
		final String[] values = new String[11];
		auxiliaryLabel = decodeString(toXorChars(""));
		firstClassName = decodeString(toXorChars(""));
		wrapMethodName = decodeString(toXorChars(""));
		wrapperClassName = decodeString(toXorChars(""));
		interceptorDescription = decodeString(toXorChars(""));
		secondClassName = decodeString(toXorChars(""));
		targetGetterName = decodeString(toXorChars(""));
		interceptorName = decodeString(toXorChars(""));
		auxiliaryName = decodeString(toXorChars(""));
		auxiliaryKey = decodeString(toXorChars(""));
		attachMethodName = decodeString(toXorChars(""));
		setTargetMethodName = decodeString(toXorChars(""));
		factoryMethodName = decodeString(toXorChars(""));
		initMethodName = decodeString(toXorChars(""));
		auxiliaryValue = decodeString(toXorChars(""));
		values[0] = decodeString(toXorChars(""));
		values[1] = decodeString(toXorChars(""));
		values[2] = decodeString(toXorChars(""));
		values[3] = decodeString(toXorChars(""));
		values[4] = decodeString(toXorChars(""));
		values[5] = decodeString(toXorChars(""));
		values[6] = decodeString(toXorChars(""));
		values[7] = decodeString(toXorChars(""));
		values[8] = decodeString(toXorChars(""));
		values[9] = decodeString(toXorChars(""));
		values[10] = decodeString(toXorChars(""));
		messages = values;
		interceptorId = FastInterceptorClassRegistry.Id.Akka210RemoteProtocolTransactionDecorator.ordinal();
		log = Logger.getLogger(decodeString(toXorChars("")));
		voidSignature = new Class<?>[0];
		voidArgs = new Object[0];
		stringHandleMethodSig = new Class<?>[]{String.class};
		stringHandleMethodArgs = new Object[]{decodeString(toXorChars(""))};
		stringArrayTL = new ObjectArrayThreadLocal();
		classArrayTL = new ClassArrayThreadLocal();
		clmTL = new LoaderCacheThreadLocal();
	}
	@Override
	public Object onMethodBeginTracked(Object invokedObject,String methodSig,String cf,Object[] args,int sp) {
		return TransactionMonitorService3.getInstance().getActiveTransaction() != null
		? super.onMethodBeginTracked(invokedObject,methodSig,cf,args,sp)
		: ScalaInstrumentationGuard.disabledMarker
		;
	}
	@Override
	public void onMethodEndTracked(Object ex,Object invokedObject,String methodSig,String cf,Object[] args,Throwable t,Object exitCallHandler, int sp) {
		if( ex!=ScalaInstrumentationGuard.disabledMarker ) {
			log.debug(messages[3]);
			super.onMethodEndTracked(ex, invokedObject, methodSig, cf ,args, t ,exitCallHandler, sp);
			if( AgentFlags.mode==0 ) {
				return;
			}
		}
		log.debug(messages[4]);
	}	
	@Override
	public int getInterceptorId() {
		return interceptorId;
	}
	@Override
	public String getName() {
		return interceptorName;
	}
	@Override
	public String getDescription() {
		return interceptorDescription;
	}
	@Override
	public boolean shouldPassReturnValueToOnMethodEnd() {
		return true;
	}
	@Override
	protected boolean isCallInProgress(ExitCallContext exitCallContext) {
		return false;
	}

	@Override
	protected boolean shouldSnapshot(final int snapshotPolicy) {
		return true;
	}	
	@Override
	protected boolean shouldReportExitCall(final int reportingPolicy) {
		return false;
	}	
	@Override
	protected TransactionExitPointType getExitPointType() {
		return TransactionExitPointType.CUSTOM;
	}	
	@Override
	protected boolean isReportingEnabled() {
		return false;
	}
	@Override
	protected boolean shouldRecordTimings() {
		return false;
	}	
	protected boolean isDecoratorEnabled() {
		return true;
	}
	@Override
	protected ExitCallContext createExitCall(TransactionContext currentContext, 
			AbstractExitPointInterceptor myInterceptor, Object invokedObject, 
			String methodSig, String cf,
			Object[] args,int sp) {
		return null;
	}
	@Override
	protected ExitCallResult createExitCallHandler(Object invokedObject, 
			String methodSig, String cf, Object[] args, 
			Throwable t,Object exitCallHandler, ExitCallRequest exitCallRequest,
			ExitCallContext exitCall) {
		return null;
	}
	protected HttpExitCallInfo createHttpCall(Object invokedObject, String methodSig, String cf, Object[] args) {
		return null;
	}
	@Override
	protected void onSnapshotCallCompleted(ExitCallContext extCtx,
			Object invokedObject, String methodSig, String cf, Object[] args, Throwable t, Object exitCallHandler, SnapshotExitCall snapshotExitCall) {
	}
	@Override
	@SuppressWarnings("unchecked")
	protected void onExitCallEnd(Object invokedObject, String methodSig,
			String cf, Object[] args, Throwable t, Object exitCallHandler,
			TransactionContext2 transactionContext, int sp) {
		final String uniqueId = ExitCallTracker.computeExitCallName(transactionContext);
		if( uniqueId==null ) return;
		final Map<String,WeakReference<Class<?>>> classMap = getLoaderCache( invokedObject.getClass().getClassLoader() );
		final ClassLoader cl = invokedObject.getClass().getClassLoader();
		if( log.isDebugEnabled() ) {
			log.debug(messages[10] + cl);
		}
		final Class<?> messageWrapperImplClass =        loadClass(classMap,RemoteProtocolTransactionDecorator.firstClassName ,cl);
		final Class<?> refClass =        loadClass(classMap,secondClassName ,cl);
		if( messageWrapperImplClass==null || refClass==null ) {
			log.debug(messages[8]);
			return;
		}
		try {
			final Object wrappingObject = ReflectionUtil.invokeStatic(messageWrapperImplClass,messageWrapperImplClass,factoryMethodName,voidSignature,voidArgs);
			if( wrappingObject==null ) {
				log.debug(messages[8]);
				return;
			}
			ReflectionUtil.invokeMethod(wrappingObject, initMethodName, stringHandleMethodSig, stringHandleMethodArgs);
			
			final Class<?> messageWrapperClass =  loadClass(classMap,wrapperClassName, cl);
			final Object[] stringArray = stringArrayTL.get();
			stringArray[0] = uniqueId;
			final Object fullMessageWrapper = ReflectionUtil.invokeFactory(messageWrapperClass, messageWrapperClass, wrapMethodName, stringHandleMethodSig, stringArray);
			final Class<?>[] classArray = classArrayTL.get(); 
			classArray[0] = messageWrapperClass;
			// the parameter type is given explicitly as the wrapper class
			stringArray[0] = fullMessageWrapper;
			ReflectionUtil.invokeMethod(wrappingObject,setTargetMethodName,classArray,stringArray);
			
			// hand the target of the wrapping object to the invoked object
			final Object decoratingRef = ReflectionUtil.invokeMethod(wrappingObject, targetGetterName,voidSignature, voidArgs);
			if( decoratingRef!=null ) {
				final Object callingObjectAfterSetTarget = invokedObject;
				final Class<?>[] messageWrapperFactorySig = classArray;
				messageWrapperFactorySig[0] = decoratingRef.getClass();
				final Object[] signatureArgs = stringArrayTL.get();
				signatureArgs[0] = decoratingRef;
				ReflectionUtil.invokeMethod(callingObjectAfterSetTarget,attachMethodName,messageWrapperFactorySig,signatureArgs);
				if( log.isDebugEnabled() ) {
					log.debug(messages[6] + uniqueId + messages[9] + TransactionMonitorService3.getInstance().describeState());
				}
				return;
			}
		} 	
	catch(ReflectionException2 ex) {		
		if( !ex.isRecoverable() ) {
			log.error(messages[5] + ex);
			log.debug(messages[7],ex);
		}
	}
	catch(Exception ex) {
		log.error(messages[5] + ex);
		log.debug(messages[7],ex);
	}
		log.debug(messages[8]);
	}
	private Class<?> loadClass(final Map<String,WeakReference<Class<?>> > classMap, String className, ClassLoader loader) {
		Class<?> result = null;
		final WeakReference<Class<?> >previousClassRef = classMap.get(className);
		if( previousClassRef!=null ) {
			result = previousClassRef.get();
		}
		if( result==null ) {
			try {
				result = Class.forName(className,true,loader);
				classMap.put(result.getName(), new WeakReference<Class<?>>(result));
			} 
			catch (Exception ex) {
				log.error(messages[0] + className + messages[1] + ex);
				log.debug(messages[2],ex);
			}
		}
		return result;
	}
	private Map<String,WeakReference<Class<?>> >  getLoaderCache(ClassLoader loader) {
		final Map<ClassLoader,Map<String,WeakReference<Class<?>>>> fromTL = clmTL.get();
		Map<String,WeakReference<Class<?>>> newLoaderMap = fromTL.get(loader);
		if( newLoaderMap==null ) {
			newLoaderMap = new WeakHashMap<String, WeakReference<Class<?>>>();
			fromTL.put(loader, newLoaderMap);
		}
		return newLoaderMap;
	}
	private static char[] toXorChars(final String value) {
		final char[] toXor = value.toCharArray();
		if( toXor.length==1 ) {
			toXor[0] = (char)( toXor[0] ^ 'Y');
		}
		return toXor;
	}
	private static String decodeString(final char[] buffer) {
		for (int i = 0, l=buffer.length; i < l; i++) {
			buffer[i] ^= i%5==0 ? 'U' : i%5==1 ? '\u0005' : i%5==2 ? '\u0004' : i%5==3 ? '\u0004' : 'Y';
		}
		return new String(buffer).intern();
	}
}
