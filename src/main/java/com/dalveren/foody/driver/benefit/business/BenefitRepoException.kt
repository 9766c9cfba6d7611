package com.dalveren.foody.driver.benefit.business

/**
 * Why a benefit request failed before a response body was read.
 */
class BenefitRepoException(message: String) : Exception(message)
