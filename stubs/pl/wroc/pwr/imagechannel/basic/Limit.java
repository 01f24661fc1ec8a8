// Zastepnik biblioteki pl.wroc.pwr (replacement of the pl.wroc.pwr library), napisany wedlug jej wywolan w projekcie.
package pl.wroc.pwr.imagechannel.basic;

import pl.wroc.pwr.imagechannel.IImageChannel;

public class Limit {
	private final boolean wMiejscu;

	public Limit() {
		this(false);
	}

	public Limit(boolean wMiejscu) {
		this.wMiejscu = wMiejscu;
	}

	/** Obcina wartosci do [0,1]. */
	public IImageChannel apply(IImageChannel kanal) {
		return Piksele.mapuj(kanal, null, wMiejscu ? kanal : null, (v, w) -> Math.max(0f, Math.min(1f, v)));
	}
}
