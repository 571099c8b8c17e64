package com.fenvetra.ee.util.javaspecific;

import java.util.concurrent.atomic.AtomicBoolean;

/** Whether a rule matched; a match may also be marked deferred (decided later). */
public class MatchState extends AtomicBoolean {
    private volatile boolean deferred;

    public MatchState(boolean matched) {
        super(matched);
    }

    public boolean isMatched() {
        return get();
    }

    public boolean isSet() {
        return get();
    }

    public void setMatched(boolean matched) {
        set(matched);
    }

    public void setDeferred(boolean deferred) {
        this.deferred = deferred;
    }
}
