/*
 * Keeps two sample JSON payloads as raw multi-line strings on the companion object. One is a
 * sync-call event with a single args entry and a metadata block. The other is a render-crash
 * report with a stack trace, a component stack and a page context. Each string goes through
 * trimIndent once, when the companion is initialised, so the stored text starts at the opening
 * brace with no leading margin. Only renderErrorJson can be read from outside the class; the other
 * payload is private to the class and its companion.
 */
package app.debug.payload

/**
 * The class holds no instance state and every member sits on the companion, so callers read the
 * samples without constructing it. From Kotlin that looks like CrashReportSamples.renderErrorJson.
 */
class CrashReportSamples {
    /**
     * The companion is named Companion, which is also the default name, so Java callers reach the
     * public payload through CrashReportSamples.Companion.getRenderErrorJson(). Neither value can
     * be const because trimIndent is a runtime call, so Java sees a getter and no compile-time
     * constant.
     */
    companion object Companion {
        /**
         * This is a raw string, so quotes, braces and backslashes need no escaping, but a $ added
         * anywhere in it would still start a string template. trimIndent drops the blank first and
         * last lines and removes the smallest leading margin shared by the non-blank lines; the
         * whitespace-only line inside the block does not count toward that margin. The args array
         * holds one object that pairs a reactTag with a notifyType name. The metadata block gives
         * rootTag, packageName and pageName.
         */
        private val notifyAppEventJson = """
            {
              "tags": ["NativeModule.Notify.notifyAppEvent"],
              "message": "sync call",
              "data": {
                  "args": [
                      {
                        "reactTag": 197,
                        "notifyType": "notifyHomePageRecyclerViewDidMount"
                      }
                    ],
                  "exampleco": 1988
              }
              
              ,
              metadata: {
                "rootTag": 171,
                "packageName": "exampleco",
                "pageName": "FORBIDDEN_ZONE_HOME"
              }
            }
        """.trimIndent()

        /**
         * This is the public sample: flow is an array with one string, and data.error holds a
         * message and a stacktrace array. Frames whose file is (native) carry only function and
         * file, while the other frames also carry lineNumber and columnNumber, so those two fields
         * are absent from some entries. Because the string is raw, each \n in componentStack stays
         * as a backslash and an n in the Kotlin text. A JSON parser turns them into newlines,
         * giving one line per "in" entry. The context block uses the same three keys as the other
         * sample's metadata block.
         */
        val renderErrorJson = """
            {
                "flow": [
                    "PageContainer.package:@exampleco-rn/platform-external.page:HOME.Render.Error"
                ],
                "message": "Page crashed on render",
                "data": {
                    "error": {
                        "message": "Crash on render",
                        "stacktrace": [
                            {
                                "function": "value",
                                "file": "address at /data/user/0/com.exampleco.sg.debug/app_react/v7.split.hermes.xxhdpi/internal/platform-external.bundle",
                                "lineNumber": 1,
                                "columnNumber": 3269
                            },
                            {
                                "function": "call",
                                "file": "(native)"
                            },
                            {
                                "function": "value",
                                "file": "/workspace/react-native/dist/exampleco/multi_bundle_android/base.bundle",
                                "lineNumber": 978,
                                "columnNumber": 8258
                            },
                            {
                                "function": "Nr",
                                "file": "/workspace/react-native/dist/exampleco/multi_bundle_android/base.bundle",
                                "lineNumber": 102,
                                "columnNumber": 50613
                            },
                            {
                                "function": "Cr",
                                "file": "/workspace/react-native/dist/exampleco/multi_bundle_android/base.bundle",
                                "lineNumber": 102,
                                "columnNumber": 50404
                            },
                            {
                                "function": "di",
                                "file": "/workspace/react-native/dist/exampleco/multi_bundle_android/base.bundle",
                                "lineNumber": 102,
                                "columnNumber": 82464
                            },
                            {
                                "function": "dl",
                                "file": "/workspace/react-native/dist/exampleco/multi_bundle_android/base.bundle",
                                "lineNumber": 102,
                                "columnNumber": 75751
                            },
                            {
                                "function": "cl",
                                "file": "/workspace/react-native/dist/exampleco/multi_bundle_android/base.bundle",
                                "lineNumber": 102,
                                "columnNumber": 75650
                            },
                            {
                                "function": "sl",
                                "file": "/workspace/react-native/dist/exampleco/multi_bundle_android/base.bundle",
                                "lineNumber": 102,
                                "columnNumber": 75417
                            },
                            {
                                "function": "rl",
                                "file": "/workspace/react-native/dist/exampleco/multi_bundle_android/base.bundle",
                                "lineNumber": 102,
                                "columnNumber": 72550
                            },
                            {
                                "function": "anonymous",
                                "file": "/workspace/react-native/dist/exampleco/multi_bundle_android/base.bundle",
                                "lineNumber": 102,
                                "columnNumber": 24015
                            },
                            {
                                "function": "anonymous",
                                "file": "/workspace/react-native/dist/exampleco/multi_bundle_android/base.bundle",
                                "lineNumber": 167,
                                "columnNumber": 3883
                            },
                            {
                                "function": "Lt",
                                "file": "/workspace/react-native/dist/exampleco/multi_bundle_android/base.bundle",
                                "lineNumber": 102,
                                "columnNumber": 23603
                            },
                            {
                                "function": "Bt",
                                "file": "/workspace/react-native/dist/exampleco/multi_bundle_android/base.bundle",
                                "lineNumber": 102,
                                "columnNumber": 23962
                            },
                            {
                                "function": "Wt",
                                "file": "/workspace/react-native/dist/exampleco/multi_bundle_android/base.bundle",
                                "lineNumber": 102,
                                "columnNumber": 23897
                            },
                            {
                                "function": "ve",
                                "file": "/workspace/react-native/dist/exampleco/multi_bundle_android/base.bundle",
                                "lineNumber": 102,
                                "columnNumber": 90281
                            },
                            {
                                "function": "ye",
                                "file": "/workspace/react-native/dist/exampleco/multi_bundle_android/base.bundle",
                                "lineNumber": 102,
                                "columnNumber": 12359
                            },
                            {
                                "function": "Se",
                                "file": "/workspace/react-native/dist/exampleco/multi_bundle_android/base.bundle",
                                "lineNumber": 102,
                                "columnNumber": 12748
                            },
                            {
                                "function": "receiveTouches",
                                "file": "/workspace/react-native/dist/exampleco/multi_bundle_android/base.bundle",
                                "lineNumber": 102,
                                "columnNumber": 13546
                            },
                            {
                                "function": "apply",
                                "file": "(native)"
                            },
                            {
                                "function": "value",
                                "file": "/workspace/react-native/dist/exampleco/multi_bundle_android/base.bundle",
                                "lineNumber": 39,
                                "columnNumber": 3495
                            },
                            {
                                "function": "anonymous",
                                "file": "/workspace/react-native/dist/exampleco/multi_bundle_android/base.bundle",
                                "lineNumber": 39,
                                "columnNumber": 717
                            },
                            {
                                "function": "value",
                                "file": "/workspace/react-native/dist/exampleco/multi_bundle_android/base.bundle",
                                "lineNumber": 39,
                                "columnNumber": 2699
                            },
                            {
                                "function": "value",
                                "file": "/workspace/react-native/dist/exampleco/multi_bundle_android/base.bundle",
                                "lineNumber": 39,
                                "columnNumber": 689
                            }
                        ]
                    },
                    "errorInfo": {
                        "componentStack": "\n    in l\n    in A\n    in Connect(l)\n    in u\n    in h\n    in u\n    in RCTView\n    in View\n    in RCTView\n    in View\n    in s"
                    }
                },
                "context": {
                    "rootTag": 51,
                    "packageName": "@exampleco-rn/platform-external",
                    "pageName": "HOME"
                }
            }
        """.trimIndent()
    }
}
