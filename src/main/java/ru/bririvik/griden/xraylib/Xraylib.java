/*
 * Java entry points into a native library loaded through go.Seq; start takes a JSON config, a tun
 * file descriptor and a Protector callback.
 */
package ru.bririvik.griden.xraylib;

import go.Seq;

public abstract class Xraylib {
    private static native void _init();

    private Xraylib() {
    }

    public static native void start(String jsonConfig, long tunFd, Protector protector);

    public static native void stop();

    public static native String version();

    static {
        // Seq.touch runs before _init so the Seq layer is set up before the library initialises.
        Seq.touch();
        _init();
    }

    public static void touch() {
    }

    public static final class proxyProtector implements Seq.Proxy, Protector {
        private final int refnum;

        public proxyProtector(int refnum) {
            this.refnum = refnum;
            // Registers this object under its refnum with Seq.
            Seq.trackGoRef(refnum, this);
        }

        @Override // go.Seq.Proxy
        public final int incRefnum() {
            // Adds a reference for this refnum and returns the same number.
            Seq.incGoRef(this.refnum, this);
            return this.refnum;
        }

        @Override // ru.bririvik.griden.xraylib.Protector
        public native boolean protect(long fd);
    }
}
