package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendConfigWrapper;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointConfigs;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorComponent;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.TransactionMonitorConfig;
import com.fenvetra.ee.agent.util.ControlFlags;
import com.fenvetra.ee.controller.ExitPointTypes;

import java.util.ArrayList;
import java.util.List;

public class JdbcTransactionMonitorService extends TransactionMonitorService {

    private static final String componentName;
    TransactionMonitorComponent primaryHandler = new JdbcRuleManager();
    TransactionMonitorComponent secondaryHandler = new JdbcTransactionMonitor();

    static{
    int key;
      char[] str = "".toCharArray();
      for(int i = 0, len = str.length; i < len; i++){
        switch(i % 5){
          case 0: key = 44;break;
          case 1: key = 92;break;
          case 2: key = 113;break;
          case 3: key = 18;break;
          default: key = 39;
        }
        str[i] = (char) (str[i] ^ key);
      }
      componentName = new String(str).intern();
    }
    @Override
    public void init(ConfigData config, IConfigManager configManager)
    {
        primaryHandler.init(config, configManager);
        secondaryHandler.init(config, configManager);

        new JdbcConfigListener(config, configManager, (JdbcRuleManager) primaryHandler);
    }
    @Override
    public void configure(TransactionMonitorConfig txmc, boolean b)
    {
        int singlePass   = ControlFlags.singlePassFlag;
        List<BackendConfigWrapper> backends = new ArrayList<BackendConfigWrapper>(txmc.getBackendConfigs().size());
        for( BackendConfigWrapper backend : txmc.getBackendConfigs()){
            backend.configure(ExitPointTypes.JDBC, ExitPointConfigs.jdbcProperties);
            backends.add(backend);
            if(singlePass !=0) break;
        }
        JdbcExitCall.getInstance().configure(backends, b);
    }

    @Override
    public void start(BciEngineContext bciServices, SnapshotContext2 snapshotServices) {
        primaryHandler.start(bciServices, snapshotServices);
        primaryHandler.applyRules();
        secondaryHandler.start(bciServices, snapshotServices);
        secondaryHandler.applyRules();
    }

    @Override
    public void stop() {
        throw new UnsupportedOperationException();
    }

    @Override
    protected String getName() {
        return componentName;
   }

}
