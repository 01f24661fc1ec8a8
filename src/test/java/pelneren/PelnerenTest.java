/*
 * Tests the vectorisation of line drawings. PelnerenObrazu writes a .vector graph, which
 * sprawdzGraf checks for format, node placement and symmetric edges; the main methods of
 * PelnerenObrazu and PelnerenKrzywej are also run on fixed folders. Channel-level tests check that
 * wektoryzuj keeps ends and corners, that wektoryzuj2 covers every set pixel, and that a T splits
 * into three arms.
 */
package pelneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.wroc.pwr.image.io.GenericLoader;
import pl.wroc.pwr.imagechannel.IImageChannel;
import pl.wroc.pwr.imagechannel.draw.DrawLine;
import pl.wroc.pwr.imagechannel.model.ImageChannel;
import pl.wroc.pwr.roi.basic.ROIFromThreshold;
import testy.Konsola;
import testy.Rysunek;

public class PelnerenTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Lamana i rozgaleziony ksztalt, ciemne na bialym. */
	private File rysunek(File plik) throws Exception {
		Rysunek r = new Rysunek(200, 160, 3);
		// A polyline through four points, plus a vertical line at x 160 with two branches from
		// (160, 80): one right to x 195 and one down-left to (130, 140).
		r.g.drawPolyline(new int[] { 20, 60, 100, 130 }, new int[] { 20, 80, 30, 90 }, 4);
		r.g.drawLine(160, 20, 160, 140);
		r.g.drawLine(160, 80, 195, 80);
		r.g.drawLine(160, 80, 130, 140);
		return r.zapisz(plik);
	}

	/** Sprawdza format pliku .vector i zwraca liczbe wezlow; kazdy wezel lezy na rysunku. */
	private int sprawdzGraf(File vector, File obraz) throws Exception {
		List<String> linie = Files.readAllLines(vector.toPath());
		int n = Integer.parseInt(linie.get(0));
		// The file holds a count line, n coordinate lines and n neighbour lines, so 2n + 1 lines
		// in all.
		assertEquals(2 * n + 1, linie.size());
		int[] rgb = new int[1];
		Set<String> krawedzie = new HashSet<String>();
		for (int i = 0; i < n; i++) {
			String[] xy = linie.get(1 + i).split(" ");
			// Masking with 0xFF keeps the blue byte. On this black-on-white drawing, a value below
			// 128 means the node sits on a drawn pixel.
			rgb[0] = ImageIO.read(obraz).getRGB(Integer.parseInt(xy[0]), Integer.parseInt(xy[1])) & 0xFF;
			assertTrue(linie.get(1 + i), rgb[0] < 128);
			for (String j : linie.get(1 + n + i).trim().split(" ")) {
				if (!j.isEmpty()) {
					// Set.add returns false for a repeated edge i-j; after the loop, every edge
					// must also have its reverse.
					assertTrue("krawedz powtorzona", krawedzie.add(i + "-" + j));
				}
			}
		}
		for (String k : krawedzie) {
			String[] ij = k.split("-");
			assertTrue("brak krawedzi odwrotnej " + k, krawedzie.contains(ij[1] + "-" + ij[0]));
		}
		return n;
	}

	@Test
	public void przetworzZapisujeGrafWektoryzacji() throws Exception {
		File plik = rysunek(tmp.newFile("diagram.png"));
		File vector = new File(plik.getPath() + ".vector");
		PelnerenObrazu pelneren = new PelnerenObrazu();

		pelneren.przetworz(new String[] { plik.getPath(), "5" });
		int zgrubnie = sprawdzGraf(vector, plik);
		pelneren.przetworz(new String[] { plik.getPath(), "0.5" });
		int dokladnie = sprawdzGraf(vector, plik);
		// The test expects at least 6 nodes with parameter 5, and no fewer with 0.5.
		assertTrue(zgrubnie + " " + dokladnie, zgrubnie >= 6 && dokladnie >= zgrubnie);
		vector.delete();
		// After the file is deleted, main with the same arguments must recreate a graph with the
		// same node count.
		PelnerenObrazu.main(new String[] { plik.getPath(), "0.5" });
		assertEquals(dokladnie, sprawdzGraf(vector, plik));

		// With no arguments the usage is printed. A missing file is named without its folder, and
		// a non-numeric second argument falls back to 0.5.
		assertTrue(Konsola.wyjscie(() -> pelneren.przetworz(new String[0])).contains("First line of the output"));
		assertTrue(Konsola.wyjscie(() -> pelneren.przetworz(new String[] { "/brak.png" })).contains("does not exists: brak.png"));
		assertTrue(Konsola.wyjscie(() -> pelneren.przetworz(new String[] { plik.getPath(), "x" }))
				.contains("Error on threshold parsing. Assumes threshold 0.5."));
	}

	@Test
	public void mainRysujeWynikiWStalymFolderze() throws Exception {
		File plik = rysunek(new File("/home/user/dane/nekst/diagramy/test/diagram-" + System.nanoTime() + ".png"));
		try {
			// With no arguments, main processes a fixed folder. The nanoTime name keeps this
			// drawing apart, and the finally block removes it along with the three outputs written
			// beside it.
			PelnerenObrazu.main(new String[0]);
			sprawdzGraf(new File(plik.getPath() + ".vector"), plik);
			assertNotNull(ImageIO.read(new File(plik.getPath() + ".vector.png")));
			assertNotNull(ImageIO.read(new File(plik.getPath() + ".approx.png")));
		} finally {
			for (String koncowka : new String[] { "", ".vector", ".vector.png", ".approx.png" })
				new File(plik.getPath() + koncowka).delete();
		}
	}

	@Test
	public void pelnerenKrzywejZapisujeWierzcholkiZStalegoPliku() throws Exception {
		Rysunek r = new Rysunek(200, 160, 3);
		r.g.drawLine(30, 20, 30, 120);
		r.g.drawLine(30, 120, 150, 120);
		File plik = r.zapisz(new File("/home/uzytkownik/dane/nekst/krzywe/krzywa1.png"));
		File wynik = new File(plik.getParent(), "output-krzywa1.png");
		// The old output is removed first, so the check reads what this run writes.
		wynik.delete();

		// The output must be exactly one line, giving a vertex count from 3 to 9 for the L with
		// its corner at (30, 120).
		assertTrue(Konsola.wyjscie(() -> PelnerenKrzywej.main(new String[0])).matches("(?s)Lamana zawiera [3-9] punktow\\s*"));
		// niebieski kanal wyniku: krzyzyki w wierzcholkach, m.in. w rogu
		assertEquals(1f, new GenericLoader(wynik).apply().getBlueChannel().getValue(25, 125), 0f);
	}

	@Test
	public void wektoryzujKrzywaLZachowujeKonceIRog() {
		ImageChannel kanal = new ImageChannel(new int[] { 50, 50 });
		new DrawLine(kanal, new int[] { 5, 5 }, new int[] { 5, 40 }, 1f).apply();
		// A one-pixel L: down x 5 from y 5 to 40, then right to x 45.
		new DrawLine(kanal, new int[] { 5, 40 }, new int[] { 45, 40 }, 1f).apply();

		List<int[]> lamana = new PelnerenKrzywej(1.01).wektoryzuj(new ROIFromThreshold(0.5f).apply(kanal), kanal);

		List<String> punkty = new ArrayList<String>();
		for (int[] p : lamana)
			punkty.add(p[0] + "," + p[1]);
		assertTrue(punkty.toString(), punkty.contains("5,40"));
		Set<String> konce = new HashSet<String>(Arrays.asList(punkty.get(0), punkty.get(punkty.size() - 1)));
		// The ends may come in either order, so they are compared as a set.
		assertEquals(new HashSet<String>(Arrays.asList("5,5", "45,40")), konce);
	}

	@Test
	public void wektoryzuj2ObchodziRamionaRozgalezienTuzObokInnych() {
		// pion z dwoma grzebieniami: odcinek x=20, y 21..39 laczy rozgalezienia, ktore maja inne rozgalezienie o 2 piksele
		// (20,20)-(22,20) i (20,40)-(22,40); obok drugi ksztalt, w ktorym sasiednie rozgalezienia stykaja sie: (60,30)-(61,30)
		ImageChannel kanal = new ImageChannel(new int[] { 100, 60 });
		int[][] linie = { { 20, 10, 20, 50 }, { 20, 20, 30, 20 }, { 22, 10, 22, 20 }, { 20, 40, 30, 40 }, { 22, 40, 22, 50 },
				{ 50, 30, 90, 30 }, { 60, 10, 60, 29 }, { 61, 31, 61, 50 }, { 80, 10, 80, 29 }, { 81, 31, 81, 50 } };
		for (int[] l : linie)
			new DrawLine(kanal, new int[] { l[0], l[1] }, new int[] { l[2], l[3] }, 1f).apply();

		Set<String> pokryte = new HashSet<String>();
		for (List<int[]> krzywa : new PelnerenObrazu().wektoryzuj2(kanal))
			for (int[] p : krzywa)
				pokryte.add(p[0] + "," + p[1]);
		// The check runs both ways: every pixel above 0.5 lies on some curve, and no curve point
		// lies off the shape.
		for (int x = 0; x < 100; x++)
			for (int y = 0; y < 60; y++)
				assertEquals(x + "," + y, kanal.getValue(x, y) > 0.5f, pokryte.contains(x + "," + y));
	}

	@Test
	public void wektoryzujObrazDajeTrzyRamionaLiteryT() throws Exception {
		Rysunek r = new Rysunek(200, 160, 3);
		r.g.drawLine(30, 40, 170, 40);
		r.g.drawLine(100, 40, 100, 140);
		PelnerenObrazu pelneren = new PelnerenObrazu();
		// przygotujKanal turns the loaded picture into the channel that wektoryzuj then reads.
		IImageChannel kanal = pelneren.przygotujKanal(new GenericLoader(r.zapisz(tmp.newFile("t.png"))).apply());

		List<List<int[]>> krzywe = pelneren.wektoryzuj(kanal);

		assertEquals(3, krzywe.size());
		Set<String> konce = new HashSet<String>();
		for (List<int[]> krzywa : krzywe) {
			for (int[] p : krzywa)
				assertTrue(kanal.getValue(p[0], p[1]) > 0.5f);
			// Ends are compared in 10-pixel cells by integer division, so small shifts of the end
			// points still match; the junction (100, 40), for example, becomes "10,4".
			konce.add(krzywa.get(0)[0] / 10 + "," + krzywa.get(0)[1] / 10);
			konce.add(krzywa.get(krzywa.size() - 1)[0] / 10 + "," + krzywa.get(krzywa.size() - 1)[1] / 10);
		}
		assertEquals(new HashSet<String>(Arrays.asList("3,4", "16,4", "10,13", "10,4")), konce);
	}
}
