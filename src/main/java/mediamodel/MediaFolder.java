package mediamodel;

import java.util.ArrayList;
import java.util.List;

/** A folder of the album: its name, path and the items in it. */
public class MediaFolder {
    private String name = "";
    private String path = "";
    private List<MediaItem> items = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public List<MediaItem> getItems() {
        return items;
    }

    public void setItems(List<MediaItem> items) {
        this.items = items;
    }
}
