package com.cydalin.mid.export;

import com.cydalin.mid.project.Project;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * IMediaExport定义了抽象导出方法.
 */
public interface IMediaExport {

    /**
     * 容器格式类型
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ContainerFormat {
    }

    /**
     * 容器格式类型的一种-mp4 格式
     */
    int CONTAINER_FORMAT_MP4 = 1;

    /**
     * 设置导出回调监听
     */
    void setExportListener( OnMediaExportListener listener );

    /**
     * 开始导出.
     */
    void start();

    /**
     * 暂停导出.
     */
    void pause();

    /**
     * 重新恢复暂停后的导出.
     */
    void resume();

    /**
     * 停止导出.
     */
    void stop();

    /**
     * 通过视频的编码参数和音频的编码参数计算导出结果的大小
     *
     * @return 导出大小
     */
    int evaluateSizeOfExportVideo( VideoEncodePreference videoPreference, AudioEncodePreference audioPreference);

    /**
     * OnMediaExportListener定义了{@link IMediaExport}的回调接口.
     */
    public interface OnMediaExportListener {

        /**
         * 导出失败回调
         */
        void onMediaExportFailed( Project project, Exception exception );

        /**
         * 导出完成回调
         */
        void onMediaExportFinished( Project project );

        /**
         * 导出进度回调
         *
         * @param percentage 百分比进度
         */
        void onMediaExportProgress( Project project, int percentage );
    }
}
