// Zastepnik biblioteki pl.wroc.pwr (replacement of the pl.wroc.pwr library), napisany wedlug jej wywolan w projekcie.
package pl.wroc.pwr.imagechannel.basic;

import pl.wroc.pwr.imagechannel.IImageChannel;

public class CloneChannel {
	private final IImageChannel kanal;

	public CloneChannel(IImageChannel kanal) {
		this.kanal = kanal;
	}

	/** Kopia kanalu. */
	public IImageChannel apply() {
		return Piksele.mapuj(kanal, null, null, (v, w) -> v);
	}
}
