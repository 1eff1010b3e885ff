package app.edit.clip.transform;

/**
 * clip变换能力的标记接口
 */
public interface TransformAware {

}
