package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.MethodInfo;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.RegistrationListener;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HighResTimer;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import org.apache.log4j.Logger;

import java.util.concurrent.atomic.AtomicReference;

public class TransactionMonitorHook extends PathTracker implements RegistrationListener
{
	private static final Logger logger;
	private final AtomicReference<ExitCallContext> transaction = new AtomicReference<>(null);
	private final AtomicReference<SnapshotExitCall> exitCall = new AtomicReference<>(null);
	private static final String errorFormat;

	public TransactionMonitorHook(long id, String name)
	{
		super(id, name);
		try
		{
			loadClasses();
		}
		catch (Exception e)
		{
			logger.error(String.format(errorFormat, e), e);
		}
	}

	public void setTransaction(final ExitCallContext activeTransaction)
	{
		this.transaction.compareAndSet(null, activeTransaction);
	}

	public ExitCallContext getTransaction()
	{
		return transaction.get();
	}

	public SnapshotExitCall getExitCall()
	{
		return this.exitCall.get();
	}

	public void setExitCall(SnapshotExitCall exitCall)
	{
		this.exitCall.compareAndSet(null, exitCall);
	}

	public void reset()
	{
		transaction.set(null);
		exitCall.set(null);
	}

	public void checkHookState(InterceptorBinding binding, String className, MethodInfo methodInfo, int line) {
		if(!HighResTimer.isStarted()) { HighResTimer.start(); }
	}

	// Loads the classes used by the hook ahead of time.
	void loadClasses() throws ClassNotFoundException
	{
		Class.forName(com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HighResTimer.class.getName());
		Class.forName(ExitCallContext.class.getName());
		Class.forName(SnapshotExitCall.class.getName());
	}

	static {
        errorFormat = decodeString(decodeChars(""));
        logger = Logger.getLogger(decodeString(decodeChars("")));
    }

	private static char[] decodeChars(final String s) {
        final char[] array = s.toCharArray();
        if (array.length == 1) {
            final int n = 0;
            array[n] ^= '!';
        }
        return array;
    }

	// Decodes an obfuscated string constant with the class key.
	private static String decodeString(final char[] array) {
        final char[] array2 = array;
        for (int length = array2.length, i = 0; i < length; ++i) {
            final char[] array5 = array2;
            final int n3 = i;
            final char[] array6 = array2;
            final int n4 = i;
            final char c = array6[n4];
            int n5 = 0;
            switch (i % 5) {
                case 0: {
                    n5 = 62;
                    break;
                }
                case 1: {
                    n5 = 94;
                    break;
                }
                case 2: {
                    n5 = 21;
                    break;
                }
                case 3: {
                    n5 = 89;
                    break;
                }
                default: {
                    n5 = 33;
                    break;
                }
            }
            array5[n3] = (char)(c ^ n5);
        }
        return new String(array2).intern();
    }
}
