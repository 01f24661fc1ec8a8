package pelneren;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pl.wroc.pwr.imagechannel.IImageChannel;
import pl.wroc.pwr.roi.IROI;

/**
 * Ustawia piksele krzywej w kolejnosci wzdluz niej.
 */
public class SzeregowaniePunktow {

	// najpierw sasiedzi w 4-sasiedztwie, potem po przekatnych
	private static final int[] DX = { 1, 0, -1, 0, 1, -1, -1, 1 };
	private static final int[] DY = { 0, 1, 0, -1, 1, 1, -1, -1 };

	private boolean czyKrzywa(IImageChannel kanal, int x, int y) {
		return kanal.inRange(x, y) && kanal.getValue(x, y) > 0.5f;
	}

	private int liczbaSasiadow(IImageChannel kanal, int[] p) {
		int n = 0;
		for(int k = 0; k < DX.length; k++) {
			if(czyKrzywa(kanal, p[0] + DX[k], p[1] + DY[k])) n++;
		}
		return n;
	}

	/**
	 * Zwraca piksele krzywej (kanal > 0.5) od jej konca (piksela o najmniejszej liczbie
	 * sasiadow, na krzywej zamknietej dowolnego), krok po kroku do nieodwiedzonego sasiada,
	 * az do braku takiego; null dla pustej ROI.
	 */
	public List<int[]> szeregujPunkty(IROI krzywa, IImageChannel kanal) {
		List<int[]> piksele = krzywa.getROICoordinates();
		if(piksele.isEmpty()) return null;

		int[] poczatek = piksele.get(0);
		for(int[] p : piksele) {
			if(liczbaSasiadow(kanal, p) < liczbaSasiadow(kanal, poczatek)) poczatek = p;
		}

		List<int[]> szereg = new ArrayList<int[]>();
		Set<Integer> odwiedzone = new HashSet<Integer>();
		int[] aktualny = poczatek;
		while(aktualny != null) {
			szereg.add(aktualny);
			odwiedzone.add(aktualny[1] * kanal.getXSize() + aktualny[0]);
			int[] nastepny = null;
			for(int k = 0; k < DX.length && nastepny == null; k++) {
				int x = aktualny[0] + DX[k];
				int y = aktualny[1] + DY[k];
				if(czyKrzywa(kanal, x, y) && !odwiedzone.contains(y * kanal.getXSize() + x)) {
					nastepny = new int[] { x, y };
				}
			}
			aktualny = nastepny;
		}
		return szereg;
	}
}
