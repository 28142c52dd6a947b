// Stand-in for the QQ connect SDK (com.tencent.tauth): result listener of login and share.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
