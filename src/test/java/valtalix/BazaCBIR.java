/*
 * Builds a small CBIR database on disk for the search tests. zapisz writes the image list, IDF
 * weights, per-image statistics and one posting list per visual word, and zapiszZapytanie writes
 * one query feature file. The static layouts are shared fixtures, and their relative positions
 * decide the ranking the tests expect.
 */
package valtalix;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Pisze baze CBIR w ukladzie, ktory czytaja InvertedIndex i QueryData (binarnie, z danymi przestrzennymi):
 * index/header.bin, index/weights-idf.bin i index/stat.bin tekstem, index/<slowo>.bin i zapytania binarnie.
 * Cecha obrazu to {slowo, x, y[, promien]}; promien domyslnie 10.
 */
class BazaCBIR {
	/**
	 * Vocabulary size. Word ids must lie in 0..SLOWA-1 because idf is indexed by the word id.
	 */
	static final int SLOWA = 8;
	/**
	 * Four features at the corners of a 40x40 square, plus one at its centre.
	 */
	static final int[][] ZAPYTANIE = { { 0, 10, 10 }, { 1, 50, 10 }, { 2, 10, 50 }, { 3, 50, 50 }, { 4, 30, 30 } };
	/**
	 * The query layout shifted by (+100, +80), so the distances between features are unchanged.
	 */
	static final int[][] TEN_SAM_UKLAD = { { 0, 110, 90 }, { 1, 150, 90 }, { 2, 110, 130 }, { 3, 150, 130 }, { 4, 130, 110 } };
	/**
	 * Words 0-2 keep the shifted positions, while words 3 and 4 are moved far off, which breaks
	 * the layout.
	 */
	static final int[][] INNY_UKLAD = { { 0, 110, 90 }, { 1, 150, 90 }, { 2, 110, 130 }, { 3, 240, 10 }, { 4, 10, 240 } };
	/**
	 * Shares no word with the query, and word 5 occurs twice.
	 */
	static final int[][] INNE_SLOWA = { { 5, 10, 10 }, { 6, 50, 10 }, { 7, 10, 50 }, { 5, 50, 50 } };

	static void zapisz(File baza, String[] nazwy, int[][][] obrazy) throws IOException {
		File indeks = new File(baza, "index");
		indeks.mkdirs();
		new File(baza, "files-out").mkdirs();
		try (PrintWriter naglowek = new PrintWriter(new File(indeks, "header.bin"))) {
			naglowek.println(nazwy.length);
			for (String nazwa : nazwy)
				naglowek.println(nazwa);
		}
		float[] idf = new float[SLOWA];
		for (int s = 0; s < SLOWA; s++) {
			int df = 0;
			for (int[][] obraz : obrazy)
				df += zawiera(obraz, s) ? 1 : 0;
			// df counts images, not features. With the four test images, word 0 gives ln(4/3) ≈
			// 0.288 and word 5 gives ln 4 ≈ 1.386; a word no image uses gets 0 instead of a
			// division by zero.
			idf[s] = df == 0 ? 0 : (float) Math.log((double) obrazy.length / df);
		}
		try (PrintWriter wagi = new PrintWriter(new File(indeks, "weights-idf.bin"));
				PrintWriter statystyki = new PrintWriter(new File(indeks, "stat.bin"))) {
			wagi.println(SLOWA);
			for (float w : idf)
				wagi.println(w);
			statystyki.println(obrazy.length);
			for (int[][] obraz : obrazy) {
				// A repeated word adds its IDF once per feature.
				float l1 = 0;
				for (int[] cecha : obraz)
					l1 += idf[cecha[0]];
				statystyki.println(obraz.length + " " + l1);
			}
		}
		for (int s = 0; s < SLOWA; s++) {
			try (DataOutputStream lista = new DataOutputStream(new FileOutputStream(new File(indeks, s + ".bin")))) {
				// Counts occurrences, not images, so an image holding the word twice adds two
				// entries.
				int ile = 0;
				for (int[][] obraz : obrazy)
					for (int[] cecha : obraz)
						ile += cecha[0] == s ? 1 : 0;
				lista.writeByte(0x10);
				lista.writeInt(ile);
				int poprzedni = 0;
				for (int i = 0; i < obrazy.length; i++)
					for (int[] cecha : obrazy[i])
						if (cecha[0] == s) {
							// Each entry stores the gap from the previous entry's image index, so
							// the first entry stores the index itself and a second hit in the same
							// image stores 0. Only the low 8 bits of the gap, x, y and radius are
							// kept.
							lista.writeByte(i - poprzedni);
							lista.write(new byte[] { (byte) cecha[1], (byte) cecha[2], (byte) promien(cecha) });
							poprzedni = i;
						}
			}
		}
	}

	private static boolean zawiera(int[][] obraz, int slowo) {
		for (int[] cecha : obraz)
			if (cecha[0] == slowo)
				return true;
		return false;
	}

	private static int promien(int[] cecha) {
		// A feature given as {word, x, y} gets radius 10.
		return cecha.length > 3 ? cecha[3] : 10;
	}

	static void zapiszZapytanie(File plik, int[][] cechy) throws IOException {
		plik.getParentFile().mkdirs();
		try (DataOutputStream wyjscie = new DataOutputStream(new FileOutputStream(plik))) {
			// Unlike the posting lists, the file has no leading marker byte and stores each word
			// id as a full int.
			wyjscie.writeInt(cechy.length);
			for (int[] cecha : cechy) {
				wyjscie.writeInt(cecha[0]);
				wyjscie.write(new byte[] { (byte) cecha[1], (byte) cecha[2], (byte) promien(cecha) });
			}
		}
	}
}
