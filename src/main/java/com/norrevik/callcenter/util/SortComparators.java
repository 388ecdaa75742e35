/*
 * Provides two Visitor orderings: ascending by posId's natural order, and descending by total eat
 * count.
 */
package com.norrevik.callcenter.util;

import com.norrevik.callcenter.model.Visitor;

import java.util.Comparator;

public class SortComparators {

	public static Comparator<Visitor> posIdComparator = new Comparator<Visitor>() {
		public int compare(Visitor s1, Visitor s2) {
			return s1.getPosId().compareTo(s2.getPosId());
		}
	};

	public static Comparator<Visitor> quantityComparator = new Comparator<Visitor>() {
		public int compare(Visitor s1, Visitor s2) {
			// The operands are reversed so larger counts sort first; counts 5 and 3 give 3-5 = -2.
			return s2.getTotalEatCount() - s1.getTotalEatCount();
		}
	};
}
