/*
 * Wraps an RGB BufferedImage filled white, whose Graphics2D draws in black with the given stroke
 * width and a 16-point font; tests draw through g and then save it as PNG.
 */
package testy;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** Bialy obraz, na ktorym test rysuje czarnym (Java2D), i jego zapis do PNG. */
public class Rysunek {
	public final BufferedImage obraz;
	public final Graphics2D g;

	public Rysunek(int szerokosc, int wysokosc, int grubosc) {
		obraz = new BufferedImage(szerokosc, wysokosc, BufferedImage.TYPE_INT_RGB);
		g = obraz.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, szerokosc, wysokosc);
		g.setColor(Color.BLACK);
		g.setStroke(new BasicStroke(grubosc));
		g.setFont(new Font("DejaVu Sans", Font.PLAIN, 16));
	}

	public File zapisz(File plik) throws IOException {
		// Parent folders are created first, so tests can save into fixed folders that may not
		// exist yet.
		plik.getParentFile().mkdirs();
		ImageIO.write(obraz, "png", plik);
		return plik;
	}
}
