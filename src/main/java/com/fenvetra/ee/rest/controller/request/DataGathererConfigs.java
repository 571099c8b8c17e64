package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ADataGathererConfig;

import java.util.List;

/** The data gatherers the controller configured, as of a timestamp. */
public class DataGathererConfigs
{
    private long timestamp;
    private List<ADataGathererConfig> dataGathererConfigs;

    public long getTimestamp()
    {
        return timestamp;
    }

    public List<ADataGathererConfig> getDataGathererConfigs()
    {
        return dataGathererConfigs;
    }

    public void setDataGathererConfigs(List<ADataGathererConfig> dataGathererConfigs)
    {
        this.dataGathererConfigs = dataGathererConfigs;
    }
}
