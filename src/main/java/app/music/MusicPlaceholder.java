/*
 * Carries no data; an instance holds nothing beyond its type.
 */
package app.music;

public class MusicPlaceholder {

    public MusicPlaceholder() {
    }

}
