// Zastepnik biblioteki pl.wroc.pwr (replacement of the pl.wroc.pwr library), napisany wedlug jej wywolan w projekcie.
package pl.wroc.pwr.imagechannel.skeletonization;

import pl.wroc.pwr.imagechannel.IImageChannel;
import pl.wroc.pwr.roi.IROI;

public class BranchDetector {
	/** Rozgalezienia: piksele ROI, ktorych pierscien sasiadow co najmniej trzy razy przechodzi z tla do obiektu. */
	public IROI apply(IROI roi, IImageChannel c) {
		return Pierscien.wybierz(roi, c, 3, 8);
	}
}
