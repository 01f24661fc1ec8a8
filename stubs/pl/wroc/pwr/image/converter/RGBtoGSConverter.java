// Zastepnik biblioteki pl.wroc.pwr (replacement of the pl.wroc.pwr library), napisany wedlug jej wywolan w projekcie.
package pl.wroc.pwr.image.converter;

import pl.wroc.pwr.image.IGSImage;
import pl.wroc.pwr.image.IRGBImage;
import pl.wroc.pwr.imagechannel.model.ImageChannel;

public class RGBtoGSConverter {
	private final IRGBImage obraz;

	public RGBtoGSConverter(IRGBImage obraz) {
		this.obraz = obraz;
	}

	/** Jasnosc = 0.299 r + 0.587 g + 0.114 b. */
	public IGSImage apply() {
		ImageChannel szary = new ImageChannel(obraz.getSize());
		for (int x = 0; x < obraz.getXSize(); x++)
			for (int y = 0; y < obraz.getYSize(); y++)
				szary.setValue(x, y, 0.299f * obraz.getRedChannel().getValue(x, y)
						+ 0.587f * obraz.getGreenChannel().getValue(x, y)
						+ 0.114f * obraz.getBlueChannel().getValue(x, y));
		return () -> szary;
	}
}
