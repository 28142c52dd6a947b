/*
 * Abstract base for IGeneralCallback that leaves both result methods for subclasses to implement.
 */
package com.youku.youkulive.service.net;

public abstract class GeneralCallback<T> implements IGeneralCallback<T> {
    @Override
    public abstract void onSuccess(T response);

    @Override
    public abstract void onFailure(String responseCode);
}
