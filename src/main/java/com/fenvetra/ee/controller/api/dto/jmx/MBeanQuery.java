package com.fenvetra.ee.controller.api.dto.jmx;

import com.fenvetra.ee.controller.api.dto.transientoperations.ITransientOperationParameters;

public class MBeanQuery implements ITransientOperationParameters {
}
