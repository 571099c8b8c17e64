package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotCollector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionState;
import com.fenvetra.ee.agent.util.reflect.ReflectionAccessException;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

/**
 * Helps to write out an attribute of a transaction's attachment to snapshots
 */
class SnapshotAttributeWriter {
	private static final String CORRELATION_ATTRIBUTE_NAME;
	private static final String CORRELATION_GETTER_METHOD_NAME;
	private static final String ATTACHEMENT_NOT_NULL;
	private static final String TRANSACTION_CONTEXT_NOT_NULL;
	private static final String TRANSACTION_STATE_NULL;
	private static final String WRITING_ATTRIBUTE_FAILED;

	static {
		final String[] s = { decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
		ATTACHEMENT_NOT_NULL = s[0];
		CORRELATION_GETTER_METHOD_NAME = s[1];
		TRANSACTION_CONTEXT_NOT_NULL = s[2];
		TRANSACTION_STATE_NULL = s[3];
		WRITING_ATTRIBUTE_FAILED = s[4];
		CORRELATION_ATTRIBUTE_NAME = s[5];
	}

	static void writeAttribute(TransactionContext currentContext, final Logger logger, TransactionState ts) {
		if (ts == null) {
			logger.debug(TRANSACTION_STATE_NULL);
		} else {
			Object attachement = ts.getAttachment();
			TransactionContext2 snapshotContext = currentContext.getSnapshotContext();
			if (attachement == null) {
				logger.debug(ATTACHEMENT_NOT_NULL);
			} else if (snapshotContext == null) {
				logger.debug(TRANSACTION_CONTEXT_NOT_NULL);
			} else {
				SnapshotCollector snapshotCollector = snapshotContext.getSnapshotCollector();
				try {
					String attachmentValue = (String) ReflectionUtil.invokeGetter(attachement, CORRELATION_GETTER_METHOD_NAME);
					snapshotCollector.addAttribute(CORRELATION_ATTRIBUTE_NAME, attachmentValue);
				} catch (ReflectionAccessException e) {
					if (!e.isIgnorable()) {
						logger.error(WRITING_ATTRIBUTE_FAILED, e);
					}
				}
			}
		}
	}

	private static String decode(String encoded) {
		final char[] xorKey = "h\f)a,".toCharArray();
		final char[] content = encoded.toCharArray();
		for (int i = 0; i < content.length; i++) {
			content[i] ^= xorKey[i % xorKey.length];
		}
		return new String(content).intern();
	}
}
