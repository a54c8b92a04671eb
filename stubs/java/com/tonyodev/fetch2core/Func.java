// Stand-in for Fetch2's fetch2core.Func: a callback with one result.
package com.tonyodev.fetch2core;

public interface Func<R> {
    void call(R result);
}
