package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatch;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

public class TransactionMonitorConfigurator {
	/**
	 * Logging.
	 */
	private static final Logger LOG = Logger.getLogger(decodeString(toXorChars("")));
	private boolean enabled = true;
	private InstrumentationSession bciSession;
	private List<InterceptorBinding> bindings;

	public void start() {
		new PropertyChangeHandler(this).registerListener();
	}

	public void onConfigChanged(ConfigData newConfigData) {
		this.enabled = StringUtil.parseBoolean((String) newConfigData.getProperties().get(decodeString(toXorChars(""))), this.enabled);
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public void setEnabled(boolean enabled) {
		if (enabled != this.enabled) {
			this.enabled = enabled;
			CleanupInterceptor.setEnabled(enabled);
			refreshBindings();
		}
	}

	private synchronized void refreshBindings() {
		try {
			this.bciSession.beginUpdate();
			try {
				if (!this.enabled) {
					List<InterceptorBinding> bindings = new ArrayList(this.bciSession.getBindings());
					for (InterceptorBinding binding : bindings) {
						this.bciSession.remove(binding);
					}
				} else {
					installBindings();
				}
			} finally {
				this.bciSession.commit();
			}
		} catch (BciException ex) {
			ex.log(LOG, getClass().getSimpleName() + decodeString(toXorChars("")));
		}
	}

	public void initialize(BciEngineContext bciEngineContext) {
		this.bciSession = new InstrumentationSession(LOG, bciEngineContext);

		FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new CleanupInterceptor());

		if (this.enabled) {
			try {
				this.bciSession.begin();
				try {
					installBindings();
				} finally {
					this.bciSession.commit();
				}
			} catch (BciException ex) {
				ex.log(LOG, getClass().getSimpleName() + decodeString(toXorChars("")));
			}

		}

		CleanupInterceptor.setEnabled(this.enabled);
	}

	private void installBindings() {
		installCleanupBinding();
		installSecondaryBindings();
		installTertiaryBindings();
		installFinalBindings();

		synchronized (this) {
			if (this.bindings != null) {
				for (InterceptorBinding b : this.bindings) {
					this.bciSession.add(b);
				}
			}
		}
	}

	private void installCleanupBinding() {
		ClassMatch methodDeclarationMatch = new ClassMatch(decodeString(toXorChars("")), decodeString(toXorChars("")), new String[]{decodeString(toXorChars("")), decodeString(toXorChars(""))});

		InterceptorSpec spec = new InterceptorSpec(decodeString(toXorChars("")), methodDeclarationMatch);
		InterceptorBinding binding = new InterceptorBinding(spec, CleanupInterceptor.class);

		this.bciSession.add(binding);
	}

	private void installSecondaryBindings() {
		InterceptorSpec spec = new InterceptorSpec(decodeString(toXorChars("")), new String[]{decodeString(toXorChars(""))});
		InterceptorBinding binding = new InterceptorBinding(spec, CleanupInterceptor.class);
		this.bciSession.add(binding);

		ClassMatch methodDeclarationMatch = new ClassMatch(decodeString(toXorChars("")), decodeString(toXorChars("")), new String[0]);

		InterceptorSpec spec2 = new InterceptorSpec(decodeString(toXorChars("")), methodDeclarationMatch);
		InterceptorBinding binding2 = new InterceptorBinding(spec2, CleanupInterceptor.class);
		this.bciSession.add(binding2);
	}

	private void installTertiaryBindings() {
		InterceptorSpec spec = new InterceptorSpec(decodeString(toXorChars("")), new String[]{decodeString(toXorChars(""))});
		InterceptorBinding binding = new InterceptorBinding(spec, CleanupInterceptor.class);
		this.bciSession.add(binding);

		InterceptorSpec spec3 = new InterceptorSpec(decodeString(toXorChars("")), new String[]{decodeString(toXorChars(""))});
		InterceptorBinding binding3 = new InterceptorBinding(spec3, CleanupInterceptor.class);
		this.bciSession.add(binding3);
	}

	private void installFinalBindings() {
		ClassMatch methodDeclarationMatch = new ClassMatch(decodeString(toXorChars("")), decodeString(toXorChars("")), new String[0]);

		InterceptorSpec spec = new InterceptorSpec(decodeString(toXorChars("")), methodDeclarationMatch);
		InterceptorBinding binding = new InterceptorBinding(spec, CleanupInterceptor.class);
		this.bciSession.add(binding);

		ClassMatch methodDeclarationMatch2 = new ClassMatch(decodeString(toXorChars("")), decodeString(toXorChars("")), new String[0]);

		InterceptorSpec spec2 = new InterceptorSpec(decodeString(toXorChars("")), methodDeclarationMatch2);
		InterceptorBinding binding2 = new InterceptorBinding(spec2, CleanupInterceptor.class);
		this.bciSession.add(binding2);

		ClassMatch methodDeclarationMatch3 = new ClassMatch(decodeString(toXorChars("")), decodeString(toXorChars("")), new String[0]);

		InterceptorSpec spec3 = new InterceptorSpec(decodeString(toXorChars("")), methodDeclarationMatch3);
		InterceptorBinding binding3 = new InterceptorBinding(spec3, CleanupInterceptor.class);
		this.bciSession.add(binding3);

		ClassMatch methodDeclarationMatch4 = new ClassMatch(decodeString(toXorChars("")), decodeString(toXorChars("")), new String[0]);

		InterceptorSpec spec4 = new InterceptorSpec(decodeString(toXorChars("")), methodDeclarationMatch4);
		InterceptorBinding binding4 = new InterceptorBinding(spec4, CleanupInterceptor.class);
		this.bciSession.add(binding4);
	}

	synchronized void setBindings(String[][] methodSigs) {
		this.bindings = new ArrayList();

		for (String[] sig : methodSigs) {
			InterceptorSpec spec = new InterceptorSpec(sig[0], new String[]{sig[1]});

			InterceptorBinding binding = new InterceptorBinding(spec, CleanupInterceptor.class);
			this.bindings.add(binding);
			LOG.info(decodeString(toXorChars("")) + sig[0] + decodeString(toXorChars("")) + sig[1] + decodeString(toXorChars("")));
		}
		refreshBindings();
	}
	private static char[] toXorChars(String s){
        		char[] c = s.toCharArray();
        		if(c.length == 1) c[0] ^= 0xb;
        		return c;
        	}
        // XOR-decodes an obfuscated string constant
        	private static String decodeString(char[] c){
        		char[] k = new char[]{0x55, 0x1d, 0x1c, 0x3a, 0xb};
        		for(int i = 0, j = c.length; i < j; i++){
        			c[i] ^= k[i%5];
        		}
        		String v = new String(c);
        		return v.intern();
        	}
}
