// Stand-in for the update SDK (com.taobao.update): the app-side adapter given to UpdateDataSource.
package com.taobao.update.adapter;

public class UpdateAdapter {
}
