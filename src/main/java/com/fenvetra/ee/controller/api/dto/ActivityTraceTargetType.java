package com.fenvetra.ee.controller.api.dto;

public enum ActivityTraceTargetType {
    CONSTRUCTOR_ACCESSOR,
    MAP_PUT_ACCESSOR,
    COLLECTION_ADD_ACCESSOR,
    CACHE_ACCESSOR
}
