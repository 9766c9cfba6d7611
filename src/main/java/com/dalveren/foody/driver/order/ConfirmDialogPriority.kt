/*
 * Two-level priority, LOW or HIGH, for confirmation dialogs.
 */
package com.dalveren.foody.driver.order

enum class ConfirmDialogPriority { LOW, HIGH }
