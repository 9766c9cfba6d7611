/*
 * Gives sticker components the manager's context and a container view group. The container is
 * either passed in or looked up from the manager's bench on the first getContainer call and
 * cached. The one-argument constructor leaves it null so that the lookup happens.
 */
package app.sticker;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

public class StickerContainerHolder {
    @NonNull
    public final Context context;
    public ViewGroup containerView;
    @NonNull
    public final StickerManager host;

    public StickerContainerHolder(@NonNull StickerManager host) {
        this(host, null);
    }

    public ViewGroup getContainer() {
        // The lookup happens once; after that the cached group is returned even if the bench's
        // container changes.
        if (containerView == null) {
            containerView = host.getStickerContext().getBench().getStickerContainer();
        }
        return containerView;
    }

    public StickerContainerHolder(@NonNull StickerManager host, ViewGroup container) {
        this.context = host.context;
        this.containerView = container;
        this.host = host;
    }
}
