/*
 * Checks document decomposition on drawn pages. Each page's regions are saved beside it as a
 * .result file, and DekompozycjaDokumentuPWR.main must write XML chunks in reading order, encode
 * them in UTF-8 under another platform encoding, and report bad arguments. The last test traces
 * SzeregowanieParagrafow.Sort directly.
 */
package dokumenty.dekompozycja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import dokumenty.Element;
import dokumenty.SerializatorElementow;
import testy.Konsola;
import testy.Rysunek;

public class DekompozycjaTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Strona z napisami {typ, tekst, x, y}; ich regiony zapisane obok jako .result. */
	private void strona(File plik, String[][] napisy) throws Exception {
		// Text is drawn with its baseline at y + 35 and gets the box y..y + 45, as wide as the
		// string in the 32-point font. A line type is drawn from x to 950 at y, with the box y -
		// 1..y + 1.
		Rysunek r = new Rysunek(1000, 800, 3);
		r.g.setFont(new Font("DejaVu Sans", Font.PLAIN, 32));
		List<Element> regiony = new ArrayList<Element>();
		for (String[] n : napisy) {
			int x = Integer.parseInt(n[2]), y = Integer.parseInt(n[3]);
			if (n[0].equals("line")) {
				r.g.drawLine(x, y, 950, y);
				regiony.add(new Element("line", new int[] { x, y - 1, 950, y + 1 }));
				continue;
			}
			r.g.drawString(n[1], x, y + 35);
			regiony.add(new Element(n[0], new int[] { x, y, x + r.g.getFontMetrics().stringWidth(n[1]), y + 45 }));
		}
		r.zapisz(plik);
		// Regions go to a file named after the page plus .result, the same extension that is
		// passed to main.
		new SerializatorElementow(".result").zapisz(regiony, plik);
	}

	@Test
	public void dwieStronyDajaFragmentyWKolejnosciCzytania() throws Exception {
		File zrodla = tmp.newFolder("zrodla");
		strona(new File(zrodla, "dok_1.png"), new String[][] {
				{ "Paragraph", "Prawa kolumna.", "550", "140" },
				{ "caption", "Rysunek pierwszy", "50", "450" },
				{ "paragraph", "Lewa kolumna.", "50", "140" },
				{ "paragraph", "Tekst bez kropki", "50", "650" },
				{ "line", "", "50", "600" },
				{ "header", "Wstep", "50", "40" } });
		strona(new File(zrodla, "dok_2.png"), new String[][] {
				{ "paragraph", "Nowy akapit.", "50", "200" },
				{ "paragraph", "ciag dalszy.", "50", "60" } });
		strona(new File(zrodla, "inny_1.png"), new String[][] { { "paragraph", "Obcy plik.", "50", "60" } });
		File xml = new File(tmp.getRoot(), "wynik.xml");

		// The arguments are the XML output, the region extension, an OCR temporary folder with a
		// trailing slash and a space in its name, the source folder and the file name prefix.
		// inny_1.png lacks the dok_ prefix, and its text must not appear.
		DekompozycjaDokumentuPWR.main(new String[] { xml.getPath(), ".result", tmp.newFolder("temp ocr").getPath() + "/",
				zrodla.getPath(), "dok_" });

		Matcher m = Pattern.compile("<chunk type=\"(\\w+)\" id=\"([^\"]+)\">([^<]*)</chunk>")
				.matcher(new String(Files.readAllBytes(xml.toPath()), "UTF-8"));
		List<String> fragmenty = new ArrayList<String>();
		while (m.find()) {
			fragmenty.add(m.group(1) + " " + m.group(2) + " " + m.group(3));
		}
		// Expected order: the header, then the two y 140 columns with left before right, then the
		// paragraph below the line at 600. That paragraph has no final period and is merged with
		// page 1's top paragraph; the merged id joins both ids with a colon. Pages count from 0,
		// and the caption comes last under its own type.
		assertEquals(Arrays.asList(
				"p page.0.header.50.40 Wstep",
				"p page.0.paragraph.50.140 Lewa kolumna.",
				"p page.0.paragraph.550.140 Prawa kolumna.",
				"p page.0.paragraph.50.650:page.1.paragraph.50.60 Tekst bez kropki ciag dalszy.",
				"p page.1.paragraph.50.200 Nowy akapit.",
				"caption page.0.caption.50.450 Rysunek pierwszy"), fragmenty);
	}

	@Test
	public void polskiTekstJestWUtf8PrzyInnymKodowaniuPlatformy() throws Exception {
		File zrodla = tmp.newFolder("zrodla");
		strona(new File(zrodla, "dok_1.png"), new String[][] { { "paragraph", "Zażółć gęślą jaźń.", "50", "60" } });
		File xml = new File(tmp.getRoot(), "wynik.xml");

		// A separate JVM runs main with the test's class path and ISO-8859-2 as its default
		// encoding. inheritIO shows the child's output, and its exit code must be 0.
		Process java = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dfile.encoding=ISO-8859-2",
				"-cp", System.getProperty("java.class.path"), DekompozycjaDokumentuPWR.class.getName(),
				xml.getPath(), ".result", tmp.newFolder("temp").getPath() + "/", zrodla.getPath(), "dok_").inheritIO().start();

		assertEquals(0, java.waitFor());
		assertTrue(new String(Files.readAllBytes(xml.toPath()), "UTF-8").contains(">Zażółć gęślą jaźń.</chunk>"));
	}

	@Test
	public void bledneWywolaniaSaZglaszane() throws Exception {
		// Two arguments must be rejected with a usage message, and a plain file given as the
		// source folder must be reported.
		assertTrue(Konsola.wyjscie(() -> DekompozycjaDokumentuPWR.main(new String[] { "a", "b" }))
				.contains("Illegal execution arguments!"));
		File plik = tmp.newFile("nie-folder.png");
		assertTrue(Konsola.wyjscie(() -> DekompozycjaDokumentuPWR.main(new String[] {
				new File(tmp.getRoot(), "x.xml").getPath(), ".result", tmp.getRoot().getPath() + "/", plik.getPath(), "" }))
				.contains("A folder is required"));
	}

	private static Element e(String typ, int x1, int y1, int x2, int y2) {
		return new Element(typ, new int[] { x1, y1, x2, y2 });
	}

	@Test
	public void sortDzieliNaPasyIKolumny() {
		// The cuts are the header top 100 and the wide line's top 300. The LINE at x 95..97 is
		// taller than it is wide, and the caption is not a line, so neither one cuts. Counting
		// cuts at or above each y1 puts wstepLewy and wstepPrawy in band 0, the header, lewyGora,
		// prawy, lewyDol and przedLinia in band 1, and poLinii in band 2.
		Element naglowek = e("HEADER", 0, 100, 200, 120);
		Element wstepLewy = e("paragraph", 0, 0, 90, 50);
		Element wstepPrawy = e("paragraph", 100, 10, 200, 50);
		Element lewyDol = e("paragraph", 0, 200, 90, 250);
		Element lewyGora = e("paragraph", 10, 130, 80, 190);
		Element prawy = e("paragraph", 100, 130, 200, 250);
		Element poLinii = e("paragraph", 100, 320, 200, 350);
		Element przedLinia = e("paragraph", 0, 260, 90, 290);
		List<Element> inne = Arrays.asList(e("line", 0, 300, 200, 302), e("LINE", 95, 0, 97, 400), e("caption", 0, 280, 10, 281));

		List<Element> wynik = SzeregowanieParagrafow.Sort(
				Arrays.asList(prawy, poLinii, lewyDol, naglowek, wstepPrawy, przedLinia, lewyGora, wstepLewy), inne, "header", "line");

		// In band 1, sorting by x gives lewyDol, przedLinia and lewyGora, with right edge 90.
		// prawy at x 100 > 90 then opens a new column, and the first column sorted by y is
		// lewyGora, lewyDol, przedLinia.
		assertEquals(Arrays.asList(wstepLewy, wstepPrawy, naglowek, lewyGora, lewyDol, przedLinia, prawy, poLinii), wynik);
	}
}
