// Zastepnik biblioteki pl.wroc.pwr (replacement of the pl.wroc.pwr library), napisany wedlug jej wywolan w projekcie.
package pl.wroc.pwr.imagechannel.draw;

import pl.wroc.pwr.imagechannel.IImageChannel;

public class DrawX {
	private final IImageChannel c;
	private final int x, y, rozmiar;
	private final float wartosc;

	public DrawX(IImageChannel c, int x, int y, int rozmiar, float wartosc) {
		this.c = c;
		this.x = x;
		this.y = y;
		this.rozmiar = rozmiar;
		this.wartosc = wartosc;
	}

	/** W miejscu: obie przekatne kwadratu o polboku rozmiar wokol (x, y), przyciete do obrazu. */
	public void apply() {
		for (int k = -rozmiar; k <= rozmiar; k++) {
			if (c.inRange(x + k, y + k))
				c.setValue(x + k, y + k, wartosc);
			if (c.inRange(x + k, y - k))
				c.setValue(x + k, y - k, wartosc);
		}
	}
}
