/*
 * Orders SavedFile objects by timestamp with the larger value first, so a sort puts the newest
 * files at the start.
 */
package com.bellator.seda;

import java.util.Comparator;

/** Orders saved files newest first */
final class FileDateComparator implements Comparator {

	@Override
	public final int compare(Object lhs, Object rhs) {
	    SavedFile lhsFile = (SavedFile) lhs;
	    SavedFile rhsFile = (SavedFile) rhs;
		long tsLhs = lhsFile.getTimestamp();
		long tsRhs = rhsFile.getTimestamp();
		// Uses explicit comparison, not subtraction; for example, 5 against 3 gives -1.
		return tsLhs > tsRhs ? -1 : (tsLhs == tsRhs ? 0 : 1);
	}
	
}
