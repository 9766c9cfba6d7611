package app.report3

import com.dalveren.luban.report.reporter_http.OkHttpReporter

/**
 * Same empty subclass; its own type keeps it apart from PrimaryOkHttpReporter.
 */
public class SecondaryOkHttpReporter : OkHttpReporter()
