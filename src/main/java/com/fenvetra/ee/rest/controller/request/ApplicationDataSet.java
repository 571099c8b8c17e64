package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.controller.api.constants.ApplicationDiagnosticDataType;
import com.fenvetra.ee.controller.api.dto.ApplicationDiagnosticData;
import com.fenvetra.ee.controller.api.dto.NodeResolutionInfo;
import com.fenvetra.ee.controller.api.dto.UnresolvedBackendCallInfo;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BusinessTransaction;

import java.util.Collection;
import java.util.Map;

public interface ApplicationDataSet extends ControllerRequest {

    void setBusinessTransactions(Collection<BusinessTransaction> businessTransactions);

    Collection<BusinessTransaction> getBusinessTransactions();

    Collection<BusinessTransaction> getDiscoveredTransactions();

    Collection<BusinessTransaction> getExcludedTransactions();

    void setUnresolvedBackendCalls(Collection<UnresolvedBackendCallInfo> unresolvedBackendCalls);

    Collection<UnresolvedBackendCallInfo> getUnresolvedBackendCalls();

    Map<Long, NodeResolutionInfo> getNodeResolutionInfos();

    void setBackendIds(Collection<Long> backendIds);

    void setDiagnosticData(Collection<ApplicationDiagnosticData> data);

    Map<ApplicationDiagnosticDataType, Map<String, Long>> getDiagnosticDataCounts();

    void setComponentIds(Long[] componentIds);

    void setComponentIdArray(long[] componentIds);

    void setApplicationIds(long[] applicationIds);

    Map<String, Object> getAttributes();

}
