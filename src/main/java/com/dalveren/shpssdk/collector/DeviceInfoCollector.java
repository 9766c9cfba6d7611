/*
 * Collects device and environment signals into two parameter bags and a shared ReportStore. It
 * runs as a Collector, where getResult drives runCollection. runCollection first calls
 * collectAndReport, which runs two environment checks and records their flags and JSON details.
 * That method also probes for a reflective method, resolves an activity for a fixed intent and
 * lets RootDetector and DeviceInfo fill primaryParams. Only when includeExtras is set does it then
 * fill deviceParams with screen, build, CPU, network, battery and identifier values. Non-empty
 * bags are finally stored together under one report key, and every key, command and path is built
 * at run time through HexXorCodec.decodeXorHex.
 */
package com.dalveren.shpssdk.collector;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.dalveren.shpssdk.device.AccessibilityScanner;
import com.dalveren.shpssdk.device.AppContextHolder;
import com.dalveren.shpssdk.device.DeviceIdentifiers;
import com.dalveren.shpssdk.device.DeviceInfo;
import com.dalveren.shpssdk.device.DeviceInfo2;
import com.dalveren.shpssdk.device.JsonUtils;
import com.dalveren.shpssdk.device.Logger2;
import com.dalveren.shpssdk.device.PackageInfoUtils;
import com.dalveren.shpssdk.device.RootDetector;
import com.dalveren.shpssdk.device.collect.Collector;
import com.dalveren.shpssdk.device.collect.ReportStore;
import com.dalveren.shpssdk.ntp.NtpManager;
import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.net.http.model.IoUtils;
import com.dalveren.shpssdk.data.RiskSettings;
import com.dalveren.shpssdk.data.ParamBag;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state beyond the two bags and the flag, so each run adds to the same bags.
 */
public class DeviceInfoCollector implements Collector {

    /**
     * Returned by getName as this collector's name.
     */
    public static final String MODULE_NAME = HexXorCodec.decodeXorHex("3225","vwvuwvvuv");
    /**
     * Filled by collectAndReport, collectProcessName, RootDetector and DeviceInfo.
     */
    private final ParamBag primaryParams = new ParamBag(0);
    /**
     * Filled by collectDeviceParams and addPayloadInfo; stays empty when includeExtras is false
     * and addPayloadInfo is never called.
     */
    private final ParamBag deviceParams = new ParamBag(1);
    /**
     * Decides whether runCollection also calls collectDeviceParams.
     */
    private final boolean includeExtras;

    public DeviceInfoCollector(boolean includeExtras) {
        this.includeExtras = includeExtras;
    }

