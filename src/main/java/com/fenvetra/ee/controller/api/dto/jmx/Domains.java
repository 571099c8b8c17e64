package com.fenvetra.ee.controller.api.dto.jmx;

import com.fenvetra.ee.controller.api.dto.transientoperations.ITransientOperationResult;

public class Domains implements ITransientOperationResult {
    private String[] domains;

    public void setDomains(String[] domains) {
        this.domains = domains;
    }
}
