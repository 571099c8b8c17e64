package com.fenvetra.ee.controller;

public class BackendConstants {
}
