package app.edit.clip.volume;

/**
 * 音量能力的标记接口
 */
public interface VolumeAware {

}
