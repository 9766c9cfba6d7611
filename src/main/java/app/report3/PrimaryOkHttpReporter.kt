package app.report3

import com.dalveren.luban.report.reporter_http.OkHttpReporter

/**
 * Adds nothing to OkHttpReporter; it only gives this reporter its own type.
 */
public class PrimaryOkHttpReporter : OkHttpReporter()
