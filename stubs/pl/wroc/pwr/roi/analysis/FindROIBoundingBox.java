// Zastepnik biblioteki pl.wroc.pwr (replacement of the pl.wroc.pwr library), napisany wedlug jej wywolan w projekcie.
package pl.wroc.pwr.roi.analysis;

import pl.wroc.pwr.roi.IROI;

public class FindROIBoundingBox {
	/** {minX, minY, maxX, maxY} */
	public int[] apply(IROI roi) {
		int[] pudelko = { Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE };
		for (int[] p : roi.getROICoordinates()) {
			pudelko[0] = Math.min(pudelko[0], p[0]);
			pudelko[1] = Math.min(pudelko[1], p[1]);
			pudelko[2] = Math.max(pudelko[2], p[0]);
			pudelko[3] = Math.max(pudelko[3], p[1]);
		}
		return pudelko;
	}
}
