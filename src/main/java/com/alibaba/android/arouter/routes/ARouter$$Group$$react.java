/*
 * Registers the "react" group's eleven activity routes: ten numbered stub activities, RNStubs1 to
 * RNStubs10, and BusinessReactActivity at /react/react_activity. Unlike the other groups, each
 * entry declares three typed parameters, moduleName, propsString and bundleName, all given the
 * same type code 8. Each put builds its own parameter map through an anonymous HashMap subclass
 * whose instance initializer runs the three puts, so no two entries share a map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dalveren.android.react.impl.activity.BusinessReactActivity;
import com.dalveren.android.react.impl.activity.stubs.RNStubs1;
import com.dalveren.android.react.impl.activity.stubs.RNStubs10;
import com.dalveren.android.react.impl.activity.stubs.RNStubs2;
import com.dalveren.android.react.impl.activity.stubs.RNStubs3;
import com.dalveren.android.react.impl.activity.stubs.RNStubs4;
import com.dalveren.android.react.impl.activity.stubs.RNStubs5;
import com.dalveren.android.react.impl.activity.stubs.RNStubs6;
import com.dalveren.android.react.impl.activity.stubs.RNStubs7;
import com.dalveren.android.react.impl.activity.stubs.RNStubs8;
import com.dalveren.android.react.impl.activity.stubs.RNStubs9;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$react implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key here is /react/REACT_STUB_1, while the path stored in RouteMeta is
    // /react/react_stub_1. String keys match by exact case, so a lookup in this map must use the
    // upper-case form.
    atlas.put("/react/REACT_STUB_1", RouteMeta.build(RouteType.ACTIVITY, RNStubs1.class, "/react/react_stub_1", "react", new HashMap<String, Integer>() {{put("moduleName", 8); put("propsString", 8); put("bundleName", 8); }}, -1, -2147483648));
    // Entries follow string order of the key, which puts REACT_STUB_10 ahead of REACT_STUB_2
    // because '1' sorts before '2'. With distinct keys, that order does not change which key finds
    // which class.
    atlas.put("/react/REACT_STUB_10", RouteMeta.build(RouteType.ACTIVITY, RNStubs10.class, "/react/react_stub_10", "react", new HashMap<String, Integer>() {{put("moduleName", 8); put("propsString", 8); put("bundleName", 8); }}, -1, -2147483648));
    atlas.put("/react/REACT_STUB_2", RouteMeta.build(RouteType.ACTIVITY, RNStubs2.class, "/react/react_stub_2", "react", new HashMap<String, Integer>() {{put("moduleName", 8); put("propsString", 8); put("bundleName", 8); }}, -1, -2147483648));
    atlas.put("/react/REACT_STUB_3", RouteMeta.build(RouteType.ACTIVITY, RNStubs3.class, "/react/react_stub_3", "react", new HashMap<String, Integer>() {{put("moduleName", 8); put("propsString", 8); put("bundleName", 8); }}, -1, -2147483648));
    atlas.put("/react/REACT_STUB_4", RouteMeta.build(RouteType.ACTIVITY, RNStubs4.class, "/react/react_stub_4", "react", new HashMap<String, Integer>() {{put("moduleName", 8); put("propsString", 8); put("bundleName", 8); }}, -1, -2147483648));
    atlas.put("/react/REACT_STUB_5", RouteMeta.build(RouteType.ACTIVITY, RNStubs5.class, "/react/react_stub_5", "react", new HashMap<String, Integer>() {{put("moduleName", 8); put("propsString", 8); put("bundleName", 8); }}, -1, -2147483648));
    atlas.put("/react/REACT_STUB_6", RouteMeta.build(RouteType.ACTIVITY, RNStubs6.class, "/react/react_stub_6", "react", new HashMap<String, Integer>() {{put("moduleName", 8); put("propsString", 8); put("bundleName", 8); }}, -1, -2147483648));
    atlas.put("/react/REACT_STUB_7", RouteMeta.build(RouteType.ACTIVITY, RNStubs7.class, "/react/react_stub_7", "react", new HashMap<String, Integer>() {{put("moduleName", 8); put("propsString", 8); put("bundleName", 8); }}, -1, -2147483648));
    atlas.put("/react/REACT_STUB_8", RouteMeta.build(RouteType.ACTIVITY, RNStubs8.class, "/react/react_stub_8", "react", new HashMap<String, Integer>() {{put("moduleName", 8); put("propsString", 8); put("bundleName", 8); }}, -1, -2147483648));
    atlas.put("/react/REACT_STUB_9", RouteMeta.build(RouteType.ACTIVITY, RNStubs9.class, "/react/react_stub_9", "react", new HashMap<String, Integer>() {{put("moduleName", 8); put("propsString", 8); put("bundleName", 8); }}, -1, -2147483648));
    // BusinessReactActivity takes the same three parameter names and type codes as the stubs, but
    // its key and path are the same lower-case string.
    atlas.put("/react/react_activity", RouteMeta.build(RouteType.ACTIVITY, BusinessReactActivity.class, "/react/react_activity", "react", new HashMap<String, Integer>() {{put("moduleName", 8); put("propsString", 8); put("bundleName", 8); }}, -1, -2147483648));
  }
}
