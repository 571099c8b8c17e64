package com.fenvetra.ee.rest.controller.request;

public class RestRequest
{
}
