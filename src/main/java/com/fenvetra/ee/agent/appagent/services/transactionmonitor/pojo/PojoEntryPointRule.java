package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.HotspotListener;

/** A POJO match point's say, on the binding that hit, in whether a transaction starts and is snapshotted. */
public interface PojoEntryPointRule extends HotspotListener {

    boolean shouldCapture();

    boolean shouldEnableSnapshot();
}
