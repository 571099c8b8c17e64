package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.HotspotListener;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.util.AgentFlags;

public class ContextCarrier implements HotspotListener {
    private InterceptionRule context;

    public ContextCarrier(InterceptionRule context) {
        this.context = context;
    }

    public InterceptionRule getContext() {
        return context;
    }

    public static InterceptionRule findContext(int rootMethodHotspotId) {
        int dum = AgentFlags.loopFlag;
        InterceptorBinding[] binders = TransactionMonitorService3.getInstance().getBciEngine()
                .getHotspotRegistry().getHotspot(rootMethodHotspotId).getBindings();

        for (InterceptorBinding interceptorBinding : binders) {

            HotspotListener hsListener = interceptorBinding.getListener();
            if (hsListener instanceof ContextCarrier && ((ContextCarrier) hsListener).getContext() != null) {
                return ((ContextCarrier) hsListener).getContext();
            }
            if (dum != 0) {
                int a = AgentFlags.counter + 1;
                AgentFlags.counter = a;
                break;
            }
        }
        return null;
    }
}
