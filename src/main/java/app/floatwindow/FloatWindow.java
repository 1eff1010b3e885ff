package app.floatwindow;

import android.view.View;

/**
 * @desc: 浮窗抽象类，提供了浮窗的基本操作方法
 */

public abstract class FloatWindow {
    /**
     * 设置宽高
     *
     * @param widthPX  宽
     * @param heightPX 高
     */
    public abstract void setSize(int widthPX, int heightPX);

    /**
     * 设置重力及坐标
     *
     * @param gravity Gravity.START, Gravity.End, Gravity.LEFT, Gravity.RIGHT, Gravity.TOP, Gravity.Bottom.
     * @param xPX     x位置 px
     * @param yPX     y位置 px
     */
    public abstract void setGravityAndPosition(int gravity, int xPX, int yPX);

    /**
     * 展示浮窗
     */
    public abstract void show();

    /**
     * 设置View
     *
     * @param view View
     */
    public abstract void setView(View view);

    /**
     * The position accessors and updates default to doing nothing and returning 0.
     * SystemFloatWindow overrides them to track and apply its position.
     */
    public int getY() {
        return 0;
    }

    public void setX(int x) {

    }

    public void updatePosition(int x, int y) {

    }

    public int getX() {
        return 0;
    }

}
