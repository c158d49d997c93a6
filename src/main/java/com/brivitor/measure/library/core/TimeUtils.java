package com.brivitor.measure.library.core;

public final class TimeUtils {
    /** Monotonic time in milliseconds, with sub-millisecond precision. */
    public static double currentTime() {
        return System.nanoTime() / 1000000d;
    }
}
