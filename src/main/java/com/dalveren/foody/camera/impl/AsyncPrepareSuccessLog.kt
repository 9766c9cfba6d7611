/*
 * Supplies a deferred log message reporting successful asyncPrepare camera initialisation.
 */
package com.dalveren.foody.camera.impl

internal val AsyncPrepareSuccessLog: () -> String
    get() = {
        "asyncPrepare() >>> open camera success, assignment and set orientation complete"
    }
