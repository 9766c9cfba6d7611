/*
 * Reads telephony identifiers (subscriber IDs, SIM serials, MEID, network operator codes and
 * device IDs) through TelephonyManager, SubscriptionManager and reflection, choosing a path by
 * Build.VERSION.SDK_INT. On 5.1 and later, getImsi, getIccSerial and getNetworkOperator3 pass a
 * decoded flag to getSubscriptionValues, which picks one of three per-subscription readers and
 * joins their results. getDeviceIds gathers device IDs from a chain of sources, keeps only values
 * accepted by isValidDeviceId and adds each value once, in the order found. The class holds no
 * state, so every call queries the system afresh.
 */
package com.dalveren.shpssdk.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dalveren.shpssdk.codec.HexXorCodec;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 统一封装与 Telephony 相关的 ID 获取逻辑：
 *  - IMEI / MEID / Device ID
 *  - IMSI / ICCID（SIM 卡序列号）
 */
public class TelephonyIds {

    /**
     * 通过反射调用静态方法读取字符串，结果不是字符串时返回 null。
     */
    private static String queryReflectedString() {
        Object result = ReflectionHelper.invokeStatic(
                HexXorCodec.decodeXorHex("17191307191F115B190559240C05021018260418071004021C1005", "vwwuvvuuv"),
                HexXorCodec.decodeXorHex("101201", "wwuwuvvuv"),
                String.class,
                HexXorCodec.decodeXorHex("051C195814111B14591A101C12", "wuuvwuvuw")
        );
        // instanceof is false for null, so a null result and a non-String result both come back as
        // null; getMeid only appends after a TextUtils.isEmpty check.
        return result instanceof String ? (String) result : null;
    }

    /**
     * 获取 IMSI：
     * - Android 6.0+：需要权限，通过 SubscriptionManager 读取；
     * - Android 5.1：通过 SubscriptionManager 读取；
     * - 更早版本：TelephonyManager.getSubscriberId()。
     */
    public static String getImsi(Context context) {
        // Starting from "" means that a permission denial on 6.0+, or an exception caught below,
        // yields an empty string rather than null.
        String imsi = "";
        try {
            if (context == null) {
                return "";
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The permission is checked before any subscription read, so without it the method
                // returns "" at once instead of reaching the platform call.
                if (!DeviceInfo.hasPermission(context, HexXorCodec.decodeXorHex("14191307181E125B0510051A1C04041F1A1B5B2532343328263D3A3B32282623362230", "uwwuwwvuu"))) {
                    return imsi;
                }
                // The flag must equal one of the three strings compared in getSubscriptionValues;
                // a flag that matches none of them makes that method return "".
                imsi = getSubscriptionValues(context, HexXorCodec.decodeXorHex("1F1A041C", "vwwuwuwvv"));
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                // No permission check is made on 5.1; any exception there is caught inside
                // getSubscriptionValues, which then returns "".
                imsi = getSubscriptionValues(context, HexXorCodec.decodeXorHex("1C1B051C", "uvvuwuuvu"));
            } else {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(HexXorCodec.decodeXorHex("071E191B10", "wvvuuwuuw"));
                // Only exceptions are caught, so a null from getSubscriberId is returned to the
                // caller unchanged.
                String subscriberId = manager.getSubscriberId();
                imsi = subscriberId;
            }
        } catch (Throwable e) {
            // Any Throwable, such as a NullPointerException when getSystemService returns null, is
            // logged and swallowed, and the current value of imsi is returned.
            e.printStackTrace();
        }
        return imsi;
    }

