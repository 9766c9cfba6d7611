package com.dalveren.foody.driver.driverdebugonly.service

/**
 * Why a debug-only mock login could not get its tokens.
 */
class MockLoginException(message: String) : Exception(message)
