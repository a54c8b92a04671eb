// Stand-in for Fetch2's Error: why a download failed (the numbers are the stand-in's own).
package com.tonyodev.fetch2;

public enum Error {
    UNKNOWN(-1),
    FILE_NOT_CREATED(1),
    HTTP_NOT_FOUND(4),
    REQUEST_NOT_SUCCESSFUL(5);

    private final int value;

    Error(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
