package com.dalveren.sdk.modules.ui.dialog

/**
 * The SDK's dialogs, shown with the SDK's own default look.
 */
interface DialogModule

class DialogModuleImpl : DialogModule
