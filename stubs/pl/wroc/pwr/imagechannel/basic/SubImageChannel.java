// Zastepnik biblioteki pl.wroc.pwr (replacement of the pl.wroc.pwr library), napisany wedlug jej wywolan w projekcie.
package pl.wroc.pwr.imagechannel.basic;

import pl.wroc.pwr.imagechannel.IImageChannel;
import pl.wroc.pwr.imagechannel.model.ImageChannel;

public class SubImageChannel {
	/** Fragment {x1, y1, x2, y2} (wlacznie) jako nowy kanal. */
	public IImageChannel apply(IImageChannel kanal, int[] pudelko) {
		ImageChannel wynik = new ImageChannel(
				new int[] { pudelko[2] - pudelko[0] + 1, pudelko[3] - pudelko[1] + 1 });
		for (int x = 0; x < wynik.getXSize(); x++)
			for (int y = 0; y < wynik.getYSize(); y++)
				wynik.setValue(x, y, kanal.getValue(x + pudelko[0], y + pudelko[1]));
		return wynik;
	}
}
