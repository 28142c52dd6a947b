/*
 * Completion callback: onSuccess passes data and response; onFailure adds an exception.
 */
package com.youku.laifeng.module.room.livehouse.utils.UploadUtil;

public interface IGeneralCallback<D, T, E> {

    void onSuccess(D data, T response);

    void onFailure(D data, T response, E exception);
}
