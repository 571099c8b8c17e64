package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.controller.api.dto.DotNetErrorConfiguration;
import com.fenvetra.ee.controller.api.dto.ProtobufField;
import com.fenvetra.ee.controller.api.dto.ProtobufIgnore;
import com.fenvetra.ee.controller.api.dto.ProtobufMessage;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.TransactionConfig;
import com.fenvetra.ee.controller.api.dto.SingularitySerializable;
import com.fenvetra.ee.controller.api.dto.serviceendpoint.ServiceEndpointDefinitions;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BusinessTransaction;
import com.fenvetra.ee.events.ProtocolBufferDataGathererConfigs;

import java.util.Map;

/**
 * App Agent Configurations 
 * 
 */
@ProtobufMessage
public class AppWideConfiguration implements SingularitySerializable{
	
	@ProtobufIgnore
	private static final long serialVersionUID = 1L;

	@ProtobufField(2)
	private long applicationConfigurationTimestamp;
	
	@ProtobufField(3)
	private DotNetErrorConfiguration errorConfiguration;
	
	/* map Tier Vs Transaction Monitoring Service status */
	@ProtobufField(4)
	private Map<String, String > tierVsTransactionMonitoringService;

	@ProtobufField(5)
	private Map<String, BusinessTransaction> tierVsBTExcludeConfiguration;
	
	@ProtobufField(6)
	private Map<String, CustomExitPointDefinitons> tierVsCustomExitPointDefinitions;
		
	@ProtobufField(7)
	private ProtocolBufferDataGathererConfigs dataGathererConfigurations;

	@ProtobufField(8)
	private InfoPointGathererConfigs infoPointGathererConfigurations;
	
	@ProtobufField(9)
	private Map<String, ServiceEndpointDefinitions > tierVsServiceEndpointDefinitionsWrapper;
	
	@ProtobufField(10)
	private AsyncTransactionConfigs asyncTransactionConfigurations;
	
	@ProtobufIgnore
	private Map<String, TransactionConfig> tierVsTransactionConfigs;

	@ProtobufIgnore
	private DataGathererConfigs internalDataGathererConfigs;
		
	public long getApplicationConfigurationTimestamp() {
		return applicationConfigurationTimestamp;
	}

	public void setApplicationConfigurationTimestamp(long applicationConfigurationTimestamp) {
		this.applicationConfigurationTimestamp = applicationConfigurationTimestamp;
	}

	public DotNetErrorConfiguration getErrorConfiguration() {
		return errorConfiguration;
	}

	public void setErrorConfiguration(DotNetErrorConfiguration errorConfiguration) {
		this.errorConfiguration = errorConfiguration;
	}
	
	public Map<String, String> getTierVsTransactionMonitoringService() {
		return tierVsTransactionMonitoringService;
	}

	public void setTierVsTransactionMonitoringService(Map<String, String> tierVsTransactionMonitoringService) {
		this.tierVsTransactionMonitoringService = tierVsTransactionMonitoringService;
	}

	public Map<String, BusinessTransaction> getTierVsBTExcludeConfiguration() {
		return tierVsBTExcludeConfiguration;
	}

	public void setTierVsBTExcludeConfiguration(Map<String, BusinessTransaction> tierVsBTExcludeConfiguration) {
		this.tierVsBTExcludeConfiguration = tierVsBTExcludeConfiguration;
	}

	public Map<String, CustomExitPointDefinitons> getTierVsCustomExitPointDefinitions() {
		return tierVsCustomExitPointDefinitions;
	}
	
	public Map<String, ServiceEndpointDefinitions> getTierVsServiceEndpointDefinitionsWrapper() {
		return tierVsServiceEndpointDefinitionsWrapper;
	}

	public void setTierVsServiceEndpointDefinitionsWrapper(Map<String, ServiceEndpointDefinitions> tierVsServiceEndpointDefinitionsWrapper) {
		this.tierVsServiceEndpointDefinitionsWrapper = tierVsServiceEndpointDefinitionsWrapper;
	}

	public void setTierVsCustomExitPointDefinitions(Map<String, CustomExitPointDefinitons> tierVsCustomExitPointDefinitions) {
		this.tierVsCustomExitPointDefinitions = tierVsCustomExitPointDefinitions;
	}

	public Map<String, TransactionConfig> getTierVsTransactionConfigs() {
		return tierVsTransactionConfigs;
	}

	public void setTierVsTransactionConfigs(Map<String, TransactionConfig> tierVsTransactionConfigs) {
		this.tierVsTransactionConfigs = tierVsTransactionConfigs;
	}

	public DataGathererConfigs getDataGathererConfigurations() {
		return internalDataGathererConfigs;
	}

	public void setDataGathererConfigurations(DataGathererConfigs internalDataGathererConfigs) {
		this.internalDataGathererConfigs = internalDataGathererConfigs;
	}
	
	public InfoPointGathererConfigs getInfoPointGathererConfigurations() {
		return infoPointGathererConfigurations;
	}

	public void setInfoPointGathererConfigurations(InfoPointGathererConfigs infoPointGathererConfigurations) {
		this.infoPointGathererConfigurations = infoPointGathererConfigurations;
	}
	
	public AsyncTransactionConfigs getAsyncTransactionConfigurations() {
		return asyncTransactionConfigurations;
	}

	public void setAsyncTransactionConfigurations(AsyncTransactionConfigs asyncTransactionConfigurations) {
		this.asyncTransactionConfigurations = asyncTransactionConfigurations;
	}
}
