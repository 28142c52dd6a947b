/*
 * PackController callbacks: the full list after a reload or add/remove, a single item after an
 * in-place change, and a gift id to select.
 */
package com.youku.laifeng.lib.gift.knapsack.controller;

import com.youku.laifeng.lib.gift.knapsack.model.PackageItemModel;

import java.util.List;

public interface PackInfoListener {
	/**
	 * 背包信息回调
	 */
	public void updateData(List<PackageItemModel> list);
	
	/**
	 * 背包选中礼物ID回调
	 */
	public void updateSelectData(long giftId);
	
	/**
	 * 背包信息回调（单元素）
	 */
	public void updateData(PackageItemModel item);
}
