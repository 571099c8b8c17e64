package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ErrorInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorClassifier;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorGroupManager;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http.HttpErrorCode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http.HttpErrorGroup;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.ServletCorrelationSource;
import com.fenvetra.ee.agent.util.BoundedCache;
import com.fenvetra.ee.agent.util.ErrorCounter;
import com.fenvetra.ee.util.javaspecific.BoundedCounter;
import com.fenvetra.ee.util.javaspecific.ConcurrentMap2;
import com.fenvetra.ee.util.spi.CallDepthCounter;
import org.apache.log4j.Logger;

public class HttpStatusErrorReporter {
	private final ConcurrentMap2<HttpErrorGroup, HttpErrorGroup> errorGroupCache;
	private final ErrorGroupManager errorGroups;
	private final TransactionContext3 agentContext;
	private static final Logger LOG = Logger.getLogger(xorDecode(toXorChars("")));
	private static final int DEFAULT_STATUS = 200;

	private volatile ErrorCounter minStatus = null;
	private volatile ErrorCounter maxStatus = null;

	private final static String DEFAULT_GROUP = xorDecode(toXorChars(""));

	private final static String[] STR = new String[]{xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars(""))};
	
	public HttpStatusErrorReporter(ErrorGroupManager errors,
			TransactionContext3 agentContext) {
		this.errorGroups = errors;
		this.agentContext = agentContext;
		
		this.errorGroupCache = new BoundedCache(
				500, STR[2], STR[1],
				agentContext);
	}

	public void recordStatusError(int status, Object response,
			ServletCorrelationSource correlationSource) {
		if (status == DEFAULT_STATUS) {
			return;
		}
		if ((minStatus != null && status < minStatus.getValue())
				|| (maxStatus != null && status > maxStatus.getValue())) {
			return;
		}

		if (!agentContext.getAgentStatus()
				.isInitializedAndAgentEnabled()) {
			return;
		}

		TransactionContext2 filterContext = agentContext.getCurrentTransaction();
		if (filterContext != null) {
			if (filterContext.isIgnored()) {
				return;
			}
		}

		// Skip if an error has already been recorded for this transaction.
		if (agentContext.getErrorState().isErrorRecorded()) {
			return;
		}

		agentContext.getErrorState().setErrorRecorded(true);

		if (LOG.isDebugEnabled()) {
			LOG.debug (STR[0] + status + "");
		}

		boolean filter = false;
		HttpErrorCode matchingEG = null;

		for (HttpErrorCode eg : errorGroups.getHttpErrorCodes()) {
			if (eg.matches(status)) {
				// An ignored status code ends processing
				if (eg.isIgnored()) {
					return;
				}
				filter = true;
				matchingEG = eg;
				
				break;
			}
		}

		if (agentContext.useDefaultHttpErrorCodes()
				&& matchingEG == null) {
			HttpErrorCode errorGroup = HttpErrorCode.forStatus(status);
			if (errorGroup != null) {
				filter = true;
				matchingEG = errorGroup;
			}
		}

		if (agentContext.isErrorDetailCaptureEnabled()
				&& matchingEG != null
				&& matchingEG.shouldCaptureDetail()) {
			recordErrorDetail(status, response, LOG, correlationSource);
		}
		
		if (filter && matchingEG != null) {
			ErrorInfo error = ErrorClassifier.createErrorInfo(matchingEG,
					String.valueOf(status));
			if (error != null) {
				error.setStatusCode(status);
				error.setMatched(filter);
				errorGroups.report(error);
				if (filterContext != null) {
					filterContext.setHasError(true);
				}
			}
		}
	}

	/** Ends the request: the next request may record its error again. */
	public void finish() {
		resetErrorState();
	}

	public void resetErrorState() {
		this.agentContext.getErrorState().setErrorRecorded(false);
	}

	public void setStatusRange(ErrorCounter min, ErrorCounter max) {
		this.minStatus = min;
		this.maxStatus = max;
	}

	private void recordErrorDetail(int status, Object response, Logger log,
			ServletCorrelationSource correlationSource) {
		String detailString = HttpTransactionContext.getErrorDetail();
		if (detailString != null) {
			if (log.isDebugEnabled()) {
				log.debug (STR[3] + status
						+ STR[6] + detailString);
			}
		} else {
			detailString = correlationSource.resolveDetail(log, response);

			if (log.isDebugEnabled()) {
				log.debug (STR[5] + status
						+ STR[6]
						+ (detailString != null ? detailString : STR[4]));
			}
		}

		if (detailString != null) {
			HttpErrorGroup statusErrorGroup = errorGroupCache
					.get(new HttpErrorGroup(status));
			final ConcurrentMap2<String, CallDepthCounter> countCache = statusErrorGroup != null ? statusErrorGroup
					.getDetailCounts()
					: null;

			ConcurrentMap2<String, CallDepthCounter> calleCountCache = countCache;
			if (calleCountCache == null) {
				// Create the group for this status and register it in the cache
				HttpErrorGroup newStatusErrorGroup = errorGroups.createHttpErrorGroup(status);
				final ConcurrentMap2<String, CallDepthCounter> newCache;
				statusErrorGroup = errorGroupCache.putIfAbsent(newStatusErrorGroup, newStatusErrorGroup);
				if (statusErrorGroup != null) {
					newCache = statusErrorGroup.getDetailCounts();
				} else {
					newCache = newStatusErrorGroup.getDetailCounts();
				}
				calleCountCache = newCache;
			}


			CallDepthCounter count = calleCountCache.get(detailString);
			if (count == null) {
				if (calleCountCache.size() >= errorGroups.getMaxDetailsPerStatus()) {
					detailString = DEFAULT_GROUP;
					count = calleCountCache.get(detailString);
				}

				if (count == null) {
					CallDepthCounter newCount = new BoundedCounter(0);
					count = calleCountCache.putIfAbsent(detailString, newCount);
					if (count == null) {
						count = newCount; // new count was inserted successfully, use it instead
					}
				}
			}
			count.increment();
		}
	}

	public ConcurrentMap2<HttpErrorGroup, HttpErrorGroup> getErrorGroupCache() {
		return errorGroupCache;
	}
	
	private static char[] toXorChars(String s) {
		char[] tmpChars = s.toCharArray();
		if (tmpChars.length == 1) {
			tmpChars[0] ^= 'b';
		}
		return tmpChars;
	}

	private static String xorDecode(char[] chars) {
		for (int i = 0, n = chars.length; i < n; i++) {
			char c = chars[i];
			switch (i % 5) {
			case 0:
				c ^= '\r';
				break;
			case 1:
				c ^= '%';
				break;
			case 2:
				c ^= '\u0007';
				break;
			case 3:
				c ^= 'w';
				break;
			case 4:
				c ^= 'b';
				break;
			}
			chars[i] = c;
		}
		return new String(chars).intern();
	}
}
