/*
 * Registers a separate ARouter route for an unmodified NoExitAnimReactActivity subclass.
 */
package com.dalveren.android.react.impl.activity.stubs

import com.alibaba.android.arouter.facade.annotation.Route
import app.react.NoExitAnimReactActivity

@Route(
    path = "/react/REACT_STUB_5"
)
class RNStubs5 : NoExitAnimReactActivity()
