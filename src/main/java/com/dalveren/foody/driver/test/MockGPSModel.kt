package com.dalveren.foody.driver.test

import androidx.lifecycle.ViewModel

/**
 * The debug page's mock-GPS section model, bound as layout_mock_gps's mockGps variable; the
 * section binds nothing of it yet.
 */
class MockGPSModel : ViewModel()
