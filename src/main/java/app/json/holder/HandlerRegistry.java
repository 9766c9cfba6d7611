/*
 * Abstract source of the WebViewHandler list that a subclass supplies.
 */
package app.json.holder;

import java.util.List;

public abstract class HandlerRegistry {
    abstract public List<WebViewHandler> getHandlers();
}
