/*
 * Describes the editing canvas: its size and a background, which is set by a mode code plus a
 * color, a blur level or an image path. Each property is a Get/Set pair tied together by the name
 * string in @DiffPropertyAccessor.
 */
package com.cydalin.mid.base;

import com.cydalin.mid.diff.annotation.AccessorType;
import com.cydalin.mid.diff.annotation.DiffBean;
import com.cydalin.mid.diff.annotation.DiffInterface;
import com.cydalin.mid.diff.annotation.DiffPropertyAccessor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@DiffBean
@DiffInterface
public interface IEditorCanvas {
    /**
     * The values accepted by setBackgroundMode; NONE is -1, below the other three.
     */
    int BACKGROUND_MODE_COLOR = 0;
    int BACKGROUND_MODE_BLUR = 1;
    int BACKGROUND_MODE_IMAGE = 2;
    int BACKGROUND_MODE_NONE = -1;

    /**
     * SOURCE retention drops this marker at compile time, so setBackgroundMode still accepts any
     * int at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface BackgroundMode{}

    @DiffPropertyAccessor(name = "canvasSize", type = AccessorType.Set)
    void setSize(Size size);
    /**
     * @return the canvas size.
     */
    @DiffPropertyAccessor(name = "canvasSize", type = AccessorType.Get)
    Size getSize();

    /**
     *
     * @param mode the canvas background mode {@link BackgroundMode}
     */
    @DiffPropertyAccessor(name = "backgroundMode", type = AccessorType.Set)
    int setBackgroundMode(@BackgroundMode int mode);

    @DiffPropertyAccessor(name = "backgroundMode", type = AccessorType.Get)
    int getBackgroundMode();

    @DiffPropertyAccessor(name = "backgroundColor", type = AccessorType.Set)
    void setBackgroundColor(int color);

    @DiffPropertyAccessor(name = "backgroundColor", type = AccessorType.Get)
    int getBackgroundColor();

    /**
     * The blur level is a float, separate from the int color and the String image path.
     */
    @DiffPropertyAccessor(name = "mBlur", type = AccessorType.Set)
    void setBlur(float blurLevel);

    @DiffPropertyAccessor(name = "mBlur", type = AccessorType.Get)
    float getBlur();

    @DiffPropertyAccessor(name = "bgImage", type = AccessorType.Set)
    void setBackgroundImg(String imagePath);

    @DiffPropertyAccessor(name = "bgImage", type = AccessorType.Get)
    String getBackgroundImg();
}
