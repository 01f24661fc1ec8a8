// Zastepnik biblioteki pl.wroc.pwr (replacement of the pl.wroc.pwr library), napisany wedlug jej wywolan w projekcie.
package pl.wroc.pwr.vector.distance;

public class EuclideanDistance {
	public float distI(int[] a, int[] b) {
		double suma = 0;
		for (int i = 0; i < a.length; i++)
			suma += (double) (a[i] - b[i]) * (a[i] - b[i]);
		return (float) Math.sqrt(suma);
	}
}
