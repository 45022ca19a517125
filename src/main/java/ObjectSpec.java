/**
 * Holds an object's position, its type, and a size chosen by type in the constructor. Types 0 to
 * 13 get fixed sizes, except type 4, whose width depends on the current stage; any other type
 * leaves width and height at 0.
 */
public final class ObjectSpec {
    public int x;
    public int y;
    public int type;
    public int width;
    public int height;

    public ObjectSpec(int x, int y, int type) {
        this.type = type;
        this.x = x;
        this.y = y;
        switch (type) {
        case 0:
            this.width = 49;
            this.height = 90;
            return;
        case 1:
            this.width = 25;
            this.height = 72;
            return;
        case 2:
            this.width = 94;
            this.height = 26;
            return;
        case 3:
            this.width = 140;
            this.height = 49;
            return;
        case 4:
            // Example: new ObjectSpec(0, 0, 4) during stage 5 gets 80 by 36, while during stage 3
            // it gets 60 by 36. The stage is read only at construction, so a later stage change
            // does not resize the object.
            if (GameScreen.stage == 2 || GameScreen.stage == 5 || GameScreen.stage == 8) {
                this.width = 80;
            } else {
                this.width = 60;
            }
            this.height = 36;
            return;
        case 5:
            this.width = 40;
            this.height = 350;
            return;
        case 6:
            this.width = 36;
            this.height = 50;
            return;
        case 7:
            this.width = 18;
            this.height = 21;
            return;
        case 8:
            this.width = 21;
            this.height = 38;
            return;
        case 9:
            this.width = 30;
            this.height = 50;
            return;
        case 10:
            this.width = 63;
            this.height = 59;
            return;
        case 11:
            this.width = 150;
            this.height = 74;
            return;
        case 12:
            this.width = 110;
            this.height = 49;
            return;
        case 13:
            this.width = 50;
            this.height = 40;
            return;
        default:
            return;
        }
    }

    /**
     * Changes position and type but not width or height, so an object switched to a different type
     * keeps the old type's size.
     */
    public final void setState(int x, int y, int type) {
        this.x = x;
        this.y = y;
        this.type = type;
    }
}
