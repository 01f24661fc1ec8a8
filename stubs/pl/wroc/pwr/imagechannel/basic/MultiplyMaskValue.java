// Zastepnik biblioteki pl.wroc.pwr (replacement of the pl.wroc.pwr library), napisany wedlug jej wywolan w projekcie.
package pl.wroc.pwr.imagechannel.basic;

import java.util.List;

import pl.wroc.pwr.imagechannel.IImageChannel;

public class MultiplyMaskValue {
	private final float mnoznik;

	public MultiplyMaskValue(float mnoznik) {
		this.mnoznik = mnoznik;
	}

	/** W miejscu: kazdy punkt {x, y} maski lezacy w obrazie mnozony przez mnoznik. */
	public void apply(IImageChannel kanal, List<int[]> punkty) {
		for (int[] p : punkty) {
			if (kanal.inRange(p[0], p[1])) {
				kanal.setValue(p, kanal.getValue(p[0], p[1]) * mnoznik);
			}
		}
	}
}
