/*
 * Trains a logistic classifier by full-batch gradient descent over a fixed number of epochs and
 * classifies by thresholding the probability at 0.5. ucz must run before testuj, since it creates
 * the weights.
 */
package valtalix;

import java.util.Random;

/**
 * Regresja logistyczna: wagi i wyraz wolny uczone spadkiem gradientu sredniej entropii krzyzowej.
 */
public class EntropiaGrad {
	private static final int EPOKI = 1000;
	private static final double KROK = 0.5;

	private Random losowanie;
	private double[] wagi;
	private double wyrazWolny;

	public EntropiaGrad(int ziarno) {
		losowanie = new Random(ziarno);
	}

	private double prawdopodobienstwo(double[] probka) {
		double z = wyrazWolny;
		for (int i = 0; i < wagi.length; i++) {
			z += wagi[i] * probka[i];
		}
		return 1.0 / (1.0 + Math.exp(-z));
	}

	public void ucz(double[][] dane, boolean[] klasy) {
		int wymiar = dane.length > 0 ? dane[0].length : 0;
		wagi = new double[wymiar];
		for (int i = 0; i < wymiar; i++) {
			// Small weights drawn from the seeded generator, so the same seed and data give the
			// same model.
			wagi[i] = 0.01 * losowanie.nextGaussian();
		}
		wyrazWolny = 0;

		for (int epoka = 0; epoka < EPOKI; epoka++) {
			double[] gradient = new double[wymiar];
			double gradientWolny = 0;
			for (int n = 0; n < dane.length; n++) {
				// Prediction minus label is the cross-entropy gradient with respect to the logit;
				// probability 0.8 on a true sample gives -0.2.
				double blad = prawdopodobienstwo(dane[n]) - (klasy[n] ? 1 : 0);
				for (int i = 0; i < wymiar; i++) {
					gradient[i] += blad * dane[n][i];
				}
				gradientWolny += blad;
			}
			for (int i = 0; i < wymiar; i++) {
				wagi[i] -= KROK * gradient[i] / dane.length;
			}
			wyrazWolny -= KROK * gradientWolny / dane.length;
		}
	}

	public boolean testuj(double[] probka) {
		return prawdopodobienstwo(probka) >= 0.5;
	}
}
