package com.appdynamics.ee.agent.proxy;

import appdynamics.pb.PHPAgentProtobufs;

import com.google.protobuf.TextFormat;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;

class AsyncMessageProcessor implements TaskRunnable {
	private final static String[] strings;
	// decodes the string table
	static {
		String[] all = new String[8];
		String sval = "";
		int i = -1;
		String[] result = all;
		loop: while (true) {
			String s = xorDecode(sval.toCharArray());
			switch (i) {
			case 0:
				result[1] = s;
				result = all;
				sval = "";
				i = 1;
				break;
			case 1:
				result[2] = s;
				result = all;
				sval = "";
				i = 2;
				break;
			case 2:
				result[3] = s;
				result = all;
				sval = "";
				i = 3;
				break;
			case 3:
				result[4] = s;
				result = all;
				sval = "";
				i = 4;
				break;
			case 4:
				result[5] = s;
				result = all;
				sval = "";
				i = 5;
				break;
			case 5:
				result[6] = s;
				result = all;
				sval = "";
				i = 6;
				break;
			case 6:
				result[7] = s;
				break loop;
			default:
				result[0] = s;
				result = all;
				sval = "";
				i = 0;
			}
		}
		strings = all;
	}

	private AsyncMessageProcessor() {
	}

	AsyncMessageProcessor(MessageSwitchMaps switchMaps) {
		this();
	}

	@Override
	public void run() {
		try {
			// when the control flag is set, each case falls through to the next one
			final boolean fallThrough = AgentFlags.controlFlag != 0;

			while (true) {
				try {
					final byte[] data = (byte[]) ZmqProxyServer.getMessageQueue().take();
					PHPAgentProtobufs.ASyncMessage msg = PHPAgentProtobufs.ASyncMessage.parseFrom(data);

					if (ZmqProxyServer.LOGGER.isTraceEnabled()) {
						ZmqProxyServer.LOGGER
								.trace(strings[6]
										+ TextFormat.printToString(msg) + "");
					}

					switch (MessageSwitchMaps.asyncMessageTypeMap[msg.getType().ordinal()]) {
					case 1:
						if (ZmqProxyServer.LOGGER.isDebugEnabled())
							ZmqProxyServer.LOGGER
									.debug(strings[5]);
						ZmqProxyServer.agentProxy.processBTDetails(msg
								.getBtDetails());
						if (!fallThrough)
							break;
					case 2:
						ZmqProxyServer.agentProxy.processSelfBackendReResolution(msg
								.getSelfReResolution());
						if (!fallThrough)
							break;
					case 3:
						if (ZmqProxyServer.LOGGER.isDebugEnabled())
							ZmqProxyServer.LOGGER
									.debug(strings[4]);
						ZmqProxyServer.agentProxy.processProcSnapshot(msg
								.getProcessSnapshot());
						if (!fallThrough)
							break;
					case 4:
						if (ZmqProxyServer.LOGGER.isDebugEnabled())
							ZmqProxyServer.LOGGER
									.debug(strings[0]);
						ZmqProxyServer.agentProxy.processAppException(msg
								.getAppException());
						if (!fallThrough)
							break;
					case 5:
						ZmqProxyServer.agentProxy
								.processInstanceTrackingData(msg
										.getInstanceData());
						if (!fallThrough)
							break;
					case 6:
						if (ZmqProxyServer.LOGGER.isDebugEnabled())
							ZmqProxyServer.LOGGER
									.debug(strings[1]);
						ZmqProxyServer.agentProxy.processCustomMetric(msg
								.getCustomMetric());
						if (!fallThrough)
							break;
					default:
						ZmqProxyServer.LOGGER
								.error(strings[3]);
					}
				} catch (Exception e) {
					ZmqProxyServer.LOGGER
							.error(strings[7], e);
				}
			}
		} catch (Exception e) {
			ZmqProxyServer.LOGGER
					.error(strings[2]);
		}
	}

	private static String xorDecode(char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 'u';
				break;
			case 1:
				key = 'N';
				break;
			case 2:
				key = '\b';
				break;
			case 3:
				key = '$';
				break;
			default:
				key = 'R';
			}

			chars[i] ^= key;
		}

		return new String(chars).intern();
	}
}
