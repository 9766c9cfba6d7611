package response

/**
 * Base of the data payloads modules answer JS with inside a DataResponse.
 */
abstract class BaseResponse
