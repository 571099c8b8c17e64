package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.HotspotListener;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.util.AgentFlags;

/**
 * Listener that carries a transaction definition context.
 */
public class DefinitionContextListener implements HotspotListener {

	/** The context referenced by this particular listener. **/
	private TransactionDefinitionContext context;

	/**
	 * Public constructor.
	 * @param context The context.
	 */
	public DefinitionContextListener(
			final TransactionDefinitionContext context) {
		this.context = context;
	}

	/**
	 * Accessor for context.
	 * 
	 * @return the context.
	 */
	public TransactionDefinitionContext getContext() {
		return context;
	}

	/**
	 * Find the context of the first listener of this type bound to the given id.
	 * 
	 * @param id
	 *            - the id to look up
	 * 
	 * @return - the context, or null if not found
	 */
	public static TransactionDefinitionContext findContext(int id) {
		int flag = AgentFlags.loopFlag;
		InterceptorBinding[] bindings = TransactionMonitorService3
		.getInstance().getBciEngine().getRegistry().lookup(id).getBindings();

		for (InterceptorBinding binding: bindings) {
			HotspotListener listener = binding.getListener();
			if (listener instanceof DefinitionContextListener) {
				return ((DefinitionContextListener) listener).getContext();
			}
			if(flag != 0) break;
		}
		if(AgentFlags.flagCount != 0) {
            flag++;
            AgentFlags.loopFlag = flag;
        }
		return null;
	}
}
