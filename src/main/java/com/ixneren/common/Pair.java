/*
 * Holds two objects of any type that are set once through the static factory, with equality and
 * hashing by value in which two null members count as equal.
 */
package com.ixneren.common;

public final class Pair {
	
	private Object first;
	private Object second;
	
	private Pair(Object first, Object second) {
		this.first = first;
		this.second = second;
	}
	
	public static Pair of(Object first, Object second) {
		return new Pair(first, second);
		
	}

	public final Object getFirst() {
		return first;
	}

	public final Object getSecond() {
		return second;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null member adds 0 to the hash, so a pair of two nulls hashes to 31 * (31 * 1 + 0) + 0
		// = 961.
		result = prime * result + ((first == null) ? 0 : first.hashCode());
		result = prime * result + ((second == null) ? 0 : second.hashCode());
		return result;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof Pair))
			return false;
		Pair other = (Pair) obj;
		// Each position is compared with equals, so two pairs match when both positions are null
		// in both pairs or equal.
		if (first == null) {
			if (other.first != null)
				return false;
		} else if (!first.equals(other.first))
			return false;
		if (second == null) {
			if (other.second != null)
				return false;
		} else if (!second.equals(other.second))
			return false;
		return true;
	}
}
