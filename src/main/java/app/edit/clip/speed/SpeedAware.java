package app.edit.clip.speed;

/**
 * 变速能力的标记接口
 */
public interface SpeedAware {

}
