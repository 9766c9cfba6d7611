package com.dalveren.foody.driver.im.business.network.error

import com.dalveren.foody.common.network.ParseException

/**
 * The request could not be made: no network service, or no answer that parsed into a result.
 */
class NullNetworkServiceException : ParseException("network service is unavailable.")
