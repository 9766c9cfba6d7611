package com.dalveren.shpssdk.ntp;

import android.os.SystemClock;

import com.dalveren.shpssdk.ApiClient;
import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.device.Logger2;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

class NtpClient {
    private final AtomicLong responseElapsedTime = new AtomicLong();
    private final AtomicLong ntpBaseTime = new AtomicLong();
    private final AtomicBoolean synced = new AtomicBoolean(false);

    public long clockOffset = 0L;

    public static final int RESULT_SIZE = 8;
    public static final int RESULT_INDEX_RESPONSE_TIME = 3;
    public static final int RESULT_INDEX_RESPONSE_TICKS = 7;
    public static final int RESULT_INDEX_STRATUM = 6;
    public static final int RESULT_INDEX_ROOT_DISPERSION = 5;
    public static final int RESULT_INDEX_TRANSMIT_TIME = 2;
    public static final int RESULT_INDEX_RECEIVE_TIME = 1;
    public static final int RESULT_INDEX_ORIGINATE_TIME = 0;
    public static final int RESULT_INDEX_ROOT_DELAY = 4;
    private static final int MODE_UNSPECIFIED = 0;
    private static final int MODE_CLIENT = 3;
    private static final int VERSION_SHIFT = 3;
    private static final int NTP_PORT = 123;
    private static final int PACKET_LENGTH = 48;
    private static final int ORIGINATE_OFFSET = 24;
    private static final int RECEIVE_OFFSET = 32;
    private static final int TRANSMIT_OFFSET = 40;
    private static final int ROOT_DELAY_OFFSET = 4;
    private static final int ROOT_DISPERSION_OFFSET = 8;
    private static final long NTP_EPOCH_OFFSET = 2208988800L;

    /**
     * Offsets from the four timestamps, all in ms. Example: T0=1000, T1=1600, T2=1610, T3=1030
     * gives offset ((600)+(580))/2 = 590.
     */
    public static long calculateOffset(long[] result) {
        return (result[RESULT_INDEX_RECEIVE_TIME] - result[RESULT_INDEX_ORIGINATE_TIME] + (result[RESULT_INDEX_TRANSMIT_TIME] - result[RESULT_INDEX_RESPONSE_TIME])) / 2;
    }

    /**
     * Round trip minus server hold time. With the numbers above: (1030-1000) - (1610-1600) = 20
     * ms.
     */
    public static long calculateDelay(long[] result) {
        return (result[RESULT_INDEX_RESPONSE_TIME] - result[RESULT_INDEX_ORIGINATE_TIME]) - (result[RESULT_INDEX_TRANSMIT_TIME] - result[RESULT_INDEX_RECEIVE_TIME]);
    }

    /**
     * Local arrival time shifted by the offset, giving the estimated server time when the reply
     * arrived.
     */
    public long computeCorrectedTime(long[] result) {
        long offset = calculateOffset(result);
        return result[RESULT_INDEX_RESPONSE_TIME] + offset;
    }

    public void updateOffset(String host) {
        long nowElapsed = SystemClock.elapsedRealtime();
        long ntpTime = getNtpBaseTime() - (nowElapsed - getResponseElapsedTime());
        long nowLocal = System.currentTimeMillis();
        clockOffset = ntpTime - nowLocal;

        // Every successful request ends here, so each one stores and reports a fresh offset.
        ApiClient.report(64, "" + clockOffset);
    }

    private double fixedToSeconds(long fixed) {
        return fixed / 65.536;
    }

    private void setClientMode(byte[] buffer) {
        // leap indicator 0, version 3, mode 3 (client)
        buffer[0] = 27;
    }


    /**
     * Writes a 64-bit NTP timestamp: seconds since 1900, then a 32-bit binary fraction. Example:
     * 1500 ms gives sec 1 and fraction 500, and 500 * 2^32 / 1000 = 0x80000000, so the fraction
     * bytes are 80 00 00.
     */
    private void writeTimestamp(byte[] buffer, int offset, long value) {
        long sec = value / 1000;
        long fraction = value - (sec * 1000);

        long seconds = sec + NTP_EPOCH_OFFSET;

        buffer[offset++] = (byte) (seconds >> 24);
        buffer[offset++] = (byte) (seconds >> 16);
        buffer[offset++] = (byte) (seconds >> 8);
        buffer[offset++] = (byte) (seconds >> 0);

        long milliBasedFraction = fraction * 0x100000000L / 1000;

        buffer[offset++] = (byte) (milliBasedFraction >> 24);
        buffer[offset++] = (byte) (milliBasedFraction >> 16);
        buffer[offset++] = (byte) (milliBasedFraction >> 8);

        // The lowest fraction byte is random, not taken from the clock.
        buffer[offset] = (byte) (Math.random() * 255.0);
    }

