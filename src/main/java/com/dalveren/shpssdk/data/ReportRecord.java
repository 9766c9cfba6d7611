/*
 * Holds one timed record: start and end times, url, message, detail, extra, sequence and flags.
 * toString formats it as a single comma-separated line in this order: start time, url, message,
 * sequence, detail, elapsed time, extra, then 0 or 1 for the blocked state. The comparison strings
 * used by toString and isPending are stored hex-encoded and are decoded through HexXorCodec on
 * every call.
 */
package com.dalveren.shpssdk.data;

import android.text.TextUtils;

import com.dalveren.shpssdk.codec.HexXorCodec;

public class ReportRecord {

    private long startTime;
    private long endTime;
    private String url;
    private String message;
    private String detail;
    private String extra;
    private long sequence;
    private int flags;

    /**
     * Derived from flags in setFlags and never set on its own.
     */
    private boolean blocked;

    public static final int FLAG_TRUE = 1;
    public static final int FLAG_FALSE = 0;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(startTime).append(',');
        // A null or empty url leaves that column blank, but the comma after it is still written,
        // so the column count stays fixed.
        if (!TextUtils.isEmpty(url)) {
            String report = url;
            // Only when the url starts with a decoded prefix, every occurrence of one decoded
            // substring is replaced by another decoded string before the url is appended.
            if (url.startsWith(HexXorCodec.decodeXorHex("161A1B58", "uuvvvwwwu"))) {
                report = url.replace(
                        HexXorCodec.decodeXorHex("16181A5B", "uwwuuvwwu"), HexXorCodec.decodeXorHex("5B", "vwwvwvvvw"));
            }

            sb.append(report);
        }
        sb.append(',');
        if (!TextUtils.isEmpty(message)) {
            // replaceAll treats the decoded string as a regular expression and strips every match;
            // detail below gets the same treatment with its own pattern.
            sb.append(message.replaceAll(HexXorCodec.decodeXorHex("59", "uwwuwvvvw"), ""));
        }
        sb.append(',').append(sequence).append(',');
        if (!TextUtils.isEmpty(detail)) {
            sb.append(detail.replaceAll(HexXorCodec.decodeXorHex("5A", "vwuuwuvuv"), ""));
        }
        // Elapsed time is end minus start; for example, start 1000 and end 1250 gives 250. A null
        // extra prints as "null", and blocked records write 0 while others write 1.
        sb.append(',').append(endTime - startTime).append(',').append(extra).append(',').append(isBlocked() ? 0 : 1);
        return sb.toString();
    }

    public long getSequence() {
        return sequence;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public void setFlags(int flags) {
        this.flags = flags;
        // Only bit 0 decides blocked: flags 5 (binary 101) gives true and flags 4 gives false. The
        // full value is still kept for getFlags.
        this.blocked = (flags & 1) == 1;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getMessage() {
        return message;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Checks whether the record is not blocked and its start time ends with a fixed suffix.
     *
     * @return boolean value
     */
    public boolean isPending() {
        // Always false for a blocked record; otherwise it checks whether the decimal text of the
        // start time ends with a decoded suffix.
        return !isBlocked()
                && Long.toString(getStartTime()).endsWith(HexXorCodec.decodeXorHex("474647", "wvwvwuvvw"));
    }

    public long getStartTime() {
        return startTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public String getDetail() {
        return detail;
    }

    public int getFlags() {
        return flags;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getExtra() {
        return extra;
    }
}
