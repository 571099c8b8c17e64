package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.util.logging.AgentLogger;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Makes attachment stores. */
public final class AttachmentStores {

    private AttachmentStores() {
    }

    /** A store threads share; the log hears, at debug level, of an attachment that replaces another. */
    public static AttachmentStore create(final AgentLogger logger) {
        return new AttachmentStore() {
            private final Map<Class<?>, Object> attachments = new ConcurrentHashMap<Class<?>, Object>();

            public Object get(Class<?> type) {
                return type == null ? null : attachments.get(type);
            }

            public void put(Object attachment) {
                if (attachment == null) {
                    return;
                }
                Object old = attachments.put(attachment.getClass(), attachment);
                if (old != null && old != attachment && logger != null && logger.isDebugEnabled()) {
                    logger.debug(old + " -> " + attachment);
                }
            }
        };
    }
}
