/*
 * Open base type that ApiResult extends and that every ApiResult payload must be.
 */
package app.result

import app.base.BaseResult

open class ResultBase : BaseResult()
