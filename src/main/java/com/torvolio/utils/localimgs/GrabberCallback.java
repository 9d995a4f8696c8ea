/*
 * Callback through which LocalImgsGrabber hands back the grouped album list.
 */
package com.torvolio.utils.localimgs;

import java.util.ArrayList;

public interface GrabberCallback {
	public void onGrabSuccess(ArrayList<ImageAlbum> data);
}
