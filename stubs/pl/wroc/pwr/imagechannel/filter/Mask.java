// Zastepnik biblioteki pl.wroc.pwr (replacement of the pl.wroc.pwr library), napisany wedlug jej wywolan w projekcie.
package pl.wroc.pwr.imagechannel.filter;

public class Mask {
	private final int rozmiar;

	public Mask(int rozmiar) {
		this.rozmiar = rozmiar;
	}

	/** Rozmiar okna, czytany przez MedianFilter. */
	public int getSize() {
		return rozmiar;
	}
}
