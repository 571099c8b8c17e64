package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.AgentKernel;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transientoperations.TransientBTSnapshot;
import com.fenvetra.ee.controller.api.dto.transientoperations.TransientBTSnapshotConfig;
import com.fenvetra.ee.controller.api.dto.transientoperations.TransientBTURLConfig;
import com.fenvetra.ee.controller.api.dto.transientoperations.TransientBTURLDataItem;
import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.EnumUtil;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.Map;

public class TransactionRecorder {
  public static void recordTransaction(String btName, Logger logger, TransactionEntryPointType entryPointType, boolean isHttp, TransactionContext transactionContext)
  {
    TransactionMonitor monitor = TransactionMonitorService3.getTransactionMonitor();
    TransactionMonitorState monitorState = monitor.getMonitorState();
    TransactionDiscoveryService discoveryService = AgentKernel.getInstance().getDiscoveryService();

    monitorState.setDiscoveryActive(true);

    Long btId = monitor.getBtRegistry().findBtId(btName, entryPointType);
    TransientBTSnapshotConfig snapshotConfig = discoveryService.getSnapshotConfig();

    if (isHttp)
    {
      HttpRequestInfo request = (HttpRequestInfo)transactionContext;

      TransientBTURLConfig urlConfig = discoveryService.getUrlConfig();
      if (null != urlConfig)
      {
        TransientBTURLDataItem urlDataItem = new TransientBTURLDataItem();
        urlDataItem.setNodeId(TransactionMonitorService3.getNodeId());
        urlDataItem.setUrl(request.getUrl());
        urlDataItem.setBtId(btId != null ? btId.longValue() : 0L);
        urlDataItem.setTimestamp(Clock.now());
        urlDataItem.setTransientSessionId(urlConfig.getTransientSessionId());
        urlDataItem.setTransientSessionOpId(urlConfig.getTransientSessionOpId());
        discoveryService.addUrlDataItem(urlDataItem);

        if (!AgentFlags.continueAfterUrlItem) {
          discoveryService.registerTransaction(btName, EnumUtil.orDefault(entryPointType, entryPointType), btId != null ? btId.longValue() : 0L);
          return;
        }
      }

      if ((null != snapshotConfig) && (entryPointType == EnumUtil.valueOf(TransactionEntryPointType.class, snapshotConfig.getEntryPointType())) && (snapshotConfig.getBtName().equals(btName)))
      {
        TransientBTSnapshot snapshot = new TransientBTSnapshot();
        snapshot.setBtName(btName);
        snapshot.setBtID(btId != null ? btId.longValue() : 0L);
        snapshot.setHost(request.getHost());
        snapshot.setUrl(request.getUrl());

        HashMap httpParams = new HashMap();
        HttpRequestParameterCopier.copyParameters((Map) httpParams, (Map) null, request, logger);
        snapshot.setHttpParams(httpParams);

        HashMap cookies = new HashMap();
        HttpRequestParameterCopier.copyAllParameters(cookies, request, logger);
        snapshot.setCookies(cookies);

        HashMap headers = new HashMap();
        HttpRequestParameterCopier.copyDeclaredParameters(headers, request, logger);
        snapshot.setHttpHeaders(headers);

        snapshot.setNodeID(TransactionMonitorService3.getNodeId());
        snapshot.setTimestamp(Clock.now());

        snapshot.setOpID(snapshotConfig.getDiscoveryOperationID());

        discoveryService.addSnapshot(snapshot);
      }
    }

    discoveryService.registerTransaction(btName, EnumUtil.orDefault(entryPointType, entryPointType), btId != null ? btId.longValue() : 0L);
  }
}
