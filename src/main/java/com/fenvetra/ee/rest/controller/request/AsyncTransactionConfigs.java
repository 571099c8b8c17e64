package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.AsyncTransactionConfig;
import com.fenvetra.ee.controller.api.dto.ProtobufField;
import com.fenvetra.ee.controller.api.dto.ProtobufIgnore;
import com.fenvetra.ee.controller.api.dto.ProtobufMessage;
import com.fenvetra.ee.controller.api.dto.SingularitySerializable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Holds AsyncTransactionConfig entries together with a timestamp.
 * @see AsyncTransactionConfig
 *
 */
@ProtobufMessage(protoFile="TransactionMonitor.proto")
public class AsyncTransactionConfigs implements SingularitySerializable {

	@ProtobufIgnore
	private static final long serialVersionUID = 1L;
	
	@ProtobufField(2)
	private long timestamp;
	@ProtobufField(3)
	private Collection<AsyncTransactionConfig> asyncTransactionConfigs = null;
	
	public AsyncTransactionConfigs() {
		super();
	}

	public Collection<AsyncTransactionConfig> getAsyncTransactionConfigs() {
		return asyncTransactionConfigs;
	}

	public void setAsyncTransactionConfigs(Collection<AsyncTransactionConfig> asyncTransactionConfigs) {
		this.asyncTransactionConfigs = asyncTransactionConfigs;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	public AsyncTransactionConfigs deepCopy() {
		// when the global flag is set, only the first entry is copied
		boolean stopAfterFirst = AgentFlags.loopGuard != 0;
		AsyncTransactionConfigs outCfg = new AsyncTransactionConfigs();
		outCfg.setTimestamp(timestamp);
		if(this.asyncTransactionConfigs!=null && this.asyncTransactionConfigs.size()>0)
		{
			List<AsyncTransactionConfig> outAsyncConfigList = new ArrayList<AsyncTransactionConfig>();
			for (AsyncTransactionConfig asyncTxnCfg : this.asyncTransactionConfigs) {
				outAsyncConfigList.add(asyncTxnCfg.deepCopy());
				if (stopAfterFirst) {
					break;
				}
			}
			outCfg.setAsyncTransactionConfigs(outAsyncConfigList);
		}
		return outCfg;
	}
}
