// Zastepnik biblioteki pl.wroc.pwr (replacement of the pl.wroc.pwr library), napisany wedlug jej wywolan w projekcie.
package pl.wroc.pwr.imagechannel.morphology;

import pl.wroc.pwr.imagechannel.IImageChannel;
import pl.wroc.pwr.imagechannel.model.ImageChannel;

public class GrayscaleDilation {
	private final IImageChannel kanal;
	private final int r;

	public GrayscaleDilation(IImageChannel kanal, BinaryKernel jadro) {
		this.kanal = kanal;
		this.r = jadro.promien;
	}

	/** Nowy kanal: maksimum okna (2r+1) x (2r+1), liczone wierszami, potem kolumnami. */
	public IImageChannel apply() {
		return maksimum(maksimum(kanal, 1, 0), 0, 1);
	}

	private IImageChannel maksimum(IImageChannel c, int dx, int dy) {
		ImageChannel wynik = new ImageChannel(c.getSize());
		for (int x = 0; x < c.getXSize(); x++)
			for (int y = 0; y < c.getYSize(); y++) {
				float max = c.getValue(x, y);
				for (int k = -r; k <= r; k++)
					if (c.inRange(x + k * dx, y + k * dy))
						max = Math.max(max, c.getValue(x + k * dx, y + k * dy));
				wynik.setValue(x, y, max);
			}
		return wynik;
	}
}
