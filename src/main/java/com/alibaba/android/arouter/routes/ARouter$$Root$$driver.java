/*
 * Maps two group names to the classes that hold their routes: "driver" to ARouter$$Group$$driver
 * and "main" to ARouter$$Group$$main. A later put with either name into the same map would replace
 * the class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$driver implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("driver", ARouter$$Group$$driver.class);
    routes.put("main", ARouter$$Group$$main.class);
  }
}
