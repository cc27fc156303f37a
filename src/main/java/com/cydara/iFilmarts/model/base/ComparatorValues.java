/*
 * Sorts models by ascending order, comparing the values instead of subtracting them, so extreme
 * values can't overflow.
 */
package com.cydara.iFilmarts.model.base;

import java.util.Comparator;

/**
 * Orders models by ascending order.
 */
public class ComparatorValues implements Comparator<BaseModel> {

	@Override
	public int compare(BaseModel lhs, BaseModel rhs) {
		return lhs.getOrder() < rhs.getOrder() ? -1 : (lhs.getOrder() == rhs.getOrder() ? 0 : 1);
	}
}
