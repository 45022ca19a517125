// Position state with a fixed size
public final class PositionState {
    public int x;
    public int y;
    public int size;

    /**
     * Every call resets size to 8; before the first call it is 0.
     */
    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        this.size = 8;
    }
}
