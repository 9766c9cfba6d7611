/*
 * Holds one int count in a public mutable field.
 */
package app.music;

public class MusicCounter {
    public int count;

    public MusicCounter(int count) {
        this.count = count;
    }
}
