// Body specification - per-body type/size parameters
public final class BodySpec {
    int x;
    int y;
    int width;
    int height;
    int frame;
    int type;
    int counter;
    int state;

    /**
     * Only types 0-2 get a size; others stay 0 by 0. frame, counter and state (the body's
     * animation frame, its tick counter, and 1 once hit) are not set here and start at 0.
     */
    public BodySpec(int x, int y, int type) {
        this.x = x;
        this.y = y;
        this.type = type;
        switch (type) {
        case 0:
            width = 8;
            height = 8;
            break;
        case 1:
            width = 28;
            height = 26;
            break;
        case 2:
            width = 70;
            height = 60;
            break;
        }
    }
}
