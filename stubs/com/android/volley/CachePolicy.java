// Stand-in for the app's fork of Google Volley: com.android.volley.CachePolicy.
package com.android.volley;

/**
 * How a request may use a cached answer: inTime applies while the cached answer is younger than
 * the given number of seconds, overTime after that.
 */
public class CachePolicy {

    public enum InTimePolicy {
        /** Answer from the cache. */
        DEFAULT,
        /** Ask the network even though the cached answer is fresh. */
        NO_CACHE
    }

    public enum OverTimePolicy {
        /** Ask the network. */
        DEFAULT,
        /** Answer from the stale cache. */
        CACHE,
        /** Answer from the stale cache, then ask the network. */
        CACHE_NET
    }

    public final InTimePolicy inTimePolicy;
    public final OverTimePolicy overTimePolicy;
    public final int seconds;

    public CachePolicy(InTimePolicy inTimePolicy, OverTimePolicy overTimePolicy, int seconds) {
        this.inTimePolicy = inTimePolicy;
        this.overTimePolicy = overTimePolicy;
        this.seconds = seconds;
    }
}
