// Zastepnik biblioteki pl.wroc.pwr (replacement of the pl.wroc.pwr library), napisany wedlug jej wywolan w projekcie.
package pl.wroc.pwr.image;

import pl.wroc.pwr.imagechannel.IImageChannel;

public interface IGSImage {
	IImageChannel getGrayChannel();
}
