// Zastepnik biblioteki pl.wroc.pwr (replacement of the pl.wroc.pwr library), napisany wedlug jej wywolan w projekcie.
package pl.wroc.pwr.imagechannel.filter.median;

import java.util.Arrays;

import pl.wroc.pwr.imagechannel.IImageChannel;
import pl.wroc.pwr.imagechannel.filter.Mask;
import pl.wroc.pwr.imagechannel.model.ImageChannel;

public class MedianFilter {
	private final int r;

	public MedianFilter(Mask maska) {
		r = maska.getSize() / 2;
	}

	/** Nowy kanal: mediana okna rozmiar x rozmiar (tej jego czesci, ktora lezy w obrazie). */
	public IImageChannel apply(IImageChannel c) {
		ImageChannel wynik = new ImageChannel(c.getSize());
		float[] okno = new float[(2 * r + 1) * (2 * r + 1)];
		for (int x = 0; x < c.getXSize(); x++)
			for (int y = 0; y < c.getYSize(); y++) {
				int n = 0;
				for (int i = x - r; i <= x + r; i++)
					for (int j = y - r; j <= y + r; j++)
						if (c.inRange(i, j))
							okno[n++] = c.getValue(i, j);
				Arrays.sort(okno, 0, n);
				wynik.setValue(x, y, okno[n / 2]);
			}
		return wynik;
	}
}
