// Zastepnik biblioteki pl.wroc.pwr (replacement of the pl.wroc.pwr library), napisany wedlug jej wywolan w projekcie.
package pl.wroc.pwr.imagechannel.basic;

import pl.wroc.pwr.imagechannel.IImageChannel;

public class Invert {
	private final IImageChannel kanal;

	public Invert(IImageChannel kanal) {
		this.kanal = kanal;
	}

	/** Nowy kanal 1 - v. */
	public IImageChannel apply() {
		return Piksele.mapuj(kanal, null, null, (v, w) -> 1f - v);
	}
}
