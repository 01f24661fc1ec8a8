// Zastepnik biblioteki pl.wroc.pwr (replacement of the pl.wroc.pwr library), napisany wedlug jej wywolan w projekcie.
package pl.wroc.pwr.imagechannel.draw;

import pl.wroc.pwr.imagechannel.IImageChannel;

public class DrawRectangle {
	private final float wartosc;
	private final boolean wypelnij;

	public DrawRectangle(float wartosc, boolean wypelnij) {
		this.wartosc = wartosc;
		this.wypelnij = wypelnij;
	}

	/** W miejscu: obrys (lub calosc) prostokata {x1, y1, x2, y2}, przyciety do obrazu. */
	public void apply(IImageChannel c, int[] pudelko) {
		for (int x = pudelko[0]; x <= pudelko[2]; x++)
			for (int y = pudelko[1]; y <= pudelko[3]; y++)
				if (c.inRange(x, y) && (wypelnij || x == pudelko[0] || x == pudelko[2]
						|| y == pudelko[1] || y == pudelko[3]))
					c.setValue(x, y, wartosc);
	}
}
