// Stand-in for the native map SDK's TencentDebugMap: makes map options that carry logger settings.
// Its factories are instance methods of companion objects, each held in a static field named
// Companion, as the plug-in reaches them by reflection.
package com.tencent.tencentmap.mapsdk.maps;

/**
 * Debug entry of the map SDK: map options with an engine logger.
 */
public final class TencentDebugMap {
    private TencentDebugMap() {
    }

    public static final Companion Companion = new Companion();

    /**
     * Factory of {@link MapOptionsBuilder}s.
     */
    public static final class Companion {
        private Companion() {
        }

        public MapOptionsBuilder newMapOptions() {
            return new MapOptionsBuilder();
        }
    }

    /**
     * Builds {@link TencentMapOptions} carrying a {@link LoggerOptions}.
     */
    public static final class MapOptionsBuilder {
        private LoggerOptions engineLogger;

        public MapOptionsBuilder setEngineLogger(LoggerOptions engineLogger) {
            this.engineLogger = engineLogger;
            return this;
        }

        public TencentMapOptions build() {
            TencentMapOptions options = new TencentMapOptions();
            options.loggerOptions = engineLogger;
            return options;
        }
    }

    /**
     * How a map logs: whether at all, to Logcat and/or file, from which level, under which tags,
     * and the log files' size (MB) and age (days) limits.
     */
    public static final class LoggerOptions {
        private boolean enable;
        private boolean toConsole;
        private boolean toFile;
        private Level level = Level.DEBUG;
        private String[] tags = new String[0];
        private int engineSizeLimit = 20;
        private int engineTimeLimit = 2;

        private LoggerOptions() {
        }

        public boolean isEnable() { return enable; }

        public boolean isToConsole() { return toConsole; }

        public boolean isToFile() { return toFile; }

        public Level getLevel() { return level; }

        public String[] getTags() { return tags; }

        public int getEngineSizeLimit() { return engineSizeLimit; }

        public int getEngineTimeLimit() { return engineTimeLimit; }

        /**
         * Log levels, from the most to the least verbose.
         */
        public enum Level {
            VERBOSE, DEBUG, INFO, WARN, ERROR;

            /** Android priorities 2 (VERBOSE) to 6 (ERROR); others are clamped into that range. */
            public static Level fromAndroidLogLevel(int priority) {
                return values()[Math.max(0, Math.min(4, priority - 2))];
            }
        }

        public static final Companion Companion = new Companion();

        /**
         * Factory of {@link Builder}s.
         */
        public static final class Companion {
            private Companion() {
            }

            public Builder newBuilder() {
                return new Builder();
            }
        }

        /**
         * Builds a {@link LoggerOptions}.
         */
        public static final class Builder {
            private final LoggerOptions options = new LoggerOptions();

            public Builder enable(boolean enable) {
                options.enable = enable;
                return this;
            }

            public Builder toConsole(boolean toConsole) {
                options.toConsole = toConsole;
                return this;
            }

            public Builder toFile(boolean toFile) {
                options.toFile = toFile;
                return this;
            }

            public Builder level(Level level) {
                options.level = level;
                return this;
            }

            public Builder tags(String... tags) {
                options.tags = tags;
                return this;
            }

            public Builder engineSizeTimeLimit(int sizeLimitMb, int timeLimitDays) {
                options.engineSizeLimit = sizeLimitMb;
                options.engineTimeLimit = timeLimitDays;
                return this;
            }

            public LoggerOptions build() {
                return options;
            }
        }
    }
}
