// Stand-in for DanmakuFlameMaster (master.flame.danmaku): one comment to fly across the screen.
package master.flame.danmaku.danmaku.model;

import android.graphics.Color;

public class BaseDanmaku {
    public CharSequence text;
    public int textColor = Color.WHITE;
    public float textSize = 36f;
    public int textShadowColor = Color.BLACK;
    public long time;
    public byte priority;
    public boolean isLive;

    public void setTime(long time) {
        this.time = time;
    }
}
