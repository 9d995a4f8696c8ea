/*
 * Serializable record for one image: its name, media id, file path, thumbnail path and selection
 * flag.
 */
package com.torvolio.utils.localimgs;

import java.io.Serializable;

public class ImageTupple implements Serializable {
	public String imageName;
	public boolean isSelected = false;
	public String imageId;
	public String imagePath;
	public String thumbnailPath;
}
