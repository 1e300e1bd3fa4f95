// Stand-in for the app's fork of Google Volley: com.android.volley.RequestQueue.
package com.android.volley;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs added requests on four network threads, higher priority first, then in the order added.
 */
public class RequestQueue {
    private static final int THREADS = 4;

    public interface RequestFilter {
        boolean apply(Request<?> request);
    }

    private final Set<Request<?>> current = new HashSet<>();
    private final ThreadPoolExecutor executor;
    private int sequence;

    public RequestQueue() {
        executor = new ThreadPoolExecutor(THREADS, THREADS, 30, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(),
                r -> {
                    Thread t = new Thread(r, "volley-network");
                    t.setDaemon(true);
                    return t;
                });
        executor.allowCoreThreadTimeOut(true);
    }

    public <T> Request<T> add(final Request<T> request) {
        synchronized (current) {
            request.sequence = ++sequence;
            current.add(request);
        }
        executor.execute(new Job(request));
        return request;
    }

    public void cancelAll(RequestFilter filter) {
        synchronized (current) {
            for (Request<?> request : current) {
                if (filter.apply(request)) {
                    request.cancel();
                }
            }
        }
    }

    /**
     * A null tag here cancels every untagged request; Google Volley throws
     * IllegalArgumentException for a null tag.
     */
    public void cancelAll(final Object tag) {
        cancelAll(request -> request.getTag() == tag);
    }

    private final class Job implements Runnable, Comparable<Job> {
        final Request<?> request;

        Job(Request<?> request) {
            this.request = request;
        }

        @Override
        public void run() {
            try {
                request.perform();
            } finally {
                synchronized (current) {
                    current.remove(request);
                }
            }
        }

        @Override
        public int compareTo(Job other) {
            return request.compareTo(other.request);
        }
    }
}
