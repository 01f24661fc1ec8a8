// Zastepnik biblioteki pl.wroc.pwr (replacement of the pl.wroc.pwr library), napisany wedlug jej wywolan w projekcie.
package pl.wroc.pwr.imagechannel.edges;

import pl.wroc.pwr.imagechannel.IImageChannel;
import pl.wroc.pwr.imagechannel.model.ImageChannel;

public class Sobel {
	private final float prog;

	public Sobel(float prog) {
		this.prog = prog;
	}

	/** Nowy kanal: 1 gdzie modul gradientu Sobela / 4 przekracza prog, inaczej 0; brzeg 0. */
	public IImageChannel apply(IImageChannel c) {
		ImageChannel wynik = new ImageChannel(c.getSize());
		for (int x = 1; x < c.getXSize() - 1; x++)
			for (int y = 1; y < c.getYSize() - 1; y++) {
				float gx = c.getValue(x + 1, y - 1) + 2 * c.getValue(x + 1, y) + c.getValue(x + 1, y + 1)
						- c.getValue(x - 1, y - 1) - 2 * c.getValue(x - 1, y) - c.getValue(x - 1, y + 1);
				float gy = c.getValue(x - 1, y + 1) + 2 * c.getValue(x, y + 1) + c.getValue(x + 1, y + 1)
						- c.getValue(x - 1, y - 1) - 2 * c.getValue(x, y - 1) - c.getValue(x + 1, y - 1);
				if (Math.sqrt(gx * gx + gy * gy) / 4 > prog)
					wynik.setValue(x, y, 1f);
			}
		return wynik;
	}
}
