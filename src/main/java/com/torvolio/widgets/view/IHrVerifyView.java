/*
 * Setters through which other code pushes an image and a status area's text, text colour, drawable
 * and visibility into a view.
 */
package com.torvolio.widgets.view;

import android.graphics.Bitmap;

public interface IHrVerifyView {

    public void setImage(Bitmap bitmap);

    public void setStatusText(String status);

    public void setStatusViewVisibility(int visibility);

    public void setStatusDrawable(int resId);
    
    public void setStatusTextColor(int resId);
}
