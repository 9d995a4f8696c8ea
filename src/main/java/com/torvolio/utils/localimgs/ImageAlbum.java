/*
 * Serializable holder for one album: its name, image count and image entries.
 */
package com.torvolio.utils.localimgs;

import java.io.Serializable;
import java.util.List;

public class ImageAlbum implements Serializable {
	public int id;
	public String displayName;
	public int count;
	public List<ImageTupple> imageTupples;
}
