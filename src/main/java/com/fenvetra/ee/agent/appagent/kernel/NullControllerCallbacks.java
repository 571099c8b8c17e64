package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.controller.api.constants.ApplicationDiagnosticDataType;
import com.fenvetra.ee.controller.api.dto.ApplicationDiagnosticData;
import com.fenvetra.ee.controller.api.dto.NodeResolutionInfo;
import com.fenvetra.ee.controller.api.dto.UnresolvedBackendCallInfo;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BusinessTransaction;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ProcessSnapshotData;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestSegmentData;
import com.fenvetra.ee.events.ResponsePiggyBackObject;
import com.fenvetra.ee.events.TransientEvent;
import com.fenvetra.ee.events.TransientEventData;
import com.fenvetra.ee.rest.controller.request.ApplicationDataSet;
import com.fenvetra.ee.util.spi.ResponseStatus;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class NullControllerCallbacks implements ApplicationDataSet{

	public String getRequestId() {
		return null;
	}

	public StringBuilder describeError(Throwable error) {
		return null;
	}

	public ResponsePiggyBackObject getPiggyBackData() {
		return null;
	}

	public String getNodeName() {
		return null;
	}

	public boolean isBusy() {
		return false;
	}

	public ResponseStatus createContext() {
		return new NullHttpClient();
	}

	public String getAgentVersion() {
		return null;
	}

	public long getTimestamp() {
		return 0;
	}

	public void setAccountName(String accountName) {
		
	}

	public Map<ApplicationDiagnosticDataType, Map<String, Long>> getDiagnosticDataCounts() {
		return null;
	}

	public void setComponentIds(Long[] componentIds) {
		
	}

	public Map<Long, NodeResolutionInfo> getNodeResolutionInfos() {
		return null;
	}

	public Collection<BusinessTransaction> getBusinessTransactions() {
		return null;
	}

	public Collection<BusinessTransaction> getDiscoveredTransactions() {
		return null;
	}

	public Collection<BusinessTransaction> getExcludedTransactions() {
		return null;
	}

	public void setDiagnosticData(Collection<ApplicationDiagnosticData> diagnosticData) {
		
	}

	public void setBackendIds(Collection<Long> backendIds) {
		
	}

	public void setApplicationIds(long[] applicationIds) {
		
	}

	public Map<String, Object> getAttributes() {
		return null;
	}

	public void setComponentIdArray(long[] componentIds) {
		
	}

	public void updateBusinessTransactions(Collection<BusinessTransaction> transactions) {
		
	}

	public void setBusinessTransactions(Collection<BusinessTransaction> transactions) {
		
	}

	public void setUnresolvedBackendCalls(Collection<UnresolvedBackendCallInfo> calls) {
		
	}

	public Collection<UnresolvedBackendCallInfo> getUnresolvedBackendCalls() {
		return null;
	}

	public boolean isReady() {
		return false;
	}

	public void add(Object data) {

	}

	public void setNodeId(String nodeId) {

	}

	public void setSessionKey(String sessionKey) {

	}

	public void setTimestamp(String timestamp) {

	}

	public void setEvents(List<TransientEventData> events) {

	}

	public void setRequestSegments(List<RequestSegmentData> segments) {

	}

	public void setProcessSnapshots(List<ProcessSnapshotData> snapshots) {

	}

	public ResponseStatus send() {
		return createContext();
	}

	public ResponseStatus sendRequest() {
		return createContext();
	}

	public ResponseStatus getStatus() {
		return createContext();
	}

	public ResponseStatus getResponseStatus() {
		return createContext();
	}

	public boolean isSuccessful() {
		return false;
	}

	public String getErrorMessage() {
		return null;
	}

	public boolean hasChanges() {
		return false;
	}

	public boolean isChanged() {
		return false;
	}

	public boolean hasPiggyBack() {
		return false;
	}

	public List<TransientEvent> getEvents() {
		return null;
	}

}
