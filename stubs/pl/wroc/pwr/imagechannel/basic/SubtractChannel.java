// Zastepnik biblioteki pl.wroc.pwr (replacement of the pl.wroc.pwr library), napisany wedlug jej wywolan w projekcie.
package pl.wroc.pwr.imagechannel.basic;

import pl.wroc.pwr.imagechannel.IImageChannel;

public class SubtractChannel {
	/** Nowy kanal a - b. */
	public IImageChannel apply(IImageChannel a, IImageChannel b) {
		return Piksele.mapuj(a, b, null, (v, w) -> v - w);
	}
}
