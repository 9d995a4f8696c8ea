/*
 * Contract for a user centre page: refresh start and end, visibility ints for the content, error
 * and load pages, and setData taking UserCenterData.Content.
 */
package com.torvolio.ui.profilecenter.common.iviews;

import com.torvolio.ui.profilecenter.common.beans.UserCenterData;

public interface IUserCenterView {
    public void startRefresh();

    public void refreshComplete();

    public void setContentVisibility(int Visibility);

    public void setErrorPageVisibility(int Visibility);

    public void setLoadPage(int Visibility);

    public void setData(UserCenterData.Content content);
}