    /**
     * Writes a file into the data directory, reads the symbolic link behind its open file
     * descriptor and compares the link's final segment with the written name. It returns true only
     * when a detail object was attached to outerJson.
     */
    private boolean checkDataDirLink(String dataDirStr, JSONObject outerJson) {
        FileOutputStream fileOutputStream = null;
        boolean result = false;
        // java.nio.file.Files and Paths exist on Android only from API 26, so older devices skip
        // the check and report false.
        if (Build.VERSION.SDK_INT < 26) {
            return result;
        }
        if (TextUtils.isEmpty(dataDirStr)) {
            return false;
        }
        JSONObject linkInfo = new JSONObject();
        try {
            String testFilePath = dataDirStr+
                    File.separator+
                    HexXorCodec.decodeXorHex("040D2A01120603","wwuuwuwww");
            // Creates or truncates the file, so it must be writable; a failure jumps to the catch
            // and leaves result false.
            fileOutputStream = new FileOutputStream(testFilePath);
            // Resolves the descriptor's symbolic link and compares it with the path that was written
            FileDescriptor fd = fileOutputStream.getFD();
            // Reads the raw descriptor number from a private field by reflection; if the field is
            // absent, the exception ends the check with false.
            Field declaredField = fd.getClass().getDeclaredField(HexXorCodec.decodeXorHex("12130415041C07031A04","vvwvvuwwu"));
            declaredField.setAccessible(true);
            int fdValue = (Integer) declaredField.get(fd);
            String link = String.format(Locale.ENGLISH,
                    HexXorCodec.decodeXorHex("5A050419165906101B135A10125A5311","uuvvuvuuw"),fdValue);
            // The link path is the format string filled with the descriptor number, e.g.
            // descriptor 57 gives a path ending in that number.
            String linkTarget = Files.readSymbolicLink(Paths.get(link)).toString();
            // Compares from the last separator on, e.g. a target of "/a/b/name" yields "/name". A
            // target with no separator makes substring(-1) throw, which lands in the catch.
            if (!linkTarget.substring(linkTarget.lastIndexOf(File.separator)).equals(File.separator+
                    HexXorCodec.decodeXorHex("040D2A01120603","wwuuwuwww"))) {
                // Records both the expected file name and the actual final segment so the mismatch
                // can be read later.
                linkInfo.put(HexXorCodec.decodeXorHex("1313","uwvuwuvvw"),
                        HexXorCodec.decodeXorHex("3138345A26384F","wvwvuvuww")+
                                File.separator+
                                HexXorCodec.decodeXorHex("040D2A01120603","wwuuwuwww")+
                                HexXorCodec.decodeXorHex("555B27254D","uwuuwuuwv")+
                                linkTarget.substring(linkTarget.lastIndexOf(File.separator)));
                outerJson.put(HexXorCodec.decodeXorHex("1312","uvvvwuuvv"), linkInfo);
                result = true;
            } else {
                // The names matched, so this builds a neighbouring path by replacing the file name
                // inside the target and records a hit only if that path is readable.
                String siblingPath = linkTarget.replace(HexXorCodec.decodeXorHex("040D2A01120603","wwuuwuwww"),
                        HexXorCodec.decodeXorHex("585B","vuvuvvuwu"));
                if (new File(siblingPath).canRead()) {
                    linkInfo.put(HexXorCodec.decodeXorHex("1113","wwvwvvvvw"),
                            HexXorCodec.decodeXorHex("30313525","vuvwuuvvv"));
                    outerJson.put(HexXorCodec.decodeXorHex("1112","wvwvvuvuu"),linkInfo);
                    result = true;
                }
            }
        } catch (Exception e) {
            // Any failure leaves result false; the message is put only into linkInfo.
            e.printStackTrace();
            try {
                linkInfo.put(HexXorCodec.decodeXorHex("11132A13","wwuvuuvvv"), e.getMessage());
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        } finally {
            // Runs on every path after the stream was opened, including after exceptions.
            IoUtils.closeQuietly(fileOutputStream);
        }
        return result;
    }

    /**
     * Runtime.exec(String) splits the command on whitespace and runs it directly, not through a
     * shell. Only standard output is read; an empty command, a null stream or any exception yields
     * "".
     */
    private String runShellCommand(String command) {
        if (TextUtils.isEmpty(command)) {
            return "";
        }
        // try-with-resources closes the output stream even when readStream fails.
        try (InputStream inputStream = Runtime.getRuntime().exec(command).getInputStream()) {
            if (inputStream == null) {
                return "";
            }
            return readStream(new BufferedInputStream(inputStream));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Looks for several matching lines in a command's output that share the token from
     * readCpuFrequency but point to different existing paths. It returns true only when at least
     * two such paths are found and the details were written.
     */
    private boolean checkDuplicateInstall(JSONObject outerJson) {
        boolean result = false;
        String cpuFrequencyHash = readCpuFrequency();
        // Without a token nothing can be matched, so the scan is skipped.
        if (TextUtils.isEmpty(cpuFrequencyHash)) {
            return false;
        }
        String dumpsysOutput = runShellCommand(HexXorCodec.decodeXorHex("0504","uwuwuuwvw"));
        if (TextUtils.isEmpty(dumpsysOutput)) {
            return false;
        }
        String[] linesArr = dumpsysOutput.split("\n");
        if (linesArr.length <= 0) {
            return false;
        }
        HashMap<String, String> paths = new HashMap<>();
        for (String line : linesArr) {
            if (line.contains(cpuFrequencyHash)) {
                // With no space, spaceIndex becomes 0 and substring(0, 0) is "", which never
                // equals the non-empty token, so the line is skipped.
                int spaceIndex = line.indexOf(" ");
                if (spaceIndex < 0) {
                    spaceIndex = 0;
                }
                if (line.substring(0, spaceIndex).equals(cpuFrequencyHash)) {
                    // Starts after the last space, e.g. "tok 12 x" has its last space at 6 and
                    // yields "x". With no space, or a space only at index 0, the whole line is
                    // used.
                    int lastIndexOf = line.lastIndexOf(" ");
                    if (lastIndexOf <= 0) {
                        lastIndexOf = 0;
                    } else {
                        lastIndexOf++;
                    }
                    String lastToken = line.substring(lastIndexOf, line.length());
                    String candidatePath = String.format(Locale.ENGLISH,
                            HexXorCodec.decodeXorHex("58131703175912160316585304","wwvwvvvww"), lastToken);
                    // Keyed by the last token, so repeated paths keep only their first line.
                    if (new File(candidatePath).exists() && !paths.containsKey(lastToken)) {
                        paths.put(lastToken, line);
                    }
                }
            }
        }
        // Zero or one distinct path is not reported.
        if (paths.size() <= 1) {
            return false;
        }
        try {
            JSONObject entry = new JSONObject();
            entry.put(HexXorCodec.decodeXorHex("111F1A031305","wvvwvwuuu"), cpuFrequencyHash);
            JSONArray lines = new JSONArray();
            StringBuilder sb = new StringBuilder();
            int count = 0;
            // HashMap order is unspecified, so when more than ten lines qualify, which ten are
            // kept is not defined. The break after the tenth append caps both outputs at ten.
            for (String value : paths.values()) {
                lines.put(value);
                sb.append(value);
                sb.append(HexXorCodec.decodeXorHex("5A","vwvuuwwvw"));
                int next = count + 1;
                if (next == 10) {
                    break;
                }
                count = next;
            }
            entry.put(HexXorCodec.decodeXorHex("1B1C1B1206","wuuwuvvww"), lines);
            outerJson.put(HexXorCodec.decodeXorHex("001C13","uuwwuuwvu"), entry);
            // Safe because at least two values were appended; it trims the separator left after
            // the last value.
            sb.deleteCharAt(sb.length() - 1);
            ReportStore.getInstance().put(4256, sb.toString());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    /**
     * Reads the stream to its end in 512-byte chunks, turning each chunk into a String with the
     * platform charset. A read error returns whatever text was gathered so far.
     */
    private static String readStream(BufferedInputStream inputStream) {
        if (inputStream == null) {
            return "";
        }
        byte[] buffer = new byte[512];
        StringBuilder sb = new StringBuilder();
        while (true) {
            try {
                int read = inputStream.read(buffer);
                // A zero-byte read appends nothing and the loop simply reads again.
                if (read > 0) {
                    sb.append(new String(buffer, 0, read));
                }
                // Only -1 at end of stream ends the loop.
                if (read < 0) {
                    return sb.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return sb.toString();
            }
        }
    }

    /**
     * True only for a non-null, non-empty string whose characters all pass Character.isDigit,
     * which also accepts non-ASCII digits.
     */
    private boolean isNumeric(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        boolean flag = true;
        for (int i = 0; i < str.length(); i++) {
            flag = Character.isDigit(str.charAt(i));
            if (!flag) {
                break;
            }
        }
        return flag;
    }

    /**
     * Runs both environment checks into one shared details object, in a fixed order, and then
     * fills primaryParams. Any Throwable stops the rest of the block and is reported through
     * Logger2.
     */
    private void collectAndReport() {
        try {
            Context context = AppContextHolder.getInstance().getContext();
            JSONObject details = new JSONObject();
            Boolean[] boolArray = new Boolean[2];
            // The results are stored in the array first, so both checks always run before the OR
            // test.
            boolArray[0] = Boolean.valueOf(checkDuplicateInstall(details));
            boolArray[1] = Boolean.valueOf(checkDataDirLink(context.getApplicationInfo().dataDir, details));
            if (boolArray[0] || boolArray[1]) {
                // Key 4238 always receives the combined flag, while 4239 gets the details only
                // when at least one check found something.
                ReportStore.getInstance().put(4238, Boolean.valueOf(true));
                ReportStore.getInstance().put(4239, details.toString());
            } else {
                ReportStore.getInstance().put(4238, Boolean.valueOf(false));
            }
            boolean hasHiddenApi = isHiddenApiAccessible();
            ReportStore.getInstance().put(4232, hasHiddenApi);
            Intent intent = new Intent(HexXorCodec.decodeXorHex("17191305181F13591E1803121903581614031F181959333F363B","vwwwwvwww"),
                    Uri.parse(HexXorCodec.decodeXorHex("01101A4C444446414043","uuvvuvuuu")));
            // A parameter is added only when no activity can handle the intent.
            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
            if (resolveInfo == null) {
                primaryParams.putParam(HexXorCodec.decodeXorHex("394447","vvvvvuwuw"), HexXorCodec.decodeXorHex("46","vvuwuuuww"));
            }
            // Its boolean result is ignored; it writes to primaryParams only on success.
            collectProcessName();
            RootDetector.getInstance().detect(primaryParams);
            DeviceInfo.collectBasicParams(primaryParams);
            DeviceInfo.collectExtraParams(primaryParams);
        } catch (Throwable th) {
            Logger2.report(th);
            th.printStackTrace();
        }
    }

    /**
     * Extracts a number from a command's output between the last occurrence of one marker and the
     * last occurrence of another marker, or the end of the output. It returns that number minus
     * 10000, formatted, or "" when anything is missing or not numeric.
     */
    private String readCpuFrequency() {
        String output = runShellCommand(HexXorCodec.decodeXorHex("1516015758060419145904101B1159151105190205","vwuwwvvvw"));
        if (output.length() == 0) {
            return "";
        }
        int firstIdx = output.lastIndexOf(HexXorCodec.decodeXorHex("001E13","uwwvwwwvv"));
        int lastIdx = output.lastIndexOf(HexXorCodec.decodeXorHex("59061F11","vvvuuuwvv"));
        if (firstIdx < 0) {
            return "";
        }
        // A missing end marker, or one at index 0, makes the slice run to the end of the output.
        if (lastIdx <= 0) {
            lastIdx = output.length();
        }
        // This sits outside the try, so an end marker found before firstIdx + 4 makes substring
        // throw to collectAndReport's catch.
        String slice = output.substring(firstIdx + 4, lastIdx);
        try {
            String cleaned = slice.replaceAll("\n", "");
            boolean ok = isNumeric(cleaned);
            if (ok) {
                // More than ten digits overflows int and is caught below as "". For example,
                // "1800000" becomes 1790000 before formatting.
                Integer freq = Integer.valueOf(cleaned);
                return String.format(Locale.ENGLISH,
                        HexXorCodec.decodeXorHex("024629165012","wvvwuvwuv"),
                        (Integer)(freq.intValue() - 10000));
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reports whether a named class exposes a declared method taking String[]. Only the lookup is
     * done, with no call; below API 28 or on any exception it returns false.
     */
    private boolean isHiddenApiAccessible() {
        if (Build.VERSION.SDK_INT < 28) {
            return false;
        }
        try {
            String className = HexXorCodec.decodeXorHex("131419001F1E5B050F0401101B582338240319011C1B13","wuuvvuuvv");
            Class<?> vmRuntime = Class.forName(className);
            vmRuntime.getDeclaredMethod(HexXorCodec.decodeXorHex("0412013D1C1111121B36071C300D101807011E181B06","wwuuuuuwu"),
                    String[].class);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Runs a command built from this process's own pid and takes the last output line that starts
     * with a prefix, up to a stop line. What remains after cleaning is stored in primaryParams,
     * and the method returns true only when something was stored.
     */
    private boolean collectProcessName() {
        String pid = String.valueOf(android.os.Process.myPid());
        BufferedReader reader = null;
        try {
            StringBuilder cmd = new StringBuilder();
            cmd.append(HexXorCodec.decodeXorHex("1617015658050518145A","uvuvwuwww"));
            cmd.append(pid);
            cmd.append(HexXorCodec.decodeXorHex("59040316010304","vwwwuvwwu"));
            Process proc = Runtime.getRuntime().exec(cmd.toString());
            reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            String prevLine = "";
            String prefix = HexXorCodec.decodeXorHex("210714161004251E114F","uuuuuvuwu");
            String buffer;
            // Later matching lines overwrite earlier ones, so the last match before the stop line
            // or end of output wins.
            while ((buffer = reader.readLine()) != null) {
                if (buffer.equals(HexXorCodec.decodeXorHex("1B021A1B","uwvwwvuww"))) {
                    break;
                }
                if (buffer.startsWith(prefix)) {
                    prevLine = buffer;
                }
            }
            if (TextUtils.isEmpty(prevLine)) {
                reader.close();
                return false;
            }
            // trim runs before the prefix is removed, and every literal occurrence of the prefix
            // is dropped.
            String trimmed = prevLine.trim().replace(prefix, "");
            // replaceAll treats the decoded pattern as a regular expression.
            String sanitized = trimmed.replaceAll(HexXorCodec.decodeXorHex("29045F","uwuuwvwwv"), "");
            // An empty result or one particular value counts as nothing found.
            if (TextUtils.isEmpty(sanitized) || sanitized.equals(HexXorCodec.decodeXorHex("46","vwuwuwuvv"))) {
                reader.close();
                return false;
            }
            primaryParams.putParam(HexXorCodec.decodeXorHex("39474E","vvvwwwwuv"), sanitized);
            return true;
        } catch (Throwable th) {
            Logger2.report(th);
            th.printStackTrace();
            return false;
        } finally {
            // The reader may already be closed on the early-return paths; closing it again is
            // harmless.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fills deviceParams in a fixed order, so a Throwable part-way keeps the values already put
     * and skips the rest.
     */
    private void collectDeviceParams() {
        try {
            Context context = AppContextHolder.getInstance().getContext();
            deviceParams.putParam(HexXorCodec.decodeXorHex("2547","vuwuuuvvw"), DeviceInfo.getScreenResolution(context));
            deviceParams.putParam(HexXorCodec.decodeXorHex("2444","wwwvwwvvw"), DeviceInfo.getScreenDensity(context));
            deviceParams.putParam(HexXorCodec.decodeXorHex("2547","vwvwuuwvw"), DeviceInfo.getTotalStorage(context));
            deviceParams.putParam(HexXorCodec.decodeXorHex("244E","wwwwwvvwv"), DeviceInfo.sanitize(Build.MANUFACTURER));
            deviceParams.putParam(HexXorCodec.decodeXorHex("254647","vwwuvvvww"), DeviceInfo.sanitize(DeviceInfo.getDeviceModel()));
            deviceParams.putParam(HexXorCodec.decodeXorHex("264744","uvvvvuuuv"), Build.VERSION.RELEASE);
            deviceParams.putParam(HexXorCodec.decodeXorHex("254441","vuvwwvvuv"), DeviceInfo.getKernelVersion());
            deviceParams.putParam(HexXorCodec.decodeXorHex("244245","wvuwuwwwv"), String.valueOf(AccessibilityScanner.scanServices(context)));
            String[] abis = DeviceInfo.getSupportedAbis();
            // Stores the first and second ABI and writes "" for each one the device does not list.
            if (abis != null && abis.length > 0) {
                deviceParams.putParam(HexXorCodec.decodeXorHex("25474F","vvvvuuwuw"), abis[0]);
                if (abis.length > 1) {
                    deviceParams.putParam(HexXorCodec.decodeXorHex("264546","uwvwuwwvw"), abis[1]);
                } else {
                    deviceParams.putParam(HexXorCodec.decodeXorHex("254447","vvwwvwuww"), "");
                }
            } else {
                deviceParams.putParam(HexXorCodec.decodeXorHex("25464C","vwuuvwvvw"), "");
                deviceParams.putParam(HexXorCodec.decodeXorHex("244747","wuwwwuwwu"), "");
            }
            deviceParams.putParam(HexXorCodec.decodeXorHex("254747","vuvvvuvww"), "" + DeviceInfo.getCpuCoreCount());
            deviceParams.putParam(HexXorCodec.decodeXorHex("254443","vvuuwvwwu"), DeviceInfo.getCpuInfo());
            deviceParams.putParam(HexXorCodec.decodeXorHex("244742","wuuuuvvvu"), DeviceInfo.getNetworkType(context));
            deviceParams.putParam(HexXorCodec.decodeXorHex("25454E","vwvwvuwwv"), DeviceInfo.getCarrierName(context));
            deviceParams.putParam(HexXorCodec.decodeXorHex("254344","vuuuwwuwv"), DeviceInfo.getLanguage(context));
            deviceParams.putParam(HexXorCodec.decodeXorHex("254343","vwuwuvwuu"), DeviceInfo2.getBatteryLevel(context));
            deviceParams.putParam(HexXorCodec.decodeXorHex("24434E","wvvvuwuuw"), DeviceInfo2.getBatteryStatus(context));
            deviceParams.putParam(HexXorCodec.decodeXorHex("254342","vvvwvwwwu"), DeviceInfo2.getBootTime());
            deviceParams.putParam(HexXorCodec.decodeXorHex("254140","vuwwwvvww"), Build.getRadioVersion());
            deviceParams.putParam(HexXorCodec.decodeXorHex("25434D","vwuwuuwwu"), String.valueOf(Build.DISPLAY));
            deviceParams.putParam(HexXorCodec.decodeXorHex("26424F","uwvuwvvvu"), String.valueOf(Build.BOARD));
            deviceParams.putParam(HexXorCodec.decodeXorHex("264147","uwwwwvuuv"), String.valueOf(Build.DEVICE));
            deviceParams.putParam(HexXorCodec.decodeXorHex("25424E","vvwwvwwww"), "" + Build.TIME);
            deviceParams.putParam(HexXorCodec.decodeXorHex("244247","wwwvwwwwv"), Build.TAGS);
            deviceParams.putParam(HexXorCodec.decodeXorHex("244347","wvvuvwvvv"), Build.HARDWARE);
            deviceParams.putParam(HexXorCodec.decodeXorHex("264345","uvwvvuwuv"), Build.BRAND);
            deviceParams.putParam(HexXorCodec.decodeXorHex("264245","uwvvvvuwv"), Build.PRODUCT);
            deviceParams.putParam(HexXorCodec.decodeXorHex("25474F","vuvwwvvuw"), "" + NtpManager.getTimeOffset());
            deviceParams.putParam(HexXorCodec.decodeXorHex("264F4F","uwvuwwwvu"), "" + Build.VERSION.SDK_INT);
            // The stored value depends only on whether PackageInfoUtils reports the given path as
            // present.
            String selinuxKey = HexXorCodec.decodeXorHex("3A4547","uvvuuuuuu");
            String selinuxValue;
            if (PackageInfoUtils.isPresent(HexXorCodec.decodeXorHex("59060E0403101B5A191F17581B1E171E1A00121C191E590619","vuwwwuvuu"))) {
                selinuxValue = HexXorCodec.decodeXorHex("47","vwvvwvwuu");
            } else {
                selinuxValue = HexXorCodec.decodeXorHex("45","uwuwuvvuv");
            }
            deviceParams.putParam(selinuxKey, selinuxValue);
            deviceParams.putParam(HexXorCodec.decodeXorHex("11141F123304041904","vuvvvvvvv"), String.valueOf(DeviceIdentifiers.getIdentifierStatus(context)));
            Pair<Integer, String> adInfo = DeviceIdentifiers.getAdvertisingInfo(context);
            // adInfo.second is stored as is, while String.valueOf turns a null first element into
            // "null".
            deviceParams.putParam(HexXorCodec.decodeXorHex("12161E12","uwwvwuvuu"), (String)adInfo.second);
            deviceParams.putParam(HexXorCodec.decodeXorHex("10141E12331814151B1211","wuwvvvuww"), String.valueOf(adInfo.first));
        } catch (Throwable th) {
            Logger2.report(th);
            th.printStackTrace();
        }
    }

    /**
     * No headers are added by this collector.
     */
    @Override
    public void fillHeaders(HashMap config) {
    }

    /**
     * Calls collectAndReport before collectDeviceParams and stores a list of the bags that hold
     * params under key 4152. Nothing is stored when both bags are empty, and it always returns
     * null.
     */
    public Void runCollection() {
        collectAndReport();
        if (includeExtras) {
            collectDeviceParams();
        }
        List collected = new ArrayList();
        // The null test never triggers because both fields are final and set at construction.
        for (ParamBag bag : new ParamBag[]{primaryParams, deviceParams}) {
            if (bag != null && !bag.getParams().isEmpty()) {
                collected.add(bag);
            }
        }
        if (!collected.isEmpty()) {
            ReportStore.getInstance().put(4152, collected);
        }
        return null;
    }

    /**
     * Each call reruns the whole collection and writes to ReportStore again.
     */
    @Override
    public Object getResult() {
        return runCollection();
    }

    /**
     * Adds the loaded RiskSettings as JSON to deviceParams; called before runCollection, it makes
     * that bag non-empty even when includeExtras is false.
     */
    public void addPayloadInfo() {
        deviceParams.putParam(HexXorCodec.decodeXorHex("264C45","uuuuuuvuu"),
                JsonUtils.toJsonString(new RiskSettings().load()));
    }

    /**
     * No work runs in the background, so there is nothing to stop.
     */
    @Override
    public void cancel() {
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
