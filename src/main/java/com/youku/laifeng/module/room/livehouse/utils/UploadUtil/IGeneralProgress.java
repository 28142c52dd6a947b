/*
 * Progress callback reporting current and total amounts for a data item.
 */
package com.youku.laifeng.module.room.livehouse.utils.UploadUtil;

public interface IGeneralProgress<D, P> {

    void onProgress(D data, P current, P total);
}
