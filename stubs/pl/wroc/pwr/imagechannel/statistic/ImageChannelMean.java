// Zastepnik biblioteki pl.wroc.pwr (replacement of the pl.wroc.pwr library), napisany wedlug jej wywolan w projekcie.
package pl.wroc.pwr.imagechannel.statistic;

import pl.wroc.pwr.imagechannel.IImageChannel;

public class ImageChannelMean {
	/** Srednia wartosc kanalu. */
	public double applyDouble(IImageChannel c) {
		double suma = 0;
		for (int x = 0; x < c.getXSize(); x++)
			for (int y = 0; y < c.getYSize(); y++)
				suma += c.getValue(x, y);
		return suma / ((double) c.getXSize() * c.getYSize());
	}
}
