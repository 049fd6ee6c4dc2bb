package net.milenix.util;

import java.util.logging.Logger;

/**
 * Times named sections of code: {@code try (Profiler.Sample s = Profiler.profile("name")) {...}}
 * logs the time the block took, at level FINE.
 */
public class Profiler {
    private static final Logger LOG = Logger.getLogger(Profiler.class.getName());

    public static Sample profile(String name) {
        return new Sample(name);
    }

    /** One timed run of a section, from its creation until it is closed. */
    public static class Sample implements AutoCloseable {
        private final String name;
        /**
         * Timing starts at profile(), when the sample is made.
         */
        private final long start = System.nanoTime();

        private Sample(String name) {
            this.name = name;
        }

        @Override
        public void close() {
            // Integer division drops the part below a whole microsecond.
            long micros = (System.nanoTime() - start) / 1000;
            // The message is built only when FINE is logged.
            LOG.fine(() -> name + ": " + micros + " µs");
        }
    }
}
