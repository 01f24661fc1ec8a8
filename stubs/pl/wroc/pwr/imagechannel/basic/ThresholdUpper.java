// Zastepnik biblioteki pl.wroc.pwr (replacement of the pl.wroc.pwr library), napisany wedlug jej wywolan w projekcie.
package pl.wroc.pwr.imagechannel.basic;

import pl.wroc.pwr.imagechannel.IImageChannel;

public class ThresholdUpper {
	private final IImageChannel kanal;
	private final float prog;
	private final float wartosc;

	public ThresholdUpper(IImageChannel kanal, float prog, float wartosc) {
		this.kanal = kanal;
		this.prog = prog;
		this.wartosc = wartosc;
	}

	/** Nowy kanal: wartosci powyzej progu zastapione podana wartoscia, reszta zostaje. */
	public IImageChannel apply() {
		return Piksele.mapuj(kanal, null, null, (v, w) -> v > prog ? wartosc : v);
	}
}
