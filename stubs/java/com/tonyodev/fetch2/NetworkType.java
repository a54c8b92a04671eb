// Stand-in for Fetch2's NetworkType (only the constant the app uses; the stand-in does not wait for
// a network).
package com.tonyodev.fetch2;

public enum NetworkType {
    ALL
}
