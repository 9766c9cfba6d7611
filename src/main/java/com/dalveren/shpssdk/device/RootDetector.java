/*
 * Checks at runtime whether the process shows signs of an injected code-loading or hooking
 * environment, and reports what it found. detect() first probes up to four class loaders, reading
 * internals of BaseDexClassLoader through reflection. Only if that finds nothing does it scan the
 * current call stack. A hit sets reason and fills details, and reportEvidence then copies details
 * into the caller's ParamBag. The singleton's reason, matchedNames and details are shared by every
 * caller of getInstance; detect clears the last two at the start of each call. A separate group of
 * methods parses JSON rules and reports whether the method or constructor a rule names is declared
 * native; the rules come from a caller's string or the built-in ENCODED_RULES array.
 */
package com.dalveren.shpssdk.device;

import android.text.TextUtils;

import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.data.ParamBag;

import dalvik.system.BaseDexClassLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class RootDetector {
    /**
     * Rule kinds compared with CheckRule.getType(). Only KIND_CONSTRUCTOR is tested by name, so
     * every other value, KIND_METHOD and KIND_FIELD included, takes the method path in
     * resolveNativeSignature.
     */
    private static final int KIND_METHOD = 1;
    private static final int KIND_FIELD = 2;
    private static final int KIND_CONSTRUCTOR = 3;

    /**
     * Holds one parsed rule with no validation of its own. fromJson fills the fields and
     * resolveNativeSignature reads them; a field stays null until its setter runs.
     */
    public static class CheckRule {
        private int type;
        private String signature;
        private String className;
        private String methodName;
        private List<String> paramTypes;

        public void setSignature(String signature) {
            this.signature = signature;
        }

        /**
         * Static accessor for the signature, used as the short result when resolveNativeSignature
         * runs with full false. A null rule throws NullPointerException.
         */
        public static String labelOf(CheckRule rule) {
            return rule.signature;
        }

        public List<String> getParamTypes() {
            return paramTypes;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getClassName() {
            return className;
        }

        public void setParamTypes(List<String> paramTypes) {
            this.paramTypes = paramTypes;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public void setMethodName(String methodName) {
            this.methodName = methodName;
        }

        public String getMethodName() {
            return methodName;
        }

        public String getSignature() {
            return signature;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Written once under the class lock in getInstance. Being volatile means other threads see a
     * fully built object once the reference is non-null.
     */
    private static volatile RootDetector instance = null;
    /**
     * Label of the last positive check. detect never clears it, so a negative detect still leaves
     * the previous label for getReason.
     */
    private String reason;
    /**
     * Lowercased map keys gathered by collectSuspiciousKeys. Being a HashSet, duplicate keys
     * collapse and the iteration order that reportEvidence joins them in is unspecified.
     */
    private HashSet<String> matchedNames = new HashSet<>();
    /**
     * Evidence entries keyed by decoded labels. reportEvidence copies all of them into the
     * ParamBag, including entries left by checks that returned false.
     */
    private HashMap<String, String> details = new HashMap<>();

    /**
     * Double-checked locking: the unlocked null test avoids taking the lock after the first call,
     * and the second test inside the lock stops two racing threads from both constructing.
     */
    public static RootDetector getInstance() {
        if (instance == null) {
            synchronized (RootDetector.class) {
                if (instance == null) {
                    instance = new RootDetector();
                }
            }
        }
        return instance;
    }

    public String getReason() {
        // Never returns null; it gives an empty string until some check has set reason.
        return reason == null ? "" : reason;
    }

    public boolean detect(ParamBag paramBag) {
        try {
            // Evidence from an earlier call is dropped here so that only this call's findings
            // reach reportEvidence.
            matchedNames.clear();
            details.clear();

            boolean hasRoot = false;

            // The else-if means the stack scan runs only when no class loader check fired. A class
            // loader hit therefore leaves no stack evidence.
            if (checkClassLoaders()) {
                hasRoot = true;
            } else if (scanStackTrace()) {
                hasRoot = true;
            }

            // Evidence is written only on a positive result. On a negative result, whatever
            // scanStackTrace recorded stays in details unreported until the next detect clears it.
            if (hasRoot) {
                reportEvidence(paramBag);
                return true;
            }
            return false;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 将检测到的证据写入 ParamBag
     */
    private void reportEvidence(ParamBag paramBag) {
        // With no bag, the findings stay only in details and matchedNames.
        if (paramBag == null) {
            return;
        }

        // 将匹配到的名称合并后写入详情
        if (!matchedNames.isEmpty()) {
            // Joins the names with a decoded separator placed only between items. With names {a,
            // b} the result is a, separator, b, or the reverse, because HashSet order is not
            // fixed.
            StringBuilder sb = new StringBuilder();
            for (String name : matchedNames) {
                if (sb.length() > 0) {
                    sb.append(HexXorCodec.decodeXorHex("59", "uwuvvwvvw"));
                }
                sb.append(name);
            }
            // If matchedNames held only an empty string, sb would stay empty and no joined entry
            // would be stored.
            if (sb.length() > 0) {
                if (details != null) {
                    details.put(HexXorCodec.decodeXorHex("384441", "wuvwwuwww"), sb.toString());
                }
            }
        }

        // 将详情写入 ParamBag
        if (details != null) {
            // Each details entry becomes one putParam call, so the bag gets one parameter per
            // evidence label.
            for (Map.Entry<String, String> entry : details.entrySet()) {
                paramBag.putParam(entry.getKey(), entry.getValue());
            }
        }
    }

    private boolean checkSystemProperty() {
        // Reads a file at a decoded path through PackageInfoUtils.readFileText. A null or empty
        // result ends the check with false.
        String property = PackageInfoUtils.readFileText(HexXorCodec.decodeXorHex("5A060419145806121A13591B170704", "uvvvwwuwv"));
        if (TextUtils.isEmpty(property)) {
            return false;
        }
        String[] suspiciousProps = {
                HexXorCodec.decodeXorHex("0D0718041013", "uwwwuwwww"), HexXorCodec.decodeXorHex("050317040207140210", "vvuwvuuvu")
        };
        // The text is lowercased before the substring tests. The first keyword found becomes
        // reason and ends the loop, so later keywords are not checked.
        String lower = property.toLowerCase();
        for (String suspicious : suspiciousProps) {
            if (lower.contains(suspicious)) {
                reason = suspicious;
                return true;
            }
        }
        return false;
    }

    // ==================== ClassLoader 检测 ====================

    private boolean checkClassLoaders() {
        // Probes the system loader, its parent, the loader of this class and that loader's parent,
        // in that order, stopping at the first hit. For each loader the dex path list is read
        // before the loader class is probed.
        try {
            ClassLoader systemClassLoader = ClassLoader.getSystemClassLoader();
            if (checkDexElements(systemClassLoader) || checkDexLoaderClass(systemClassLoader)) {
                return true;
            }
            // getParent may return null. Both checks return false for null because a null value
            // fails the instanceof test.
            ClassLoader parentClassLoader = systemClassLoader.getParent();
            if (checkDexElements(parentClassLoader) || checkDexLoaderClass(parentClassLoader)) {
                return true;
            }
            ClassLoader classLoader = RootDetector.class.getClassLoader();
            if (checkDexElements(classLoader) || checkDexLoaderClass(classLoader)) {
                return true;
            }
            // The null guard keeps getParent from throwing. Such a throw would be caught below and
            // end the search with false.
            if (classLoader != null) {
                ClassLoader classLoaderParent = classLoader.getParent();
                if (checkDexElements(classLoaderParent) || checkDexLoaderClass(classLoaderParent)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean checkDexLoaderClass(ClassLoader classLoader) {
        // Only BaseDexClassLoader instances are probed; null and other loader types return false.
        if (!(classLoader instanceof BaseDexClassLoader)) {
            return false;
        }
        BaseDexClassLoader dexClassLoader = (BaseDexClassLoader) classLoader;
        HexXorCodec.decodeXorHex("1210590719170058161811051A1F11580E0719061211582D061904131135071F111113", "vuwuvuvvw");
        try {
            // Loads a class named by a decoded string through this specific loader. The outcome
            // decides the result, and most outcomes count as detection.
            Class<?> loaderClass = dexClassLoader.loadClass(HexXorCodec.decodeXorHex("11135B0718150359161B12071A1E135B0F071A051011592F051804101237071E131212", "uvuuwwuww"));
            // The declared no-argument constructor is made accessible so that a non-public
            // constructor can still be invoked.
            Constructor<?> constructor = loaderClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object instance = constructor.newInstance();
            // Three map fields of the new instance are searched in order. The || stops at the
            // first field whose keys match one of the two custom keywords.
            String[] suspiciousKeys = {HexXorCodec.decodeXorHex("051E1A071012", "vvuwuwuvv"), HexXorCodec.decodeXorHex("111707101916", "vvuuwwvww")};
            boolean hasSuspicious = collectSuspiciousKeys(instance, HexXorCodec.decodeXorHex("101E101B133414141F13", "vwuwwwuww"), suspiciousKeys) || collectSuspiciousKeys(instance, HexXorCodec.decodeXorHex("1A12021E19123514151F12", "wwvvvvvuv"), suspiciousKeys) || collectSuspiciousKeys(instance, HexXorCodec.decodeXorHex("1619190401070015021A043416161D10", "uvwwuuuvv"), suspiciousKeys);
            if (hasSuspicious) {
                // Whether or not a keyword matched, the class loaded and was instantiated, so both
                // branches return true; they differ only in reason and in the detail key.
                reason = HexXorCodec.decodeXorHex("0E06180412115A1F101A061205", "vvwwwuwwu");
                details.put(HexXorCodec.decodeXorHex("3A4746", "uuuwuvuvu"), reason);
                return true;
            }
            reason = HexXorCodec.decodeXorHex("0F07190513115B1D131B071304", "wwvvvuvuv");
            details.put(HexXorCodec.decodeXorHex("394745", "vuvwvvwvv"), reason);
            return true;
        } catch (IllegalAccessException | InstantiationException | InvocationTargetException | NoSuchMethodException e) {
            String name = e.getClass().getSimpleName();
            reason = HexXorCodec.decodeXorHex("0E051A0613115A1D101A051007", "vuuuvuwuu");
            details.put(HexXorCodec.decodeXorHex("3A4446", "uvuuuvuvw"), name);
            return true;
        } catch (ClassNotFoundException e) {
            // A ClassNotFoundException is a hit only when its message names some other class,
            // meaning the requested class was located but a class it depends on was not.
            String msg = e.getMessage();
            // An empty message, or one containing the decoded marker text, is read as the
            // requested class being absent, so the result is false.
            if (TextUtils.isEmpty(msg) || msg.contains(HexXorCodec.decodeXorHex("131259041817005916191305191E11580F0718041212592D061804121335041E111112", "wwwvwuvww"))) {
                return false;
            }
            // The missing class name is taken from between the first pair of double quotes. For
            // the message x "p.Q" y, start is 2 and end is 6, so the name is p.Q.
            int start = msg.indexOf('\"');
            if (start < 0) {
                return false;
            }
            int end = msg.indexOf('\"', start + 1);
            // With no closing quote, end is -1, so start + 1 is greater than end and the result is
            // false. Adjacent quotes give an empty name, which passes on.
            if (start + 1 > end) {
                return false;
            }
            String className = msg.substring(start + 1, end);
            // When the missing class is exactly the one requested, it is simply absent and the
            // result is false.
            if (TextUtils.equals(HexXorCodec.decodeXorHex("131059051817015B14191105181E11590D0518061213592D071A06121135051E111010", "wuwwwuwuu"), className)) {
                return false;
            }
            reason = HexXorCodec.decodeXorHex("0D0719041313581D1019071305", "uwvwvwuuu");
            details.put(HexXorCodec.decodeXorHex("38444C", "wvuwwvuvu"), className);
            return true;
        }
    }

    private boolean checkDexElements(ClassLoader classLoader) {
        // Non-BaseDexClassLoader loaders, null included, are skipped with false.
        if (!(classLoader instanceof BaseDexClassLoader)) {
            return false;
        }
        HexXorCodec.decodeXorHex("2E051806131335071C1212125B1C1605", "vuwuvwwuu");
        try {
            // Two classes, an accessor method and an array field are resolved by decoded names
            // before any read. A missing name throws and is caught below as false.
            Class<?> listClass = Class.forName(HexXorCodec.decodeXorHex("121619031E1C5B040C050310185933100F2517031D391E0401", "vwuuwwuwu"));
            Class<?> entryClass = Class.forName(HexXorCodec.decodeXorHex("121619011C1D5B040F0503101A5B32100F2617031D3B1C050153331A1218121B02", "vwuwuvuwv"));
            Method entryTextMethod = entryClass.getMethod(HexXorCodec.decodeXorHex("03192501051C1B12", "wvvuwuuuw"));
            Field arrayField = listClass.getDeclaredField(HexXorCodec.decodeXorHex("13130F301B131B13180305", "wvwuwvvvv"));
            arrayField.setAccessible(true);
            // A private field of BaseDexClassLoader is read to reach the loader's path list
            // object, and the array field of that object yields its entries.
            Field loaderField = BaseDexClassLoader.class.getDeclaredField(HexXorCodec.decodeXorHex("0517031E3A1E0501", "uvwvvwvuw"));
            loaderField.setAccessible(true);
            Object listObj = loaderField.get(classLoader);
            // A null entry array means nothing to scan, so the result is false.
            Object[] entries = (Object[]) arrayField.get(listObj);
            if (entries != null) {
                for (Object entry : entries) {
                    // The resolved accessor is called on each entry to get its text; entries whose
                    // text is null are skipped.
                    String entryText = (String) entryTextMethod.invoke(entry);
                    if (entryText != null) {
                        // The second marker is lowercased before matching, so it only matches
                        // entry text written in lowercase. The first match records reason and
                        // returns true.
                        if (entryText.contains(HexXorCodec.decodeXorHex("2E061805121335071C121112581D1605", "vvwvwwwuu")) || entryText.contains(HexXorCodec.decodeXorHex("2D071A06101135041C1110105B1F1405", "uwuuuuwvu").toLowerCase())) {
                            reason = HexXorCodec.decodeXorHex("0D06190613135B0617011E1A1C0503", "uvvuvwvvv");
                            details.put(HexXorCodec.decodeXorHex("394744", "vuwwwvvvv"), reason);
                            return true;
                        }
                    }
                }
            }
            return false;
        } catch (Throwable e) {
            return false;
        }
    }

    private boolean collectSuspiciousKeys(Object instance, String fieldName, String... customKeywords) {
        // Reads a map field declared directly on the instance's runtime class; inherited fields
        // are not found. Keys that match are added to matchedNames. The method returns true only
        // on a custom keyword match, so names recorded through the other paths are reported
        // without making the result true.
        Field field = null;
        Set<String> keys = null;
        try {
            // A missing field or an access failure returns false. A field that is not a HashMap
            // throws ClassCastException, which is not caught here and propagates to the caller.
            field = instance.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            HashMap<String, String> map = (HashMap<String, String>) field.get(instance);
            if (map != null) {
                keys = map.keySet();
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return false;
        }
        // The three shared keywords are decoded once per call rather than once per key.
        String scopeKeyword = HexXorCodec.decodeXorHex("14191858121A19111A12", "wvuvuuvvv");
        String scopedKeyword = HexXorCodec.decodeXorHex("15181B59111818111A135917191205181F1258101B04581B181517021E1919", "vwvwvwwvv");
        String directKeyword = HexXorCodec.decodeXorHex("17191205181C13591A191417031E1A19", "vwvwwuwwv");
        if (keys != null && !keys.isEmpty()) {
            for (String key : keys) {
                // Keys are lowercased with the default locale before every substring test below.
                String lower = key.toLowerCase();
                // 跳过排除列表中的条目
                if (lower.contains(HexXorCodec.decodeXorHex("171B1307191F125B040305071A0402", "vuwuvvvuw"))) {
                    continue;
                }
                if (lower.contains(HexXorCodec.decodeXorHex("1F1700160D5B", "uvvwuuvuv"))) {
                    continue;
                }
                if (lower.contains(HexXorCodec.decodeXorHex("161B12041A1C11580112171D1F01", "wuvvuuuvv"))) {
                    continue;
                }
                if (lower.contains(HexXorCodec.decodeXorHex("1D1400175800011C19", "wuvvvuuuu"))) {
                    continue;
                }
                if (lower.contains(HexXorCodec.decodeXorHex("141B1105191F115B021C11121202", "uuuwvvuuu"))) {
                    continue;
                }
                if (lower.contains(HexXorCodec.decodeXorHex("0403195B", "wvwuwwwvw"))) {
                    continue;
                }
                if (lower.contains(HexXorCodec.decodeXorHex("1F010307", "wuwwwvvvv"))) {
                    continue;
                }
                if (lower.contains(HexXorCodec.decodeXorHex("171B13041A1C130D5B", "vuwvuuwuu"))) {
                    continue;
                }
                // Keys containing scopeKeyword are recorded only if they also contain
                // scopedKeyword. Either way, continue skips the direct and custom tests for that
                // key, so such a key never makes the result true.
                if (lower.contains(scopeKeyword)) {
                    if (lower.contains(scopedKeyword)) {
                        matchedNames.add(lower);
                    }
                    continue;
                }
                // A direct match records the key but does not return, so the same key still goes
                // through the custom keyword test below.
                if (lower.contains(directKeyword)) {
                    matchedNames.add(lower);
                }
                if (customKeywords != null && customKeywords.length > 0) {
                    for (String kw : customKeywords) {
                        // The first custom keyword match records the key and returns true at once,
                        // leaving the remaining keys unexamined.
                        if (lower.contains(kw)) {
                            matchedNames.add(lower);
                            return true;
                        }
                    }
                }
            }
        }
        // Reached when the field was absent, the map was null or empty, or no key matched a custom
        // keyword.
        return false;
    }

    // ==================== 堆栈检测 ====================

    private boolean scanStackTrace() {
        try {
            // The exception exists only to capture the current stack. Frames are walked from the
            // innermost, this method, outward.
            throw new Exception("");
        } catch (Exception e1) {
            try {
                String keyword = HexXorCodec.decodeXorHex("0D0618041311", "uvwwvuvww");
                StackTraceElement[] stackTrace = e1.getStackTrace();
                for (StackTraceElement element : stackTrace) {
                    if (element != null) {
                        String className = element.getClassName();
                        // The first decisive frame ends the scan. Only an exact class name match,
                        // ignoring case, returns true and sets reason.
                        if (className.equalsIgnoreCase(HexXorCodec.decodeXorHex("1112590419170359171B1305191F115B0F061A041212582D051805101335041F111212", "uwwvvuuwv"))) {
                            reason = HexXorCodec.decodeXorHex("060216151D0207161410", "uvwvvvuww");
                            details.put(HexXorCodec.decodeXorHex("394743", "vuwvwwuww"), className);
                            return true;
                        } else if (className.contains(keyword)) {
                            details.put(HexXorCodec.decodeXorHex("394743", "vuwuuwvvv"), className);
                            return false;
                        } else if (element.getMethodName().contains(keyword)) {
                            details.put(HexXorCodec.decodeXorHex("3A4743", "uuwwwwwvu"), element.getMethodName());
                            return false;
                        }
                    }
                }
                return false;
            } catch (Exception e) {
                return false;
            }
        }
    }

    // ==================== Native 方法检测 ====================

    /**
     * 将 JSON 字符串解析为规则
     */
    private CheckRule parseRule(String ruleString) {
        // Empty input gives null. Malformed JSON is printed and also gives null.
        if (TextUtils.isEmpty(ruleString)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(ruleString);
            return fromJson(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析单条规则，若目标为 native 则返回规则的签名，否则返回空串
     */
    public String resolveRule(String ruleString) {
        // Returns the rule's signature when its target is native. It gives an empty string for
        // empty input, an unparsable rule or a non-native target.
        if (TextUtils.isEmpty(ruleString)) {
            return "";
        }
        String result = "";
        CheckRule singleRule = parseRule(ruleString);
        result = resolveNativeSignature(singleRule, false);
        return result;
    }

    /**
     * 依次检查内置规则，返回第一个 native 目标的描述
     */
    public String findEncodedRule() {
        String result = "";
        // Rules are tried in array order and the first non-empty full description wins.
        String rules = ENCODED_RULES;
        if (TextUtils.isEmpty(rules)) {
            return result;
        }
        try {
            JSONArray ruleList = new JSONArray(rules);
            for (int index = 0; index < ruleList.length(); ++index) {
                // fromJson may return null, and resolveNativeSignature turns that into an empty
                // string, so the loop moves on to the next rule.
                CheckRule rule = fromJson(ruleList.getJSONObject(index));
                String name = resolveNativeSignature(rule, true);
                if (!TextUtils.isEmpty(name)) {
                    result = name;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 若规则指向的构造器或方法为 native，返回其描述，否则返回空串
     */
    private String resolveNativeSignature(CheckRule rule, boolean full) {
        // A null rule gives an empty string without any reflection.
        if (rule == null) {
            return "";
        }
        String result = "";
        try {
            // Every occurrence of one decoded character in the class name is replaced with another
            // decoded character before lookup. A null class name throws and ends with an empty
            // string.
            String className = rule.getClassName().replace(HexXorCodec.decodeXorHex("59", "vuvvwvuwu"), HexXorCodec.decodeXorHex("5B", "uvuvvvwvw"));
            // Class.forName also initializes the named class if it has not been initialized
            // already.
            final Class<?> clazz = Class.forName(className);
            int kind = rule.getType();
            List<String> params = rule.getParamTypes();
            if (kind == KIND_CONSTRUCTOR) {
                // Null or empty params select the no-argument constructor, because
                // parseParameterTypes returns null for an empty list. getConstructor finds only
                // public constructors.
                final Constructor constructor = params != null && params.size() != 0 ? clazz.getConstructor(parseParameterTypes(params)) : clazz.getConstructor();
                if (Modifier.isNative(constructor.getModifiers())) {
                    // With full set, the result is the class name followed by a decoded suffix;
                    // otherwise it is the rule's signature.
                    result = full ? (className + HexXorCodec.decodeXorHex("491E191C0148", "uwwuuvuvw")) : CheckRule.labelOf(rule);
                }
            } else {
                Method nativeMethod;
                if (params != null && params.size() != 0) {
                    final Class[] paramClasses = parseParameterTypes(params);
                    // getDeclaredMethod finds methods of any access declared on this class itself,
                    // not inherited ones.
                    nativeMethod = clazz.getDeclaredMethod(rule.getMethodName(), paramClasses);
                } else {
                    nativeMethod = clazz.getDeclaredMethod(rule.getMethodName());
                }
                if (Modifier.isNative(nativeMethod.getModifiers())) {
                    // With full set, the class name and method name are joined with no separator,
                    // so class p.Q with method m gives p.Qm.
                    result = full ? (className + rule.getMethodName()) : CheckRule.labelOf(rule);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 从 JSONObject 解析规则
     */
    private CheckRule fromJson(JSONObject obj) {
        CheckRule rule = null;
        if (obj == null) {
            return null;
        }
        try {
            // All five keys are read before the rule is built. A missing or mistyped key throws
            // here and the method returns null.
            String signature = obj.getString(HexXorCodec.decodeXorHex("1E120E", "uwwvuwvvu"));
            String className = obj.getString(HexXorCodec.decodeXorHex("151A160D0D", "vvwwwuvwv"));
            String methodName = obj.getString(HexXorCodec.decodeXorHex("1B12021D1812", "vwvuwvuuv"));
            JSONArray paramsArray = obj.getJSONArray(HexXorCodec.decodeXorHex("051604171B", "uwvvvvwvv"));
            int type = obj.getInt(HexXorCodec.decodeXorHex("010F0712", "uvwwwuvwv"));

            rule = new CheckRule();
            rule.setSignature(signature);
            rule.setClassName(className);
            rule.setMethodName(methodName);
            rule.setType(type);

            // If reading an element of the array fails, the rule is still returned, with its four
            // scalar fields set and paramTypes left null.
            List<String> paramTypes = new ArrayList<>();
            for (int i = 0; i < paramsArray.length(); i++) {
                paramTypes.add(paramsArray.getString(i));
            }
            rule.setParamTypes(paramTypes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rule;
    }

    private static Class[] parseParameterTypes(List<String> params) throws ClassNotFoundException {
        // Returns null rather than an empty array for null or empty input. Callers check the list
        // size first so they never pass the null to a reflective lookup.
        if (params == null || params.size() == 0) {
            return null;
        }
        List<Class> list = new ArrayList<>();
        for (String name : params) {
            Class<?> clazz;
            // Eight decoded names map to primitive classes. Any other name is resolved with
            // Class.forName, whose ClassNotFoundException reaches the caller.
            if (name.equals(HexXorCodec.decodeXorHex("1C1801", "uvuuuuwuu"))) {
                clazz = int.class;
            } else if (name.equals(HexXorCodec.decodeXorHex("19181911", "uwwvuwuvw"))) {
                clazz = long.class;
            } else if (name.equals(HexXorCodec.decodeXorHex("1519181B131418", "wvwwvuvvw"))) {
                clazz = boolean.class;
            } else if (name.equals(HexXorCodec.decodeXorHex("121903141910", "vvvvuuvuv"))) {
                clazz = double.class;
            } else if (name.equals(HexXorCodec.decodeXorHex("111A181402", "wvwuvwvvu"))) {
                clazz = float.class;
            } else if (name.equals(HexXorCodec.decodeXorHex("150C0110", "wuuuvuuuv"))) {
                clazz = byte.class;
            } else if (name.equals(HexXorCodec.decodeXorHex("161D1605", "uuwwuuuuv"))) {
                clazz = char.class;
            } else if (name.equals(HexXorCodec.decodeXorHex("061E1A0701", "uvuuuuuvu"))) {
                clazz = short.class;
            } else {
                clazz = Class.forName(name);
            }
            list.add(clazz);
        }
        // The array keeps the list order, so parameter classes line up with the JSON order.
        Class[] result = new Class[list.size()];
        list.toArray(result);
        return result;
    }

    // 内置检测规则（编码后的 JSON 数组）
    private static final String ENCODED_RULES = HexXorCodec.decodeXorHex("2D0E541C130E544F571319131A131902575954161A160C0D544F5712141A011F1C59060C0501131A5933130D2517011E3B1F040251301A101B1218035459571B10021F1913544F57021A2503041E1812575A57051E11554C575D5F391C1600165919141812592402051F1B124D575A550616041418544F2D2A5A55020C0513574C460B5B0D571E130C544D54040612100247545B54141A140F0C574C55171912071A1F1159180558250E0501101B250418061204011C1306545B541A13011D1911544D540319370C0210370504160F575954061F10544D545D5C2D37545B54071707141B574C2C2B5B54010C0610544D470A5A0E571D100F554C551F1B06261E11555A551519140C0F544D5416181107191C12581707065A3406051A1E1516021C1A182517141D16111038171B171013055459571B10021F1913544F57110A023E18040214191A10122717141D14121306545B54041F12574C575E3E5F3B1C1403175A03031F1B59391C05014D555A550614071718544D2D551F1B0154285A55020E0610574C440B5B0D551D100C544F54040610130144545954141A160C0F574C5717191205191C11591A0558250E0501101B250418061204011C1306545B541A13011D1911544D54101301575A57051E11554C575D3A1F170117581A141B115A2503041E18124E5F391C1600165919141812592402051F1B124D575A550616041418544F2D551C1600145B1A141810582402071C1812542A5A55020C0513574C450B5B0D571E130C544D54040612100247545B54141A140F0C574C55171912071A1F1159180558250C0602101B270418061007021C1304545B541810021D1913544D54121002575A55051E11574F545D3A1D1701175A19171B11582503041C1B114E3A1D1701175A19171B11582503041C1B114E5F3B1C1403175A1A161810592601041C18104D555A57051707171A544D2D5714181104181F1358161A180113190259351A1B021018032412051A190010044C3A1D1703145919171911582501071F1B114C5F3B1C1403175A1A161810592601041C18104D555A57051707171A544D2D551C1403175B1A161810582601041C1810542A5A57010F0513554C450B590E541E130E544D5411100044545B54141A140F0C574C55171912071A1F115903131B13051D191B0F5822121A10051E1A180E3B161814121307545B541A13011D1911544D541013013113031F14133E12575954061F10544D545D5C3A1F170117581A141B115A2503041E18124E5459540717051718574C2E2B5B54030F0510544F470A5A0C541E100F574C5512120047575A57151B170D0C574F5414181304181F115A02101A12061F191B0C5921131B13071E1A1B0F38171917101307575A571B12021F1911574C571112023313031C15103F13545B54061C11574C555E3E5F391F170317581A1618125A2501041E18104D575954051705171A544F2E541C1803542A5A57010F0513554C460B590E541E130E544D541B14021C0012545B541619170F0C554C551C1403175A1A1618105907101019131402583B1A111F131F1204555A571813011E1812554C571C053B17031F0113575954061F10544D545D5C2C575A550616041418544F2D2A5A55020C0513574C450B5B0D571E130C544D541313170011575A55151B170F0F544F54161813041A1C125A1904593313170011575A551B12021D1A12574C551F04321017031211120434191B1B1316021212555A57061F12544D545F5F2F575A57061604161B574F2D285A55020E0610574C470B5B0D551D100C544F54101A18141419111002555A551519140C0F544D5416181107191C1258060519031C12100458251202011C18120553311B1917141A575A551B12021D1A12574C551112023C1B02575A55051E11574F545D3A161813041A1C125A15181803131B015936191902121801271306191B0012044E391C140016591B171B12592602051F19114E5C3F575A550616041418544F2D55171912071A1F115814191902101B025B35181803131B01241005181A011307575A571C1600165819141812582402051F1B1254285A55020E0610574C470B5B0D551D100C544F5405031906071A545954141A160C0F574C5717191205191C1159140607593615011C001C020E3B161814121307545B541A13011D1911544D5410130127031B181E1810370505260719141304051006545954041F10544F575E5C3A1D1701175A00021C1A583A1E05014E5459540717051718574C2E2B5B54030F0510544F470A5A0C541E100F574C550402180114051E545B54141A140F0C574C55171912071A1F1159160607593416021C001E020E3B141B17121305545B541810021D1913544D54121002270319181E18122117061D04545B54061C11574C555E3E5F391F1703175803031F195A3A1C05034D555A57051707171A544D2D571C1801542A5A55020C0513574C460B5B0D571E130C544D5405031B061307001E15125459571519170D0C554C5714181104181F13591405065A3714021E001C010F38171917101307575A571B12021F1911574C5711120225031B1B1F1B11241305001C161306545B54041F12574C575E3E5F3B1C1403175A03031F1B59391C05014D555A550614071718544D2D551F1B0154285A55020E0610574C440B5B0D551D100C544F541606071F1B1319575A55151B170F0F544F54161813041A1C125A170706583705051A1C1516021E191B2517161D1611123B141B17121305545B541810021D1913544D541210023406071A1E1514011F1A183E181119575954061F10544D545D391C140016591B171B12592602051F19114E3C5F3917191205191C1159161919021218015A0618593606071A1C1617011F18183E18131A4D575A550616041418544F2D551C1600145B1A141810582402071C1812545B541E1801572B5954030F0713574F47085A0C541C130C574C57061C111E18131A545954141A160C0F574C5717191205191C115914060759360605191F1617031F18182514151E1710133A171B14111004555A551B10011E1A12554C551110012614151C1710133C1B101A545B54041F12574C575E3B1C1600145A1A141810592402071C18124D3E5F3B171B11041A1F135914191B01131B0258061A592514151E1710133E18131A4D575A550616041418544F2D551C1600145B1A141810582402071C1812545B541E1801572B5954030F0713574F47085A0C541C130C574C571F1905160605575A57151B170D0C574F5414181304181F115A17050658370706191C1514021E19192614161D1411123B161814121307545B541A13011D1911544D541013013C180602161A1B13113406051A1E1516021C1A1806545B54041F12574C575E3E5F3B1C1403175A03031F1B59391C05014D555A550614071718544D2D551F1B0154285A55020E0610574C440B5B0D551D100C544F54120E1215575954161A160C0D544F571C140016591B171B1259270319021E1B10575A571B12021F1911574C57130F1314545957051C11554C555E391F170317581A1618125A2501041E18104D5C391C140016591B171B1259250418151205064E5459540717051718574C2E541D1701175B19171B11592503041C1B11572B5B54030F0510544F470A5A0C541E100F574C55060519031C12100404545B541619170F0C554C55171B11041A1F13591B191614021C1919593B191614021C19193B161814121307545B541A13011D1911544D5410130125041A001E12120406575A57051E11554C575D2C5C3A1D1701175A00021C1A583A1E05014E5459540717051718574C2E541519181A101418572B5B54030F0510544F470A5A0C541E100F574C551412050105041A00555A551519140C0F544D5416181107191C12581A181514011F1A18583A181514011F1A183A171917121004575A551B12021D1A12574C5511120237100501260519011F111004575A55051E11574F545D3A161813041A1C125A1A181516021C1A185A35051F0313071C174E2C5E3A1D1703145919171911582501071F1B114C545B54051404141B554C2C54141B1207191E12591A1A1617011F18185935071C0210041E17555A571F170317591A1618125B2501041E181054285954010F0713554C44085A0E541C130E544F571711121B1F045459571519170D0C554C5714181104181F1359191A1514021E191959391A1514021E19193B141B17121305545B541810021D1913544D54141112320604250317010005391F040212181007545954041F10544F575E3917191205191C115919191417031F1A1B59320604250317010005513A1E0503131B10044E5F2D545B54051404141B554C2C54141B1207191E12591A1A1617011F18185931050625011703030452391C05011319130554285954010F0713554C44085A0E541C130E544F5711050504021602575954161A160C0D544F57171B1205191E125A19191617031F18185A39191617031F181838141814111204555A571813011E1812554C57121301310705240214010306545B54041F12574C575E3B171912071A1F11591B191417011C191B593006042501140200054C5F3B171B11041A1F13591B191614021C1919593006062602140202054C545957061404161B554C2E57171B1205191E125B19191617031F18185B320606250317030306572B5954030F0713574F47085A0C541C130C574C57171312191B1014545954141A160C0F574C5717191205191C115919191417031F1A1B5939191417031F1A1B3B1418161112045759541813031E1812574F54141213381A1314391F060212181204575954061F10544D545D39171B1205191E125A19191617031F18185A3A183B1B12173A1306061712133B1F0402101B13074D5E2C555A57051707171A544D2D5714181104181F1358191A1514021E1919583A1B381813163B1205061411103A1E0503131B1004572B5B54030F0510544F470A5A0C541E100F574C551A1815000512140212545B541619170F0C554C55171B11041A1F13591B191614021C1919593B191614021C19193B161814121307545B541A13011D1911544D54051304001306023B191417011C191B23071216021006545954041F10544F575E3917191205191C115919191417031F1A1B5939191417031F1A1B241007021304024E39171B1205191E125A19191617031F18185A39191617031F1818391C0501131913054D3914181104181F13591A06593919180612044E39171B1205191E125A14060559271319121C1B113C18031319024E5C20575A550616041418544F2D55171912071A1F11581B191417011C191B583B191417011C191B24120702130601545954161813041A1C125B1A181516021C1A185B3A181516021C1A18391F040212181007545954161813041A1C125B1904583B191A051307545B5416181107191C12591707065B25131B121E18103F1B01131B02552B5B54010C0610544D470A5A0E571D100F554C55020D191916545B54141A140F0C574C5515181B5A01131B151218035918140614061E59041307031F1613583A181514011F1A183A171917121004575A551B12021D1A12574C55111202391A1514021E19193F1B1319575A55051E11574F545D5F3B171912071A1F11591B191417011C191B593B191417011C191B4D555A550614071718544D2D2A5A57010F0513554C460B590E541E130E544D54131C1A1047555A551519140C0F544D541D170314591C1958301E1A10575A571B12021F1911574C574A1E181E024B575A57051E11554C575D3A1F170117581A141B115A2503041E18124E5F23545B54071707141B574C2C541D1703145819171911592501071F1B11552B5B54010C0610544D450A5A0E571D100F554C55101C191347545B54141A140F0C574C551C1600145A1F1A59311F1B135759541813031E1812574F54491F191F0348575954061F10544D545D391C140016591B171B12592602051F19114E391C140016591B171B12592602051F19114E5C20575A550616041418544F2D551C1600145B1A141810582402071C1812545B541D1703145819171911592501071F1B11552B5B54010C0610544D450A5A0E571D100F554C5506071A14001F1B12465459571519170D0C554C571F170317581A1618125A2607191413040537001F19121204555A571813011E1812554C57491F1B1F0348555A57061F12544D545F2D391F170317581A1618125A2501041E18104D5C235459540717051718574C2E541D1701175B19171B11592503041C1B11572B5B54030F0510544F450A5A0C541E100F574C5506051917001F191245545B541619170F0C554C551C1403175A1A161810592507191613040535031C19121004555A551B10011E1A12554C554A1C1B1F0148555A55051C12544F545F3A1D1703145900021E1A583A1C06024E5F21545B54051404141B554C2C541F1400145802021E1A5B391F0602552B5B54010C0610544D450A2B", "vuvwvwvuu");
}
