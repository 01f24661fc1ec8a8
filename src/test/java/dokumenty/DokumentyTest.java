/*
 * Exercises the page graphics detectors, the fast skeleton and the fast split-and-separate
 * segmentation on images drawn in memory with Rysunek. The folder test builds three pages in a
 * temporary folder, runs the skeleton detector's main, and checks the written element files and
 * crops. Other tests run main methods that read or write fixed folders, so they create those
 * folders first and delete their own inputs in finally blocks. Console messages are checked
 * through Konsola.
 */
package dokumenty;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.wroc.pwr.image.IRGBImage;
import pl.wroc.pwr.image.io.GenericLoader;
import pl.wroc.pwr.imagechannel.IImageChannel;
import pl.wroc.pwr.imagechannel.model.ImageChannel;
import pl.wroc.pwr.roi.IROI;
import testy.Konsola;
import testy.Rysunek;

public class DokumentyTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Strona z wieloma liniami tekstu, opcjonalnie z wykresem (osie, siatka, krzywa) w {97, 447, 602, 852}. */
	private File strona(File plik, boolean wykres) throws Exception {
		// Page is 800 by 1000 with stroke 2. For i below 12 the baseline is 60 + 24i, i.e. 60 to
		// 324; from i = 12 it is 590 + 24i, i.e. 878 to 950, so text lies above and below the
		// chart area y 450..850.
		Rysunek r = new Rysunek(800, 1000, 2);
		for (int i = 0; i < 16; i++) {
			r.g.drawString("Lorem ipsum dolor sit amet, consectetur adipiscing elit " + i, 50, (i < 12 ? 60 : 590) + i * 24);
		}
		if (wykres) {
			// Five horizontal lines at y 850, 750, 650, 550 and 450 and five vertical ones at x
			// 100, 225, 350, 475 and 600 form the axes and the grid.
			for (int k = 0; k <= 4; k++) {
				r.g.drawLine(100, 850 - k * 100, 600, 850 - k * 100);
				r.g.drawLine(100 + k * 125, 450, 100 + k * 125, 850);
			}
			// The parabola is drawn in 5-pixel segments with y = 850 - 380(x-100)²/250000, so x =
			// 100 gives 850 and x = 600 gives 470. The end point uses x - 95, which is (x + 5) -
			// 100, so the segments join.
			for (int x = 100; x < 600; x += 5) {
				r.g.drawLine(x, 850 - 380 * (x - 100) * (x - 100) / 250000, x + 5, 850 - 380 * (x - 95) * (x - 95) / 250000);
			}
		}
		return r.zapisz(plik);
	}

	@Test
	public void szkieletZnajdujeWykresZapisujeGoIWycina() throws Exception {
		File wejscie = tmp.newFolder("strony");
		File wyjscie = tmp.newFolder("wyniki");
		strona(new File(wejscie, "s1.png"), true);
		strona(new File(wejscie, "s2.png"), false);
		// s3: wysoka ramka zaczyna sie wyzej niz misa, ktora zachodzi na jej dol; zaden rog misy nie lezy w ramce
		BufferedImage s3 = ImageIO.read(strona(new File(wejscie, "s3.png"), false));
		Graphics2D g = s3.createGraphics();
		g.setColor(Color.BLACK);
		g.setStroke(new BasicStroke(2));
		g.drawRect(250, 360, 120, 300);
		g.drawPolyline(new int[] { 150, 150, 550, 550 }, new int[] { 500, 840, 840, 500 }, 4);
		ImageIO.write(s3, "png", new File(wejscie, "s3.png"));

		DetektorGrafikiSzkielet.main(new String[] { wejscie.getPath(), wyjscie.getPath() });

		List<String> linie = Files.readAllLines(new File(wyjscie, "s1.png.images").toPath());
		// s1 must yield exactly one element, an Image whose box encloses the chart drawn over
		// 100..600 by 450..850 and stays within 10 pixels of it.
		assertEquals(1, linie.size());
		Element wykres = Element.ParsujLinie(linie.get(0));
		assertEquals("Image", wykres.pobierzTyp());
		int[] p = wykres.pobierzPudelko();
		assertTrue(Arrays.toString(p), p[0] <= 100 && p[1] <= 450 && p[2] >= 600 && p[3] >= 850);
		assertTrue(Arrays.toString(p), p[0] > 90 && p[1] > 440 && p[2] < 610 && p[3] < 860);
		// The crop s1_0.png is x2 - x1 + 1 wide, so the box corners are inclusive pixel
		// coordinates.
		assertEquals(p[2] - p[0] + 1, ImageIO.read(new File(wyjscie, "s1_0.png")).getWidth());

		assertEquals(0, new File(wyjscie, "s2.png.images").length());
		assertFalse(new File(wyjscie, "s2_0.png").exists());
		// For s3 the one expected box, 147..551 by 357..841, covers both the frame top at 360 and
		// the bowl from 150 to 550 down to 840, so both shapes end up in a single element.
		assertEquals(Arrays.asList("Image 147 357 551 841"), Files.readAllLines(new File(wyjscie, "s3.png.images").toPath()));

		// A second run over the same folders, with results already present, is expected to report
		// that pages are skipped.
		String ponownie = Konsola.wyjscie(() -> DetektorGrafikiSzkielet.main(new String[] { wejscie.getPath(), wyjscie.getPath() }));
		assertTrue(ponownie.contains("Pomijam"));
		assertTrue(Konsola.wyjscie(() -> DetektorGrafikiSzkielet.main(new String[0])).contains("Poprawne wywolanie"));
		assertTrue(Konsola.wyjscie(() -> DetektorGrafikiSzkielet.main(new String[] { "/brak/folderu" })).contains("nie istnieje"));

		// sama strona: wyniki obok niej
		DetektorGrafikiSzkielet.main(new String[] { new File(wejscie, "s1.png").getPath() });
		// Given only a page file, main writes the .images file beside the page, and its content
		// must match the folder run.
		assertEquals(linie, Files.readAllLines(new File(wejscie, "s1.png.images").toPath()));
	}

	@Test
	public void zaznaczenieRysujeRamkeWStalymFolderze() throws Exception {
		File plik = strona(tmp.newFile("zaznaczona.png"), true);
		new File("/home/uzytkownik/dane/nekst/wyniki-obrazy").mkdirs();
		DetektorGrafikiSzkielet detektor = new DetektorGrafikiSzkielet();
		IRGBImage obraz = detektor.wczytaj(plik);
		// The box {90, 440, 610, 860} is drawn on a copy in a fixed output folder, under the
		// input's file name; pixel (90, 600) lies on its left edge and must have the frame colour.
		detektor.narysujZaznaczenie(Arrays.asList(new Element("Image", new int[] { 90, 440, 610, 860 })), obraz, plik);

		int rgb = ImageIO.read(new File("/home/uzytkownik/dane/nekst/wyniki-obrazy/zaznaczona.png")).getRGB(90, 600);
		assertEquals(0x4DFF4D, rgb & 0xFFFFFF);

		// miejsce wyniku zajete przez niepusty folder: zapis sie nie udaje i jest to zgloszone
		File zajety = new File("/home/uzytkownik/dane/nekst/wyniki-obrazy/zajety.png");
		// A non-empty directory at the target file path makes the image write fail; the method is
		// expected to print the error rather than throw.
		new File(zajety, "plik").mkdirs();
		assertTrue(Konsola.wyjscie(() -> detektor.narysujZaznaczenie(Arrays.asList(new Element("Image", new int[] { 90, 440, 610, 860 })), obraz, zajety))
				.contains("Blad zapisu"));
	}

	@Test
	public void histogramZapisujeKrawedzieObszaruPolcieni() throws Exception {
		// biale tlo, czarny pas i szary kwadrat: odciete skrajne jasnosci zostawiaja krawedz kwadratu
		Rysunek r = new Rysunek(200, 200, 1);
		// The black band covers y 0..59 and the grey square 50..129 by 90..169. Only the square's
		// edge is expected to survive: (50, 130) on its left edge is 1, while (90, 130) inside it
		// and (100, 30) in the band are 0.
		r.g.fillRect(0, 0, 200, 60);
		r.g.setColor(new java.awt.Color(128, 128, 128));
		r.g.fillRect(50, 90, 80, 80);
		// nanoTime keeps the file name unique in the shared folder, and the finally block removes
		// the input even when main fails.
		String nazwa = "polcienie-" + System.nanoTime() + ".png";
		File plik = r.zapisz(new File("/home/uzytkownik/dane/nekst/dokumenty", nazwa));
		new File("/home/uzytkownik/dane/nekst/wyniki").mkdirs();
		try {
			DetektorGrafikiHistogram.main(new String[0]);
		} finally {
			plik.delete();
		}
		IRGBImage krawedzie = new GenericLoader(new File("/home/uzytkownik/dane/nekst/wyniki", nazwa)).apply();
		assertEquals(1f, krawedzie.getRedChannel().getValue(50, 130), 0f);
		assertEquals(0f, krawedzie.getRedChannel().getValue(90, 130), 0f);
		assertEquals(0f, krawedzie.getRedChannel().getValue(100, 30), 0f);
	}

	@Test
	public void detektorTypuPrzechodziPoObrazachStalegoFolderu() throws Exception {
		File plik = strona(new File("/home/uzytkownik/dane/nekst/grafiki/typ-" + System.nanoTime() + ".png"), true);
		// plik nieczytelny jako obraz jest pomijany
		File zly = new File(plik.getParent(), "zly-" + System.nanoTime() + ".png");
		// Three bytes are not a readable image. The test has no assertion and passes as long as
		// main returns without throwing.
		Files.write(zly.toPath(), new byte[] { 1, 2, 3 });
		try {
			DetektorTypuGrafiki.main(new String[0]);
		} finally {
			plik.delete();
			zly.delete();
		}
	}

	@Test
	public void obaSzkieletyCienczaPasDoJednejLinii() {
		ImageChannel pas = new ImageChannel(new int[] { 60, 30 });
		// The band is 40 by 9 pixels: x 10..49, y 10..18.
		for (int x = 10; x < 50; x++)
			for (int y = 10; y < 19; y++)
				pas.setValue(x, y, 1f);

		IImageChannel szybki = new SzybkiSzkielet(pas).apply();
		IImageChannel wzorcowy = new SzybkiSzkieletTest(pas).apply();
		for (int x = 0; x < 60; x++) {
			int wKolumnie = 0;
			for (int y = 0; y < 30; y++) {
				// Both skeletons must agree on every pixel. Columns 15..44 must hold exactly one
				// pixel each, which leaves 5 columns unchecked at each end of the band.
				assertEquals(wzorcowy.getValue(x, y), szybki.getValue(x, y), 0f);
				wKolumnie += szybki.getValue(x, y) > 0 ? 1 : 0;
			}
			if (x >= 15 && x < 45)
				assertEquals("kolumna " + x, 1, wKolumnie);
		}
	}

	@Test
	public void szybkiPodzialLaczyRamionaLitery() {
		// litera W: etykiety ramion lacza sie dopiero w dolnych wierszach
		ImageChannel kanal = new ImageChannel(new int[] { 12, 8 });
		// Strokes at x 1, 5 and 9 over y 0..5, plus the row x 1..9 at y 6, give 18 + 9 = 27 pixels
		// forming one connected W. The lone pixel (11, 0), of value 0.5, is expected as a second
		// segment of size 1.
		for (int y = 0; y < 6; y++) {
			kanal.setValue(1, y, 1f);
			kanal.setValue(5, y, 1f);
			kanal.setValue(9, y, 1f);
		}
		for (int x = 1; x <= 9; x++)
			kanal.setValue(x, 6, 1f);
		kanal.setValue(11, 0, 0.5f);

		IROI[] segmenty = new SzybkiSplitSeparate().apply(kanal);
		assertEquals(2, segmenty.length);
		int[] rozmiary = { segmenty[0].getROICoordinates().size(), segmenty[1].getROICoordinates().size() };
		Arrays.sort(rozmiary);
		assertArrayEquals(new int[] { 1, 27 }, rozmiary);
	}
}
