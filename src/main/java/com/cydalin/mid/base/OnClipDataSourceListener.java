/*
 * Callbacks a data source uses to report clips added, updated or removed, and any change at all.
 * Each call passes the NonLinearEditingDataSource. Removal reports a list of Integers rather than
 * Clip objects. SimpleAdapter gives empty bodies, so a subclass overrides only the callbacks it
 * needs.
 */
package com.cydalin.mid.base;

import java.util.List;

public interface OnClipDataSourceListener {
    /**
     * 素材被添加
     */
    void onClipAdded(final NonLinearEditingDataSource dataSource, List<Clip> clips);

    /**
     * 素材被更新
     */
    void onClipUpdated(final NonLinearEditingDataSource dataSource, List<Clip> clips);

    /**
     * 素材被删除
     */
    void onClipRemoved(NonLinearEditingDataSource dataSource, List<Integer> clips);

    /**
     * 任何素材数据被改变
     */
    void onClipDataSourceChanged(NonLinearEditingDataSource dataSource);

    class SimpleAdapter implements OnClipDataSourceListener {

        @Override
        public void onClipAdded(NonLinearEditingDataSource dataSource, List<Clip> clips) {

        }

        @Override
        public void onClipUpdated(NonLinearEditingDataSource dataSource, List<Clip> clips) {

        }

        @Override
        public void onClipRemoved(NonLinearEditingDataSource dataSource, List<Integer> clips) {

        }

        @Override
        public void onClipDataSourceChanged(NonLinearEditingDataSource dataSource) {

        }
    }
}