    /**
     * 获取 ICCID / SIM 卡序列号：
     * - Android 6.0+：需要权限，通过 SubscriptionManager 读取；
     * - Android 5.1：通过 SubscriptionManager 读取；
     * - 更早版本：TelephonyManager.getSimSerialNumber()。
     */
    public static String getIccSerial(Context context) {
        // Mirrors getImsi: "" on null context, on missing permission or on an exception, with the
        // SDK level choosing the source.
        String serSim = "";
        try {
            if (context == null) {
                return "";
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!DeviceInfo.hasPermission(context, HexXorCodec.decodeXorHex("161813071A1C12580512041A1C06061F191B59243234312A263E3A3933282621342233", "wvwuuuvvu"))) {
                    return serSim;
                }
                // The 6.0+ and 5.1 branches pass different decoded flags, each resolved by exact
                // comparison inside getSubscriptionValues.
                serSim = getSubscriptionValues(context, HexXorCodec.decodeXorHex("1C16141F11", "uuwvuuuvv"));
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                serSim = getSubscriptionValues(context, HexXorCodec.decodeXorHex("1F14151F12", "vwvvvvwvv"));
            } else {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(HexXorCodec.decodeXorHex("051D1A1812", "uuuvwvuwv"));
                // On versions below 5.1 a null from getSimSerialNumber is passed through as null.
                String simSerialNumber = manager.getSimSerialNumber();
                serSim = simSerialNumber;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return serSim;
    }

    /**
     * 获取 MEID：
     * - Android 8.0+：需要权限，通过 TelephonyManager.getMeid(slot) 获取；
     * - 更早版本：通过反射读取字符串（6.0+ 需要权限）。
     */
    public static String getMeid(Context context) {
        // The null check sits outside the try, so a null context returns "" without touching the
        // builder.
        if (context == null) {
            return "";
        }
        // Values collect in a builder, so the result is "" when nothing is found and is joined by
        // commas otherwise; slot 0 "A1" and slot 1 "B2" give "A1,B2".
        StringBuilder meid = new StringBuilder();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (DeviceInfo.hasPermission(context, HexXorCodec.decodeXorHex("171812051A1F11580513041B1E06051C191B582433363129253E3A3833292421372133", "vvvwuvuvu"))) {
                    TelephonyManager manager = (TelephonyManager) context.getSystemService(HexXorCodec.decodeXorHex("071D191913", "wuvwvuwvw"));
                    int phoneCount = manager.getPhoneCount();
                    String meid1 = manager.getMeid(0);
                    if (!TextUtils.isEmpty(meid1)) {
                        meid.append(meid1);
                    }
                    // Slot 1 is read only when getPhoneCount is exactly 2; a device with three or
                    // more slots yields slot 0 alone.
                    String meid2 = phoneCount == 2 ? manager.getMeid(1) : null;
                    if (!TextUtils.isEmpty(meid2)) {
                        // The comma is written only after an existing value, so an empty slot 0
                        // with slot 1 "B2" gives "B2" with no leading comma.
                        if (meid.length() > 0) {
                            meid.append(',');
                        }
                        meid.append(meid2);
                    }
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From 6.0 to below 8.0 the reflected string is read only with the permission;
                // below 6.0 it is read without any check.
                if (DeviceInfo.hasPermission(context, HexXorCodec.decodeXorHex("17191205191F11590513051B1E05051C181B582533363229253F3A3832292422372132", "vwvwvvuwu"))) {
                    String serial = queryReflectedString();
                    if (!TextUtils.isEmpty(serial)) {
                        meid.append(serial);
                    }
                }
            } else {
                String serial = queryReflectedString();
                if (!TextUtils.isEmpty(serial)) {
                    meid.append(serial);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return meid.toString();
    }

    /**
     * 根据 flag 从当前可用的 SubscriptionInfo 列表中读取对应字段，多个值以分隔符拼接；
     * 无匹配 flag 或出错时返回空字符串。
     */
    private static String getSubscriptionValues(Context mContext, String flag) {
        // A null context or empty flag returns "" before any service lookup.
        if (mContext == null || TextUtils.isEmpty(flag)) {
            return "";
        }
        try {
            SubscriptionManager sManager = (SubscriptionManager) mContext.getSystemService(HexXorCodec.decodeXorHex("03121A12061F181B0E280403150514051C07031E191929041207011E1413", "wwvwvwwuw"));
            // getActiveSubscriptionInfoList can return null; null and empty lists both give "".
            List<SubscriptionInfo> sList = sManager.getActiveSubscriptionInfoList();
            if (sList == null || sList.isEmpty()) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            // Flags are matched by TextUtils.equals against decoded constants, an exact
            // case-sensitive match; the order of the three checks does not matter.
            if (TextUtils.equals(flag, HexXorCodec.decodeXorHex("1E16151F13", "wuvvwwuvw"))) {
                // Empty ICCIDs are skipped, so entries "X", "" and "Y" give "X,Y".
                for (int i = 0; i < sList.size(); ++i) {
                    String iccId = sList.get(i).getIccId();
                    if (!TextUtils.isEmpty(iccId)) {
                        if (sb.length() > 0) {
                            sb.append(',');
                        }
                        sb.append(iccId);
                    }
                }
                return sb.toString();
            } else if (TextUtils.equals(flag, HexXorCodec.decodeXorHex("181302011A051E1807130417021A05", "vvvvuwuww"))) {
                for (int i = 0; i < sList.size(); ++i) {
                    int mccCode = sList.get(i).getMcc();
                    int mncCode = sList.get(i).getMnc();
                    // 个位数的 MNC 前补一个字符
                    if (mncCode >= 0 && mncCode <= 9) {
                        sb.append(mccCode);
                        sb.append(HexXorCodec.decodeXorHex("45", "uuwuwvuuu"));
                    } else {
                        sb.append(mccCode);
                    }
                    sb.append(mncCode);
                    // The decoded separator goes between entries only, and each subscription
                    // contributes an entry even when its codes are unset.
                    if (i != sList.size() - 1) {
                        sb.append(HexXorCodec.decodeXorHex("5A", "vuuvvvvwu"));
                    }
                }
                return sb.toString();
            } else if (TextUtils.equals(flag, HexXorCodec.decodeXorHex("1F1B051C", "vvvuuvvwu"))) {
                // 按 subscriptionId 反射调用 TelephonyManager 的方法
                TelephonyManager tm = (TelephonyManager) mContext.getSystemService(HexXorCodec.decodeXorHex("051F1A1910", "uwuwuwvuu"));
                for (int i = 0; i < sList.size(); ++i) {
                    int subscriptionId = sList.get(i).getSubscriptionId();
                    // The subscription ID is passed as the single int argument; only a non-empty
                    // String result is kept, comma-joined like the ICCID branch.
                    Object result = ReflectionHelper.invokeMethod(tm, HexXorCodec.decodeXorHex("1012032400150614041E1512053C13", "wwwwuwuwv"), int.class, subscriptionId);
                    if (result instanceof String) {
                        String value = (String) result;
                        if (!TextUtils.isEmpty(value)) {
                            if (sb.length() > 0) {
                                sb.append(',');
                            }
                            sb.append(value);
                        }
                    }
                }
                return sb.toString();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached when the flag matches none of the three branches or when an exception was
        // caught.
        return "";
    }

    /**
     * 获取网络运营商信息：
     * - Android 5.1+：通过 SubscriptionManager 读取；
     * - 更早版本：TelephonyManager.getNetworkOperator()。
     */
    public static String getNetworkOperator3(Context context) {
        String value = "";
        try {
            if (context == null) {
                return "";
            }
            // From 5.1 on, the value comes from the active subscription list with no permission
            // check here, so with no active SIM the result is "".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                value = getSubscriptionValues(context, HexXorCodec.decodeXorHex("1813030018071C1905130416031807", "vvwwwuwvu"));
            } else {
                // Below 5.1 the operator string of the default TelephonyManager is returned as the
                // platform gives it.
                String networkOp = ((TelephonyManager) context.getSystemService(HexXorCodec.decodeXorHex("051D181910", "uuwwuvuwv"))).getNetworkOperator();
                value = networkOp;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 综合多种方式获取设备 ID（IMEI / Device ID），结果去重。
     */
    @SuppressLint("MissingPermission")
    public static ArrayList<String> getDeviceIds(Context ctx) {
        // devIDs is the returned list; backupDeviceIds tracks what has been added so that the
        // later contains checks drop duplicates.
        ArrayList<String> devIDs = new ArrayList<>();
        TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(HexXorCodec.decodeXorHex("071D1A1812", "wuuvwvwww"));
        String telephonyMgrDeviceID = "";
        try {
            // A Throwable here, such as a SecurityException without permission, is ignored, so
            // telephonyMgrDeviceID stays "".
            telephonyMgrDeviceID = telephonyManager.getDeviceId();
        } catch (Throwable ignore) {
        }
        ArrayList<String> backupDeviceIds = new ArrayList<>();
        if (isValidDeviceId(telephonyMgrDeviceID)) {
            backupDeviceIds.add(telephonyMgrDeviceID);
            devIDs.add(telephonyMgrDeviceID);
        }
        // On 5.1 only the default ID is used; 6.0+ may add slot 1, and every further source below
        // is tried only below 5.1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // As in getMeid, slot 1 is queried only when exactly two phones are reported.
                if (telephonyManager.getPhoneCount() == 2) {
                    try {
                        String deviceId1 = telephonyManager.getDeviceId(1);
                        if (!TextUtils.isEmpty(deviceId1) && isValidDeviceId(deviceId1) && !backupDeviceIds.contains(deviceId1)) {
                            devIDs.add(deviceId1);
                        }
                    } catch (Throwable ignore) {
                    }
                }
            }
        } else {
            try {
                // Below 5.1, two more TelephonyManager instances are fetched by decoded service
                // names; each ID is added only if valid and not already present.
                String deviceId1 = ((TelephonyManager) ctx.getSystemService(HexXorCodec.decodeXorHex("071E1A191046", "wvuwuwwvu"))).getDeviceId();
                if (!TextUtils.isEmpty(deviceId1) && isValidDeviceId(deviceId1) && !backupDeviceIds.contains(deviceId1)) {
                    backupDeviceIds.add(deviceId1);
                    devIDs.add(deviceId1);
                }
            } catch (Throwable ignore) {
            }
            try {
                String deviceId1 = ((TelephonyManager) ctx.getSystemService(HexXorCodec.decodeXorHex("061E1A1B1044", "vvuuuvvvv"))).getDeviceId();
                if (!TextUtils.isEmpty(deviceId1) && isValidDeviceId(deviceId1) && !backupDeviceIds.contains(deviceId1)) {
                    backupDeviceIds.add(deviceId1);
                    devIDs.add(deviceId1);
                }
            } catch (Throwable ignore) {
            }
            // Each later source is tried only when the previous one returned null or an empty
            // list: one method name, a second name, reflection, then the fallback.
            ArrayList<String> deviceIdsByMethod = getDeviceIdsByMethod(ctx, HexXorCodec.decodeXorHex("1212013312031F14133C1332121A1C181E", "uwuwwuvwv"));
            if (deviceIdsByMethod == null || deviceIdsByMethod.size() == 0) {
                deviceIdsByMethod = getDeviceIdsByMethod(ctx, HexXorCodec.decodeXorHex("11130333131014031A02", "vvwwvvuvv"));
            }
            if (deviceIdsByMethod == null || deviceIdsByMethod.size() == 0) {
                deviceIdsByMethod = getDeviceIdsByReflection(ctx);
            }
            if (deviceIdsByMethod == null || deviceIdsByMethod.size() == 0) {
                // The fallback replaces the current list only when it produced at least one ID.
                ArrayList<String> deviceIdsByMethod2 = getDeviceIdsFallback(ctx);
                if (deviceIdsByMethod2 != null && deviceIdsByMethod2.size() > 0) {
                    deviceIdsByMethod = deviceIdsByMethod2;
                }
            }
            if (deviceIdsByMethod == null || deviceIdsByMethod.size() <= 0) {
                return devIDs;
            }
            // Merging keeps order and skips known IDs; a default "A" plus the list ["A", "B"]
            // gives ["A", "B"].
            for (int i = 0; i < deviceIdsByMethod.size(); ++i) {
                String deviceByMethod = deviceIdsByMethod.get(i);
                if (!backupDeviceIds.contains(deviceByMethod)) {
                    backupDeviceIds.add(deviceByMethod);
                    devIDs.add(deviceByMethod);
                }
            }
        }
        return devIDs;
    }

    /**
     * 字符串中存在与首字符不同的字符时返回 true。
     */
    private static boolean hasDifferentChars(String s) {
        // An empty string returns false; "000000000000" returns false and "000000000001" returns
        // true.
        int length = s.length();
        if (length > 0) {
            char firstChar = s.charAt(0);
            for (int i = 0; i < length; ++i) {
                if (firstChar != s.charAt(i)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Accepts lengths 11 to 19 inclusive whose characters are not all identical: a 15-digit value
     * passes, a 10-character value and "000000000000000" fail.
     */
    private static boolean isValidDeviceId(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        int length = s.length();
        return length > 10 && length < 20 && hasDifferentChars(s);
    }

    /**
     * 按卡槽反射调用 TelephonyManager 上名为 methodName 的 (int) 方法获取多卡设备 ID。
     */
    private static ArrayList<String> getDeviceIdsByMethod(Context context, String methodName) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(HexXorCodec.decodeXorHex("051D191913", "uuvwvwuwu"));
            // The class is loaded by a decoded name only to read two static fields that give the
            // slot indices.
            Class<?> targetClass = Class.forName(HexXorCodec.decodeXorHex("141A185B141911071A1E115B1C1B0310071B16195B01101B10051D181B0C5B251F1A1B10", "wuuuuwuuu"));
            int phoneToUse = 0;
            int phoneToUse2 = 1;
            // The defaults 0 and 1 remain when a field is missing or not an Integer; if only the
            // second lookup fails, the first value read is kept.
            try {
                Field f = targetClass.getField(HexXorCodec.decodeXorHex("3032383F383C2A253E3A2844", "wwuvvuuvw"));
                f.setAccessible(true);
                Object result = f.get(null);
                phoneToUse = result instanceof Integer ? (int) result : 0;
                f = targetClass.getField(HexXorCodec.decodeXorHex("30323B3E3B3E2A253E3A2844", "wwvwuwuvw"));
                f.setAccessible(true);
                result = f.get(null);
                phoneToUse2 = result instanceof Integer ? (int) result : 1;
            } catch (Throwable ignore) {
            }
            // getDeclaredMethod finds only a method declared on TelephonyManager itself with one
            // int parameter; if none exists, the catch returns null so that getDeviceIds tries its
            // next source.
            Method slotMethod = TelephonyManager.class.getDeclaredMethod(methodName, int.class);
            if (manager != null) {
                ArrayList<String> devIDs = new ArrayList<>();
                Object firstId = slotMethod.invoke(manager, phoneToUse);
                if (firstId instanceof String) {
                    // IDs are trimmed before validation, and invalid ones are dropped, so an empty
                    // list can be returned; getDeviceIds treats that the same as null.
                    String devID = ((String) firstId).trim();
                    if (isValidDeviceId(devID)) {
                        devIDs.add(devID);
                    }
                }
                Object secondId = slotMethod.invoke(manager, phoneToUse2);
                if (secondId instanceof String) {
                    String devID = ((String) secondId).trim();
                    if (isValidDeviceId(devID)) {
                        devIDs.add(devID);
                    }
                }
                return devIDs;
            }
        } catch (Throwable ignore) {
        }
        return null;
    }

    /**
     * 通过反射获取的系统服务，按卡槽 0 和 1 读取设备 ID。
     */
    private static ArrayList<String> getDeviceIdsByReflection(Context context) {
        try {
            // The loaded class supplies an (int) method that is invoked on the object from
            // getSystemService; if that object is not an instance, invoke throws and the method
            // returns null.
            Class<?> c = Class.forName(HexXorCodec.decodeXorHex("16191107181C115B01121B10051F1A1B0C5B3A241C1823101910051F181B0C3A141B14121205", "wwuuwuuuu"));
            Object manager = context.getSystemService(HexXorCodec.decodeXorHex("061D181910291A041E1B", "vuwwuvwww"));
            Method m = c.getMethod(HexXorCodec.decodeXorHex("1213023113031E16133C12", "uvvuvuwuv"), int.class);
            ArrayList<String> devIDs = new ArrayList<>();
            // Unlike getDeviceIdsByMethod, the slot indices here are fixed at 0 and 1.
            Object firstId = m.invoke(manager, 0);
            if (firstId instanceof String) {
                String devID = ((String) firstId).trim();
                if (isValidDeviceId(devID)) {
                    devIDs.add(devID);
                }
            }
            Object secondId = m.invoke(manager, 1);
            if (secondId instanceof String) {
                String devID = ((String) secondId).trim();
                if (isValidDeviceId(devID)) {
                    devIDs.add(devID);
                }
            }
            return devIDs;
        } catch (Throwable ignore) {
        }
        return null;
    }

    /**
     * 兜底路径：读取默认 TelephonyManager 的设备 ID，再通过反射得到的服务名获取另一个 TelephonyManager 的设备 ID。
     */
    private static ArrayList<String> getDeviceIdsFallback(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(HexXorCodec.decodeXorHex("071D1A1B13", "wuuuvuvuu"));
            // A null from getDeviceId makes trim throw, so the whole method returns null and the
            // second lookup is never tried.
            String tdid = manager.getDeviceId().trim();
            ArrayList<String> devIDs = new ArrayList<>();
            if (isValidDeviceId(tdid)) {
                devIDs.add(tdid);
            }
            Class reflectedClass = Class.forName(HexXorCodec.decodeXorHex("151A1B5B16181104191F11581C190210041817195801121A10061E191B0F5B271E1A18133014150118040C", "vuvuwvuvv"));
            // The method found here is static, so Method.invoke ignores the receiver passed to it;
            // only the String and int arguments matter.
            Method getMethod = reflectedClass.getMethod(HexXorCodec.decodeXorHex("121302261305001E151038171813", "uvvuvwvwv"), String.class, int.class);
            String attr = (String) getMethod.invoke(reflectedClass, HexXorCodec.decodeXorHex("061E1A1B13", "vvuuvuwuu"), 1);
            // The returned string becomes a service name, used only when it is non-empty and
            // differs from a decoded constant; a non-String result fails the cast and the method
            // returns null.
            if (!TextUtils.isEmpty(attr) && !attr.equals(HexXorCodec.decodeXorHex("051F191913", "uwvwvwwvw"))) {
                // A null or non-TelephonyManager service here throws, discarding the ID already
                // collected from the default manager as well.
                TelephonyManager mgr = (TelephonyManager) context.getSystemService(attr);
                String did2 = mgr.getDeviceId().trim();
                if (isValidDeviceId(did2)) {
                    devIDs.add(did2);
                }
            }
            return devIDs;
        } catch (Throwable ignore) {
        }
        return null;
    }
}
