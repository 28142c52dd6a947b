/*
 * Two-way result callback: onSuccess receives the typed response, and onFailure receives a
 * response code string.
 */
package com.youku.youkulive.service.net;

public interface IGeneralCallback<T> {

    public void onSuccess(T response);

    public void onFailure(String responseCode);

}
