// Zastepnik biblioteki pl.wroc.pwr (replacement of the pl.wroc.pwr library), napisany wedlug jej wywolan w projekcie.
package pl.wroc.pwr.imagechannel.thresholding;

import pl.wroc.pwr.imagechannel.IImageChannel;
import pl.wroc.pwr.imagechannel.basic.Threshold;

public class BasicThreshold {
	private final IImageChannel kanal;
	private final double prog;

	public BasicThreshold(IImageChannel kanal, double prog) {
		this.kanal = kanal;
		this.prog = prog;
	}

	/** Nowy kanal: 1 ponad progiem, inaczej 0. */
	public IImageChannel apply() {
		return new Threshold(kanal, (float) prog, true).apply();
	}
}
