/*
 * Adds the single route of the "base" group: path /base/photo_view opens PhotoViewActivity as an
 * activity and declares no typed parameters (null). ARouter$$Root$$widgets points the group name
 * "base" at this class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dalveren.android.widgets.photoviewer.view.PhotoViewActivity;

import java.util.Map;

public class ARouter$$Group$$base implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/base/photo_view", RouteMeta.build(RouteType.ACTIVITY, PhotoViewActivity.class, "/base/photo_view", "base", null, -1, -2147483648));
  }
}
