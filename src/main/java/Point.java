/**
 * Integer x, y pair with a count that starts at 0.
 */
public final class Point {
    int x;
    int y;
    int count;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
