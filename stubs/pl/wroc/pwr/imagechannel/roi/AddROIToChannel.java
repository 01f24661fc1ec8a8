// Zastepnik biblioteki pl.wroc.pwr (replacement of the pl.wroc.pwr library), napisany wedlug jej wywolan w projekcie.
package pl.wroc.pwr.imagechannel.roi;

import pl.wroc.pwr.imagechannel.IImageChannel;
import pl.wroc.pwr.roi.IROI;

public class AddROIToChannel {
	private final float wartosc;

	public AddROIToChannel() {
		this(1f);
	}

	public AddROIToChannel(float wartosc) {
		this.wartosc = wartosc;
	}

	/** W miejscu: kazdy piksel ROI dostaje wartosc; zwraca ten sam kanal. */
	public IImageChannel apply(IImageChannel c, IROI roi) {
		for (int[] p : roi.getROICoordinates())
			c.setValue(p, wartosc);
		return c;
	}
}
