package com.cydalin.jni;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 混合模式
 */
@Retention(RetentionPolicy.SOURCE)
public @interface BlendMode {

    int NORMAL      = 0;  //常规
    int DARKEN      = 1;  //变暗
    int MULTIPLY    = 2;  //正片叠底
    int COLOR_BURN  = 3;  //颜色加深
    int LINEAR_BURN = 4;  //线性加深
    int SCREEN      = 5;  //滤色
    int COLOR_DODGE = 6;  //颜色减淡
    int LINEAR_DODGE= 7;  //线性减淡（添加）
    int OVERLAY     = 8;  //叠加
    int SOFT_LIGHT  = 9;  //柔光
    int HARD_LIGHT  = 10; //强光
    int VIVID_LIGHT = 11; //亮光
    int LINEAR_LIGHT= 12; //线性光
    int PIN_LIGHT   = 13; //点光
    int HARD_MIX    = 14; //实色混合
    int DIFFERENCE  = 15; //差值
    int EXCLUSION   = 16; //排除
    int LIGHTEN   = 17; //变亮

}
