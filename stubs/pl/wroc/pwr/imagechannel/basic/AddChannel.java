// Zastepnik biblioteki pl.wroc.pwr (replacement of the pl.wroc.pwr library), napisany wedlug jej wywolan w projekcie.
package pl.wroc.pwr.imagechannel.basic;

import pl.wroc.pwr.imagechannel.IImageChannel;

public class AddChannel {
	private final boolean wMiejscu;

	public AddChannel() {
		this(false);
	}

	public AddChannel(boolean wMiejscu) {
		this.wMiejscu = wMiejscu;
	}

	/** a + b dla kazdego piksela (w miejscu: do a). */
	public IImageChannel apply(IImageChannel a, IImageChannel b) {
		return Piksele.mapuj(a, b, wMiejscu ? a : null, (v, w) -> v + w);
	}
}
