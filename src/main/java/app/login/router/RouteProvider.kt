package app.login.router

import android.content.Context
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver

import model.response.RouteRequest

interface RouteProvider {
    /*
     * find a route target by name.
     */
    fun findRoute(nameOrUrl: String?): RouteTarget?

    /*
     * launch a route request.
     */
    fun launch(context: Context, request: RouteRequest, resultListener: ResultListener?)

    interface ResultListener {
        /** Answers the launch's result to the caller (the page's promise). */
        val listenerResolver: PromiseResolver<Any>
    }

    interface RouteProviderFactory {
        /**
         * Called with a context to obtain the provider instance.
         */
        fun init(context: Context): RouteProvider
    }
}
