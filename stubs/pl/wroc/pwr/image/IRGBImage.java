// Zastepnik biblioteki pl.wroc.pwr (replacement of the pl.wroc.pwr library), napisany wedlug jej wywolan w projekcie.
package pl.wroc.pwr.image;

import pl.wroc.pwr.imagechannel.IImageChannel;

public interface IRGBImage {
	IImageChannel getRedChannel();

	IImageChannel getGreenChannel();

	IImageChannel getBlueChannel();

	/** 0 czerwony, 1 zielony, 2 niebieski */
	IImageChannel getChannel(int c);

	int getXSize();

	int getYSize();

	int[] getSize();
}
