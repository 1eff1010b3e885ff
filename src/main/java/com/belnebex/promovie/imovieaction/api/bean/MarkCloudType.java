/*
 * Holds the integer codes for material resource types as constants of a nested annotation.
 */
package com.belnebex.promovie.imovieaction.api.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * MarkCloud 库中的各种Type 类型接口
 *
 */
public interface MarkCloudType {
    /**
     * SOURCE retention drops the annotation from class files, but the constants stay usable as
     * compile-time ints; codes run 1 to 9, then jump to 15.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface MarkResourceType {
        int TYPE_FILTERS = 1;           //滤镜模式
        int TYPE_STICKERS = 2;          //贴图
        int TYPE_CAPTIONS = 3;          //文本
        int TYPE_FUNCTIONS = 4;         //功能
        int TYPE_TRANSITIONS = 5;       //转场效果
        int TYPE_EFFECTS = 6;           //视频特效
        int TYPE_OVERLAYS = 7;          //叠加模式
        int TYPE_MOTION = 8;        //动画模式
        int TYPE_TEMPLATES = 9;     //模板
        int TYPE_FONT = 15;         //字体
    }
}
