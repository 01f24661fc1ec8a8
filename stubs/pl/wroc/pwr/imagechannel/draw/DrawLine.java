// Zastepnik biblioteki pl.wroc.pwr (replacement of the pl.wroc.pwr library), napisany wedlug jej wywolan w projekcie.
package pl.wroc.pwr.imagechannel.draw;

import pl.wroc.pwr.imagechannel.IImageChannel;

public class DrawLine {
	private final IImageChannel c;
	private final int[] od;
	private final int[] doPunktu;
	private final float wartosc;

	public DrawLine(IImageChannel c, int[] od, int[] doPunktu, float wartosc) {
		this.c = c;
		this.od = od;
		this.doPunktu = doPunktu;
		this.wartosc = wartosc;
	}

	/** W miejscu: odcinek algorytmem Bresenhama, przyciety do obrazu. */
	public void apply() {
		int x = od[0], y = od[1];
		int dx = Math.abs(doPunktu[0] - x), sx = x < doPunktu[0] ? 1 : -1;
		int dy = -Math.abs(doPunktu[1] - y), sy = y < doPunktu[1] ? 1 : -1;
		int blad = dx + dy;
		while (true) {
			if (c.inRange(x, y))
				c.setValue(x, y, wartosc);
			if (x == doPunktu[0] && y == doPunktu[1])
				return;
			int b2 = 2 * blad;
			if (b2 >= dy) {
				blad += dy;
				x += sx;
			}
			if (b2 <= dx) {
				blad += dx;
				y += sy;
			}
		}
	}
}
