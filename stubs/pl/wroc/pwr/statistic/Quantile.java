// Zastepnik biblioteki pl.wroc.pwr (replacement of the pl.wroc.pwr library), napisany wedlug jej wywolan w projekcie.
package pl.wroc.pwr.statistic;

import java.util.Arrays;

public class Quantile {
	private final float q;

	public Quantile(float q) {
		this.q = q;
	}

	/** Wartosc posortowanej kopii pod indeksem floor(q * (n - 1)); 0 dla pustej proby. */
	public float apply(float[] proba) {
		if (proba.length == 0)
			return 0f;
		float[] kopia = proba.clone();
		Arrays.sort(kopia);
		return kopia[(int) Math.floor(q * (kopia.length - 1))];
	}
}
