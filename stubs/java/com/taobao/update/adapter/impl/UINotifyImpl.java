// Stand-in for the update SDK (com.taobao.update): a UI hook registered with BeanFactory; the stand-in never finds an update, so it is never shown.
package com.taobao.update.adapter.impl;

public class UINotifyImpl {
}
