/*
 * Decides whether navigation to a URL is blocked by asking each interceptor registered with the
 * SDK navigator. supportedPages is static, filled once when the class loads and shared by every
 * instance.
 */
package app.navigation3;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.dalveren.sdk.modules.ui.navigator.NavigatorModuleImpl;
import com.dalveren.sdk.modules.ui.navigator.interceptor.SDKNavInterceptor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import com.google.gson.JsonObject;

public class NavigationGuard {
    public ArrayList<RouteProvider> routeProviders;
    public static final Set<String> supportedPages = new HashSet<String>();
    static {
        supportedPages.add("ShopeeLiveStreamingPush");
        supportedPages.add("ShopeeLiveStreamingShow");
        supportedPages.add("ShopeeLiveStreamingReplay");
        supportedPages.add("ShopeeFeedsEditPage");
        supportedPages.add("ShopeeFeedsCreatePost");
        supportedPages.add("ShopeeLiveQuiz");
        supportedPages.add("ShopeeARCatchGame");
        supportedPages.add("ShopeeFeedsStoryUserFlow");
        supportedPages.add("ShopeeFeedsCreateStory");
        supportedPages.add("FeedsYoutubePreview");
    }

    public boolean isBlocked(Activity activity, @NonNull String requestURL, JsonObject payload) {
        // The first interceptor whose shouldIntercept returns false blocks at once, and the rest
        // are not asked. For example, with interceptors returning true, false, true, the third is
        // never called and the result is true.
        for (SDKNavInterceptor interceptor : NavigatorModuleImpl.getInterceptors()) {
            if (!interceptor.shouldIntercept(activity, requestURL, payload)) {
                return true;
            }
        }

        // routeProviders must be set before this call. Only the first provider, if any, has
        // getRoute invoked, and the result is not used.
        Iterator<RouteProvider> iterator = routeProviders.iterator();
        if (iterator.hasNext()) {
            iterator.next().getRoute();
        }

        // Reached when every interceptor returned true; a route provider blocks nothing.
        return false;
    }
}
