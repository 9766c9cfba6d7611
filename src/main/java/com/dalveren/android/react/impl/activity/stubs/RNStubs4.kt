/*
 * Gives NoExitAnimReactActivity a distinct ARouter route; the class body adds nothing.
 */
package com.dalveren.android.react.impl.activity.stubs

import com.alibaba.android.arouter.facade.annotation.Route
import app.react.NoExitAnimReactActivity

@Route(
    path = "/react/REACT_STUB_4"
)
class RNStubs4 : NoExitAnimReactActivity()
