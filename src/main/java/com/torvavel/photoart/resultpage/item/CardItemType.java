/*
 * Lists the result-page card kinds, each paired with an integer code stored in mType.
 */
package com.torvavel.photoart.resultpage.item;

import java.util.ArrayList;

public enum CardItemType {
	ONCE_MORE(101),
	RATE(102),
	SAVE_AND_SHARE(103),
	AD(201);

	private int mType;

	CardItemType(int type) {
		mType = type;
	}


    public static void prepareItems(ArrayList<CardItemType> cardItemTypeList) {
    }
}
