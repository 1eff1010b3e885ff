package app.edit.clip.fade;

/**
 * 淡入淡出能力的标记接口
 */
public interface FadeAware {

}
