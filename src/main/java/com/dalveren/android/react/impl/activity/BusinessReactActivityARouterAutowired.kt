/*
 * Works as an ARouter ISyringe: inject receives the activity as Any and casts it, so a target of
 * any other type throws ClassCastException.
 */
package com.dalveren.android.react.impl.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// Fills the @Autowired fields of BusinessReactActivity from its intent extras
class `BusinessReactActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        var substitute: BusinessReactActivity = target as BusinessReactActivity

        // When the intent has no extras, every field keeps its current value; when an extra is
        // absent, getString falls back to that current value, so a missing moduleName leaves an
        // already set one unchanged.
        substitute.moduleName = if (substitute.getIntent().getExtras() == null) substitute.moduleName else substitute.getIntent().getExtras()!!.getString("moduleName", substitute.moduleName)


        substitute.bundleName = if (substitute.getIntent().getExtras() == null) substitute.bundleName else substitute.getIntent().getExtras()!!.getString("bundleName", substitute.bundleName)


        substitute.propsString = if (substitute.getIntent().getExtras() == null) substitute.propsString else substitute.getIntent().getExtras()!!.getString("propsString", substitute.propsString)
    }
}
