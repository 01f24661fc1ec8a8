// Zastepnik biblioteki pl.wroc.pwr (replacement of the pl.wroc.pwr library), napisany wedlug jej wywolan w projekcie.
package pl.wroc.pwr.imagechannel.model;

import pl.wroc.pwr.imagechannel.IImageChannel;

public class ImageChannel implements IImageChannel {
	private final int xSize;
	private final int ySize;
	private final float[] dane;

	/** Kanal wypelniony zerami. */
	public ImageChannel(int[] size) {
		xSize = size[0];
		ySize = size[1];
		dane = new float[xSize * ySize];
	}

	public float getValue(int x, int y) {
		return dane[y * xSize + x];
	}

	public void setValue(int x, int y, float value) {
		dane[y * xSize + x] = value;
	}

	public void setValue(int[] p, float value) {
		setValue(p[0], p[1], value);
	}

	public int getXSize() {
		return xSize;
	}

	public int getYSize() {
		return ySize;
	}

	public int[] getSize() {
		return new int[] { xSize, ySize };
	}

	public boolean inRange(int x, int y) {
		return x >= 0 && y >= 0 && x < xSize && y < ySize;
	}
}
