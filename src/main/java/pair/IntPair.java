/*
 * Mutable pair of public ints, each also readable through a getter.
 */
package pair;

public class IntPair {
    public int first;
    public int second;

    public int getSecond() {
        return second;
    }

    public int getFirst() {
        return first;
    }
}
