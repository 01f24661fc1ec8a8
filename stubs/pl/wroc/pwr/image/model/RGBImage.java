// Zastepnik biblioteki pl.wroc.pwr (replacement of the pl.wroc.pwr library), napisany wedlug jej wywolan w projekcie.
package pl.wroc.pwr.image.model;

import pl.wroc.pwr.image.IRGBImage;
import pl.wroc.pwr.imagechannel.IImageChannel;
import pl.wroc.pwr.imagechannel.model.ImageChannel;

public class RGBImage implements IRGBImage {
	private final IImageChannel[] kanaly;

	public RGBImage(IImageChannel r, IImageChannel g, IImageChannel b) {
		kanaly = new IImageChannel[] { r, g, b };
	}

	public RGBImage(int x, int y) {
		this(new int[] { x, y });
	}

	/** Czarny obraz. */
	public RGBImage(int[] size) {
		this(new ImageChannel(size), new ImageChannel(size), new ImageChannel(size));
	}

	public IImageChannel getRedChannel() {
		return kanaly[0];
	}

	public IImageChannel getGreenChannel() {
		return kanaly[1];
	}

	public IImageChannel getBlueChannel() {
		return kanaly[2];
	}

	public IImageChannel getChannel(int c) {
		return kanaly[c];
	}

	public int getXSize() {
		return kanaly[0].getXSize();
	}

	public int getYSize() {
		return kanaly[0].getYSize();
	}

	public int[] getSize() {
		return kanaly[0].getSize();
	}
}