    /**
     * Big-endian unsigned 32-bit read. Masking each byte stops sign extension for values of 0x80
     * and above.
     */
    private long readUnsignedInt(byte[] buffer, int offset) {
        byte nextByte = buffer[offset + 3];
        byte nextB1 = buffer[offset + 2];
        byte nextB2 = buffer[offset + 1];
        byte nextB3 = buffer[offset];

        return ((long) toUnsigned(nextByte)) +
                (((long) toUnsigned(nextB1)) << 8) +
                (((long) toUnsigned(nextB2)) << 16) +
                (((long) toUnsigned(nextB3)) << 24);
    }

    private int toUnsigned(byte b) {
        return b & 0xFF;
    }

    /**
     * Inverse of writeTimestamp, truncated to whole milliseconds. A fraction of 0x80000000 reads
     * back as 500 ms.
     */
    private long readTimestampMillis(byte[] buffer, int offset) {
        long seconds = readUnsignedInt(buffer, offset);
        long fraction = readUnsignedInt(buffer, offset + 4);
        return ((seconds - NTP_EPOCH_OFFSET) * 1000) + ((fraction * 1000L) / 0x100000000L);
    }

    private boolean isDependencyPresent() {
        try {
            Class.forName(HexXorCodec.decodeXorHex("040218591B13015B251204190207151038161916111207", "wwvwuvuuw"));
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    private boolean isSupported() {
        try {
            Class.forName(HexXorCodec.decodeXorHex("14191305181F12581F16025903120E025838001A1512053019041B140353311E131A12", "uwwwwvvvv"))
                    .getDeclaredField(HexXorCodec.decodeXorHex("34202724333B362E", "wuuvvuuww"));
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Synchronized, so each instance keeps only one request in flight. The request and the reply
     * share one 48-byte buffer, so header fields can be read only after receive overwrites it.
     */
    public synchronized long[] requestTime(String host, float maxRootDelayInSecondsParam, float maxRootDispersionInSecondsParam, int maxRoundTripTimeInMillisParam, int timeout) throws Exception {
        byte[] buffer = new byte[PACKET_LENGTH];

        DatagramSocket socket = null;

        try {

            InetAddress address = InetAddress.getByName(host);

            DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, NTP_PORT);

            setClientMode(buffer);

            long txStart = System.currentTimeMillis();
            long txStartElapsed = SystemClock.elapsedRealtime();
            writeTimestamp(buffer, TRANSMIT_OFFSET, txStart);

            // Fails before any socket is opened if the reflective lookup throws.
            boolean supported = isSupported();
            if (!supported) {
                Logger2.logError(HexXorCodec.decodeXorHex("1F160636202724323B342E48", "wwuuuuvwu") + supported);
                throw new Exception(HexXorCodec.decodeXorHex("381A2503151E311F121A114C56352325243238362F", "vuvvvvwvw"));
            }

            socket = new DatagramSocket();
            // Without a timeout, receive would block forever when no reply comes.
            socket.setSoTimeout(timeout);
            socket.send(request);
            long[] result = new long[RESULT_SIZE];

            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);

            long rxEndElapsed = SystemClock.elapsedRealtime();
            result[RESULT_INDEX_RESPONSE_TICKS] = rxEndElapsed;

            long originateTime = readTimestampMillis(buffer, ORIGINATE_OFFSET);
            long receiveTime = readTimestampMillis(buffer, RECEIVE_OFFSET);
            long transmitTime = readTimestampMillis(buffer, TRANSMIT_OFFSET);
            // Arrival time is the send wall-clock time plus monotonic elapsed time, so a
            // wall-clock change mid-request does not skew it.
            long rxEndMs = txStart + (rxEndElapsed - txStartElapsed);

            result[RESULT_INDEX_ORIGINATE_TIME] = originateTime;
            result[RESULT_INDEX_RECEIVE_TIME] = receiveTime;
            result[RESULT_INDEX_TRANSMIT_TIME] = transmitTime;
            result[RESULT_INDEX_RESPONSE_TIME] = rxEndMs;

            result[RESULT_INDEX_ROOT_DELAY] = readUnsignedInt(buffer, ROOT_DELAY_OFFSET);
            double rootDelaySeconds = fixedToSeconds(result[RESULT_INDEX_ROOT_DELAY]);
            if (rootDelaySeconds > maxRootDelayInSecondsParam) {
                throw new Exception(HexXorCodec.decodeXorHex("3C1B0017191C135505100606191B06125511071A1B563B21275504100700130755150C57071A190231101B140E5D", "uuvvuuwuw") + rootDelaySeconds + HexXorCodec.decodeXorHex("5E5748570418190331121B170E3B160E5F", "wwvwvwvwu") + maxRootDelayInSecondsParam + HexXorCodec.decodeXorHex("5F59", "vwvvwuuuu"));
            }

            result[RESULT_INDEX_ROOT_DISPERSION] = readUnsignedInt(buffer, ROOT_DISPERSION_OFFSET);
            double rootDispersion = fixedToSeconds(result[RESULT_INDEX_ROOT_DISPERSION]);
            if (rootDispersion > maxRootDispersionInSecondsParam) {
                throw new Exception(HexXorCodec.decodeXorHex("3E1801161B1C11550512050718190610551105191A573921255504120401120555170C5705191803331C06051205051E18195D", "wvwwwuuuw") + rootDispersion + HexXorCodec.decodeXorHex("5F55485604191803331F06061304051E18193B140E5E", "vuvvvvwww") + maxRootDispersionInSecondsParam + HexXorCodec.decodeXorHex("5C5B", "uuvvuuwwv"));
            }

            // Only server (4) or broadcast (5) replies are accepted.
            byte mode = (byte) (buffer[0] & 7);
            if ((mode != 4) && (mode != 5)) {
                throw new Exception(HexXorCodec.decodeXorHex("031903070005011213561A1811105603161B031257131A045523050312231C18134F57", "vwwuuvuww") + mode);
            }

            result[RESULT_INDEX_STRATUM] = buffer[1] & 0xff;
            // Stratum 0 and values above 15 are rejected.
            if (result[RESULT_INDEX_STRATUM] < 1 || result[RESULT_INDEX_STRATUM] > 15) {
                throw new Exception(HexXorCodec.decodeXorHex("001901040206011213550401041601001A570316190312551318055523070312211C1A124F57", "uwuvwuuww") + result[RESULT_INDEX_STRATUM]);
            }

            byte leap = (byte) ((buffer[0] >> 6) & 3);
            // Leap indicator 3 means the server clock is unsynchronized.
            if (leap == 3) {
                throw new Exception(HexXorCodec.decodeXorHex("031B040F18141E0418181C0D13125705130500100556041205061818111212561119045722070213221E1B13", "vuwvvwvvw"));
            }

            double roundTripTimeInMillis = Math.abs((rxEndMs - originateTime) - (transmitTime - receiveTime));
            if (roundTripTimeInMillis >= maxRoundTripTimeInMillisParam) {
                throw new Exception(HexXorCodec.decodeXorHex("3F180017191E115507130506191B0410551304191B563B23255506130400130757170C5512131A170C5F", "vvvvuwuuu") + roundTripTimeInMillis + HexXorCodec.decodeXorHex("5F574B48550512050113052710060618190413331019140F3A160F5E", "vwuuuvwww") + maxRoundTripTimeInMillisParam + HexXorCodec.decodeXorHex("5C59", "uwwuuvwwv"));
            }

            long currentLocal = System.currentTimeMillis();
            // The server echoes our transmit time as originate. Anything 10 s or more away from
            // the local clock is treated as a stale or unrelated reply.
            long timeOffset = Math.abs(originateTime - currentLocal);
            if (timeOffset >= 10000L) {
                throw new Exception(HexXorCodec.decodeXorHex("24130600120403560017055706121903561A19041255031F16185747465706121418181305561514141C57", "vvwuwwwvw") + timeOffset);
            }
            // State is updated only after every check has passed. A failed reply leaves this
            // instance unsynced.
            synced.set(true);
            storeResult(result);
            updateOffset(host);
            return result;
        } catch (Throwable e) {

            // Every failure becomes a plain Exception carrying only the message. A null message
            // becomes "".
            throw new Exception(e.getMessage() == null ? "" : e.getMessage());
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    public long getNtpBaseTime() {
        return ntpBaseTime.get();
    }

    public long getResponseElapsedTime() {
        return responseElapsedTime.get();
    }

    public void storeResult(long[] result) {
        ntpBaseTime.set(computeCorrectedTime(result));
        responseElapsedTime.set(result[RESULT_INDEX_RESPONSE_TICKS]);
    }

    public long getClockOffset() {
        return clockOffset;
    }

    public boolean isSynced() {
        return synced.get();
    }

}
