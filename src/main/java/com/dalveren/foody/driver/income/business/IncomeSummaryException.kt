package com.dalveren.foody.driver.income.business

/**
 * Why an income summary request failed before a response body was read.
 */
class IncomeSummaryException(message: String) : Exception(message)
