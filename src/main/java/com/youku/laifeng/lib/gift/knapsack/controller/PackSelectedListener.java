/*
 * Receives the knapsack item the user clicked, optionally with its position and an extra int
 * value.
 */
package com.youku.laifeng.lib.gift.knapsack.controller;

import com.youku.laifeng.lib.gift.knapsack.model.PackageItemModel;

public interface PackSelectedListener {
	/**
	 * 获取当前背包列表click
	 */
	public void updateSelected(PackageItemModel packageItemModel);
	
	/**
	 * 获取当前背包列表click，通过position
	 */
	public void updateSelected(PackageItemModel packageItemModel, int position, int value);
}
