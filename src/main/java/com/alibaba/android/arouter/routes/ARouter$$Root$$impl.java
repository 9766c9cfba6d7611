/*
 * Maps the group name "react" to ARouter$$Group$$react, the class whose loadInto adds the eleven
 * /react activity routes.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$impl implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("react", ARouter$$Group$$react.class);
  }
}
