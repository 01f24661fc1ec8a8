// Zastepnik biblioteki pl.wroc.pwr (replacement of the pl.wroc.pwr library), napisany wedlug jej wywolan w projekcie.
package pl.wroc.pwr.imagechannel.basic;

import pl.wroc.pwr.imagechannel.IImageChannel;

public class Threshold {
	private final IImageChannel kanal;
	private final float prog;
	private final boolean binarny;

	public Threshold(IImageChannel kanal, float prog) {
		this(kanal, prog, false);
	}

	public Threshold(IImageChannel kanal, float prog, boolean binarny) {
		this.kanal = kanal;
		this.prog = prog;
		this.binarny = binarny;
	}

	/** Nowy kanal: wartosc ponad progiem zostaje (1 dla binarnego), reszta 0. */
	public IImageChannel apply() {
		return Piksele.mapuj(kanal, null, null, (v, w) -> v > prog ? (binarny ? 1f : v) : 0f);
	}
}
