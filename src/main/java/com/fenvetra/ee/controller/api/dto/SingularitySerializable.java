package com.fenvetra.ee.controller.api.dto;

import java.io.Serializable;

public interface SingularitySerializable extends Serializable {
}
