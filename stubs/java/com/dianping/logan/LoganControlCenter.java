// Stand-in for the Logan log writer (not on Maven Central; its writer is native code that can't load
// on the JVM): appends each line to one file a day under the config's log directory (the file is
// named by the day's local midnight in ms, as Logan names them), unencrypted, and sends the files of
// the asked dates ("yyyy-MM-dd") as copies to the send callback.
package com.dianping.logan;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Locale;

import logging.LoganConfig;

public final class LoganControlCenter {
    private static volatile LoganControlCenter instance;
    private final LoganConfig config;
    private final Object lock = new Object();

    private LoganControlCenter(LoganConfig config) {
        this.config = config;
    }

    /** The writer for this config; the first call fixes it. */
    public static LoganControlCenter instance(LoganConfig config) {
        if (instance == null) {
            synchronized (LoganControlCenter.class) {
                if (instance == null) {
                    instance = new LoganControlCenter(config);
                }
            }
        }
        return instance;
    }

    /** Flush: lines are written through at once, so there is nothing to flush. */
    public void flush() {
    }

    /** Sends the day files of the given dates, each as a ".copy" file, one after the other. */
    public void send(String[] dates, d_2 callback) {
        if (dates == null || callback == null) {
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (String date : dates) {
            File copy;
            try {
                long day = format.parse(date).getTime();
                File file = new File(config.logDir, String.valueOf(day));
                if (!file.isFile()) {
                    continue;
                }
                copy = new File(config.logDir, day + ".copy");
                synchronized (lock) {
                    Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            } catch (Exception e) {
                continue;
            }
            callback.sendLog(copy);
        }
    }

    /** Writes one line of the given type (level) to today's file. */
    public void write(String log, int type) {
        if (log == null || config.logDir == null) {
            return;
        }
        File dir = new File(config.logDir);
        long day = logging.DateUtils2.getTodayMillis();
        String line = System.currentTimeMillis() + "\t" + type + "\t" + log + "\n";
        synchronized (lock) {
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, String.valueOf(day)), true)) {
                out.write(line.getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
            }
        }
    }
}
