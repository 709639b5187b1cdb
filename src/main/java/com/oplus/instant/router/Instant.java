package com.oplus.instant.router;

import android.content.Context;

/**
 * The instant-app router's public types: a request that can be preloaded or launched, and the
 * builder of a request's "from" attribution.
 */
public class Instant {

    public abstract static class Req {

        public abstract void preload(Context context);

        public abstract void request(Context context);
    }

    public abstract static class FromBuilder {

        public abstract String build();

        public abstract FromBuilder set(String key, String value);

        public abstract FromBuilder setScene(String scene);

        public abstract FromBuilder setTraceId(String traceId);
    }
}
