package com.fenvetra.ee.controller.api.dto;

public class DotNetErrorConfiguration extends ErrorConfiguration {
}
