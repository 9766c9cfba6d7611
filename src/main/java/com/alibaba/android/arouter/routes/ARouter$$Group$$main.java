/*
 * Adds the single "main" group route, /main/hybrid, which opens DriverHybridActivity as an
 * activity with no typed parameters. ARouter$$Root$$driver maps "main" here alongside "driver".
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dalveren.foody.driver.hybrid.DriverHybridActivity;

import java.util.Map;

public class ARouter$$Group$$main implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/main/hybrid", RouteMeta.build(RouteType.ACTIVITY, DriverHybridActivity.class, "/main/hybrid", "main", null, -1, -2147483648));
  }
}
