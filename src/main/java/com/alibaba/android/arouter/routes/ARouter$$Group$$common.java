/*
 * Adds the single route of the "common" group: /common/hybrid opens HybridActivity as an activity
 * with no typed parameters. ARouter$$Root$$hybrid points the group name "common" at this class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dalveren.android.hybrid.HybridActivity;

import java.util.Map;

public class ARouter$$Group$$common implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/common/hybrid", RouteMeta.build(RouteType.ACTIVITY, HybridActivity.class, "/common/hybrid", "common", null, -1, -2147483648));
  }
}
