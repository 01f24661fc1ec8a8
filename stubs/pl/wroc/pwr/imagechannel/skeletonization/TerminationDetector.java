// Zastepnik biblioteki pl.wroc.pwr (replacement of the pl.wroc.pwr library), napisany wedlug jej wywolan w projekcie.
package pl.wroc.pwr.imagechannel.skeletonization;

import pl.wroc.pwr.imagechannel.IImageChannel;
import pl.wroc.pwr.roi.IROI;

public class TerminationDetector {
	/** Zakonczenia: piksele ROI, ktorych pierscien sasiadow raz przechodzi z tla do obiektu. */
	public IROI apply(IROI roi, IImageChannel c) {
		return Pierscien.wybierz(roi, c, 1, 1);
	}
}
