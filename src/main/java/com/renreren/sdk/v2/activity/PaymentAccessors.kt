package com.renreren.sdk.v2.activity

import app.payment.PaymentClient
import app.payment.PaymentState
import com.renreren.sdk.v2.request.ActionData
import com.renreren.sdk.v2.request.OrderRequest
import payment.Action
import payment.PaymentResponse

// The payment screens read the SDK's Kotlin data classes through their Java getter names.
internal fun PaymentClient.getResultLiveData() = resultLiveData
internal fun PaymentState.getStatus() = status
internal fun PaymentState.getResponse() = response
internal fun PaymentState.getRequestId() = requestId
internal fun PaymentResponse.getCode() = code
internal fun PaymentResponse.getAction() = action
internal fun PaymentResponse.getApRef() = apRef
internal fun Action.getActionType() = actionType
internal fun Action.getMessage() = message
internal fun Action.getData() = data
internal fun ActionData.getTermUrl() = termUrl
internal fun ActionData.getPaReq() = paReq
internal fun ActionData.getXid() = xid
internal fun ActionData.getAcsUrl() = acsUrl
internal fun ActionData.getLandingUrl() = landingUrl
internal fun OrderRequest.setToken(token: String?) {
    this.token = token
}
