/*
 * Groups five nested enums: the show modes and drag edges, the chart kinds, a single or multiple
 * mode, and the sections of the 我的 area.
 */
package com.evneto.bean;

public class BEnum {
    public enum ShowMode {
        LayDown, PullOut
    }

    public enum DragEdge {
        Left, Right, Top, Bottom
    }

    /**
     * 画图类型
     */
    public enum CurveType {
        /**
         * 付一模拟范围表
         */
        FY_CURVE,
        /**
         * 题量分布表
         */
        TL_CURVE,
        /**
         * 要点分布表
         */
        YD_CURVE,
    }

    /**
     * The explicit static changes nothing, since nested enums are implicitly static.
     */
    public static enum Mode {
        Single, Multiple;
    }


    /**
     * 我的分类
     *
     */
    public enum WodeType {
        /**
         * 学习历史
         */
        WHistory,
        /**
         * 错题分析
         */
        WError,
        /**
         * 我的收藏
         */
        WCollect,

        WNote,

        WDownload;
    }

}
