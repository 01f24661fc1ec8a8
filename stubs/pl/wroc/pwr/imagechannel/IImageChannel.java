// Zastepnik biblioteki pl.wroc.pwr (replacement of the pl.wroc.pwr library), napisany wedlug jej wywolan w projekcie.
package pl.wroc.pwr.imagechannel;

public interface IImageChannel {
	float getValue(int x, int y);

	void setValue(int x, int y, float value);

	/** p = {x, y} */
	void setValue(int[] p, float value);

	int getXSize();

	int getYSize();

	/** {x, y} */
	int[] getSize();

	boolean inRange(int x, int y);
}
