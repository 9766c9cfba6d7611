package com.dalveren.foody.driver.user.exception

/**
 * The applicant could not be fetched; err says why.
 */
class ApplicantFetcherException(val err: String) : Exception(err)
