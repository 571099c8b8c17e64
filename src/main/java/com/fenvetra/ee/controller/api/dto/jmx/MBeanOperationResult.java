package com.fenvetra.ee.controller.api.dto.jmx;

import com.fenvetra.ee.controller.api.dto.transientoperations.ITransientOperationResult;

public class MBeanOperationResult implements ITransientOperationResult {
}
