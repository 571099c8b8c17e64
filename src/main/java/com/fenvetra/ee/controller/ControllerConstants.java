package com.fenvetra.ee.controller;

public class ControllerConstants {
    public static final String EXIT_POINT_TYPE = "exit-point-type";
    public static final String EXIT_POINT_KEY = "exit-point";
    public static final String DEFAULT_ID = "default";
    public static final String WEB_SERVICE_TYPE = "WEB_SERVICE";
}
