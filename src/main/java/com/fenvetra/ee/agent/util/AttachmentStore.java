package com.fenvetra.ee.agent.util;

/** Attachments of a transaction, one of each class. */
public interface AttachmentStore {

    Object get(Class<?> type);

    void put(Object attachment);
}
