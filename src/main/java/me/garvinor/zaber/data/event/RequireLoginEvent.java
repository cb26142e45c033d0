/*
 * Event telling listeners that login is required, with a reason code.
 */
package me.garvinor.zaber.data.event;

public class RequireLoginEvent {

    public static final int TYPE_EXPIRE = 1;
    public static final int TYPE_EMPTY_USER = 2;
    public static final int TYPE_OTHER = 3;
    /**
     * -1 matches no TYPE constant, but the only constructor overwrites it.
     */
    private int type = -1;
    public RequireLoginEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
