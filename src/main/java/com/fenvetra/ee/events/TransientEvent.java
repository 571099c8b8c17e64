package com.fenvetra.ee.events;

public interface TransientEvent {
}
