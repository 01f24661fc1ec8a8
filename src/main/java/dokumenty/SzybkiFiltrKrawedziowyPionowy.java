package dokumenty;

import pl.wroc.pwr.imagechannel.IImageChannel;

/**
 * Suma 2r+1 pikseli w pionie, wysrodkowana na pikselu (przycieta na brzegu),
 * liczona suma biegnaca.
 */
public class SzybkiFiltrKrawedziowyPionowy {

	private int r;

	public SzybkiFiltrKrawedziowyPionowy(int r) {
		this.r = r;
	}

	public IImageChannel apply(IImageChannel kanal) {
		return SzybkiFiltrKrawedziowyPoziomy.sumaBiegnaca(kanal, r, 0, 1);
	}
}
