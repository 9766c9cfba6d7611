/*
 * Names the two stages a page can be in: INSTRUCTION, then SLC.
 */
package com.dalveren.foody.driver.slc.model

enum class PageStage {
    INSTRUCTION,
    SLC
}
