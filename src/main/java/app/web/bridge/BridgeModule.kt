/*
 * Abstract base for bridge modules; it passes their request and response classes on to
 * WebViewHandler.
 */
package app.web.bridge

import android.content.Context
import app.json.holder.WebViewHandler

abstract class BridgeModule<Request, Response>(context: Context, requestClass: Class<Request>,responseClass: Class<Response>) : WebViewHandler<Request,Response>(context, requestClass, responseClass)
