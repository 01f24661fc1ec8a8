package dokumenty;

/**
 * Element strony: typ (np. Image, paragraph, header) i pudelko {x1, y1, x2, y2}.
 */
public class Element {

	private String typ;
	private int[] pudelko;

	public Element(String typ, int[] pudelko) {
		this.typ = typ;
		this.pudelko = pudelko;
	}

	public String pobierzTyp() {
		return typ;
	}

	public int[] pobierzPudelko() {
		return pudelko;
	}

	/**
	 * Odczytuje element z linii zapisanej przez SerializatorElementow: typ x1 y1 x2 y2.
	 */
	public static Element ParsujLinie(String linia) {
		String[] czesci = linia.trim().split("\\s+");
		int[] pudelko = new int[4];
		for (int i = 0; i < 4; i++) {
			pudelko[i] = Integer.parseInt(czesci[i + 1]);
		}
		return new Element(czesci[0], pudelko);
	}

	@Override
	public String toString() {
		return typ + " " + pudelko[0] + " " + pudelko[1] + " " + pudelko[2] + " " + pudelko[3];
	}
}
