/*
 * Holds settings for the Logan log writer: directory, file name, size and age limits, and the
 * encryption key and IV. Builder collects the directory, name, key, IV and an age in days. build
 * then copies these, with the size defaults, into a new config. isValid checks that the directory
 * and name are non-empty and that the key and IV are present.
 */
package logging;

import android.text.TextUtils;

public class LoganConfig {
    public String logDir;
    /**
     * Defaults are 10 MiB per file, 7 days of age in milliseconds (604,800,000) and 50 MiB in
     * total; flushInterval is not set by Builder.
     */
    public long maxFileSize = 10 * 1024 * 1024;
    public long maxAge = 7 * 24 * 60 * 60 * 1000L;
    public long flushInterval = 500L;
    public long maxTotalSize = 50 * 1024 * 1024;
    public String logName;
    public byte[] encryptKey;
    public byte[] encryptIv;

    public boolean isValid() {
        return !TextUtils.isEmpty(logDir) && !TextUtils.isEmpty(logName) && encryptKey != null && encryptIv != null;
    }

    public static final class Builder {

        public String logDir;
        public long maxFileSize = 10 * 1024 * 1024L;
        public long maxAge = 7 * 24 * 60 * 60 * 1000L;
        public long maxTotalSize = 50 * 1024 * 1024L;
        public String logName;
        public byte[] encryptKey;
        public byte[] encryptIv;

        public Builder() {
            // Empty Constructor
        }

        public LoganConfig.Builder setLogDir(String logDir) {
            this.logDir = logDir;
            return this;
        }

        /**
         * Takes days, not milliseconds: setMaxAge(3) stores 3*86,400,000 = 259,200,000 ms, which
         * build passes unchanged to the config's own setMaxAge, which takes milliseconds.
         */
        public LoganConfig.Builder setMaxAge(long maxAge) {
            this.maxAge = maxAge * 24 * 60 * 60 * 1000L;
            return this;
        }

        public LoganConfig.Builder setLogName(String logName) {
            this.logName = logName;
            return this;
        }

        public LoganConfig.Builder setEncryptKey(byte[] encryptKey) {
            this.encryptKey = encryptKey;
            return this;
        }

        public LoganConfig.Builder setEncryptIv(byte[] encryptIv) {
            this.encryptIv = encryptIv;
            return this;
        }

        /**
         * Each call returns a new config that holds the key and IV arrays by reference.
         * maxFileSize and maxTotalSize have no Builder setters, so unless their public fields are
         * assigned directly they stay at 10 MiB and 50 MiB.
         */
        public LoganConfig build() {
            LoganConfig config = new LoganConfig();
            config.setLogDir(logDir);
            config.setLogName(logName);
            config.setMaxFileSize(maxFileSize);
            config.setMaxTotalSize(maxTotalSize);
            config.setMaxAge(maxAge);
            config.setEncryptKey(encryptKey);
            config.setEncryptIv(encryptIv);
            return config;
        }
    }

    public LoganConfig() {
        // Empty Constructor
    }

    public final void setLogDir(String logDir) {
        this.logDir = logDir;
    }

    public final void setMaxFileSize(long maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    public final void setMaxAge(long maxAge) {
        this.maxAge = maxAge;
    }

    public final void setMaxTotalSize(long maxTotalSize) {
        this.maxTotalSize = maxTotalSize;
    }

    public final void setLogName(String logName) {
        this.logName = logName;
    }

    public final void setEncryptKey(byte[] encryptKey) {
        this.encryptKey = encryptKey;
    }

    public final void setEncryptIv(byte[] encryptIv) {
        this.encryptIv = encryptIv;
    }
}
