package com.fenvetra.ee.events;

public class ResponsePiggyBackObject {
}
