// Stand-in for Fetch2's Priority (only the constant the app uses; the stand-in queue is first come,
// first served).
package com.tonyodev.fetch2;

public enum Priority {
    HIGH
}
