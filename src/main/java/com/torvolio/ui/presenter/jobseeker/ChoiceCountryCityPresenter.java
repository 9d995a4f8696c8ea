/*
 * Keeps up to two chosen work cities for a job seeker and mirrors them on a view. The list infos
 * holds either nothing or two slots, and each slot's CityState is Edit, unEdit or Empty.
 * choiceCity fills the slots, rejecting near-duplicates through forbidRepeat. The click methods
 * move the Edit state between the two slots. The remove methods rebuild the list by clearing it
 * and replaying the surviving city through choiceCity.
 */
package com.torvolio.ui.presenter.jobseeker;

import android.view.View;

import com.torvolio.bean.choicecountry.ChoiceCityInfo;
import com.torvolio.bean.choicecountry.impl.ChoiceCountryCityModel;
import com.torvolio.bean.constdatabean.City;
import com.torvolio.ui.presenter.model.IChoiceCountryCityModel;
import com.torvolio.ui.presenter.presview.IChoiceCountryCityView;
import com.torvolio.utils.XT;

import java.util.ArrayList;

public class ChoiceCountryCityPresenter
{
    /**
     * Empty until the first choice, then exactly two slots. Index 0 is the first city and index 1
     * the second, and the other methods index them directly.
     */
    private ArrayList<ChoiceCityInfo> infos = new ArrayList<ChoiceCityInfo>();
    private IChoiceCountryCityModel model;
    private IChoiceCountryCityView view;


    public ChoiceCountryCityPresenter(IChoiceCountryCityView view)
    {
        this.view = view;
        model = new ChoiceCountryCityModel();


    }

    /**
     * The first call hides the top view and creates both slots. The incoming city then goes to
     * slot 1 if slot 0 is already settled (unEdit). Otherwise it lands in slot 0. In that case
     * slot 0 becomes settled and slot 1 stays hidden when slot 1 is Empty; if slot 1 holds a city,
     * slot 0 is replaced and becomes the one being edited.
     */
    public void choiceCity(City city)
    {
        if(infos.size() == 0)
        {
            view.changeTopView(View.GONE);
            infos.add(model.loadEmptyCityInfo());
            infos.add(model.loadEmptyCityInfo());

        }
        // A duplicate leaves both the slots and the view untouched.
        if(!forbidRepeat(city))
        {


            if(infos.get(0).getCityState() == ChoiceCityInfo.CityState.unEdit)
            {

                view.setSecondTextViewName(city.city);
                view.setCountryCity2EditMode();

                infos.get(1).setCity(city.city);
                infos.get(1).setCityState(ChoiceCityInfo.CityState.Edit);

                view.setCountryCity1UnEditMode();
                infos.get(0).setCityState(ChoiceCityInfo.CityState.unEdit);


            } else
            {

                if(infos.get(1).getCityState() == ChoiceCityInfo.CityState.Empty)
                {
                    view.setFirstTextViewName(city.city);
                    view.setCountryCity1UnEditMode();

                    infos.get(0).setCity(city.city);
                    infos.get(0).setCityState(ChoiceCityInfo.CityState.unEdit);


                    view.setSecondTextViewName("");
                    view.setCountryCity2UnEditMode();
                    infos.get(1).setCityState(ChoiceCityInfo.CityState.Empty);
                    //变为gone
                    view.setCountryCity2Gone();


                } else
                {
                    view.setFirstTextViewName(city.city);
                    view.setCountryCity1EditMode();

                    infos.get(0).setCity(city.city);
                    infos.get(0).setCityState(ChoiceCityInfo.CityState.Edit);


                    view.setCountryCity2UnEditMode();
                    infos.get(1).setCityState(ChoiceCityInfo.CityState.unEdit);


                }


            }


        }

    }

    /**
     * 返回 true就是有重复的 阻止添加 返回false就是没有重复的 可以添加
     */
    public boolean forbidRepeat(City city)
    {
        boolean flag = false;

        for(ChoiceCityInfo info : infos)
        {

            if(city != null && info != null && city.city != null && info.getCity() != null && (city.city.contains(info.getCity()) || info.getCity().contains(city.city)))
            {
                XT.show("请不用选择重复工作地点");
                flag = true;
                break;

            }
        }


        return flag;
    }

    /**
     * Has an effect only when slot 0 is settled. It makes slot 0 the edited one and drops slot 1
     * back to settled, or keeps slot 1 hidden if it is Empty.
     */
    public void clickFirst()
    {

        if(infos.get(0).getCityState() == ChoiceCityInfo.CityState.unEdit)
        {
            view.setCountryCity1EditMode();
            infos.get(0).setCityState(ChoiceCityInfo.CityState.Edit);
            if(infos.get(1).getCityState() == ChoiceCityInfo.CityState.Empty)
            {
                view.setSecondTextViewName("");
                view.setCountryCity2UnEditMode();
                view.setCountryCity2Gone();
                infos.get(1).setCityState(ChoiceCityInfo.CityState.Empty);


            } else
            {
                view.setCountryCity2UnEditMode();
                infos.get(1).setCityState(ChoiceCityInfo.CityState.unEdit);
            }


        }


    }

    /**
     * The counterpart of clickFirst: when slot 1 is settled, the edit focus moves from slot 0 to
     * slot 1.
     */
    public void clickSecond()
    {
        if(infos.get(1).getCityState() == ChoiceCityInfo.CityState.unEdit)
        {
            view.setCountryCity1UnEditMode();
            infos.get(0).setCityState(ChoiceCityInfo.CityState.unEdit);
            view.setCountryCity2EditMode();
            infos.get(1).setCityState(ChoiceCityInfo.CityState.Edit);


        }
    }


    /**
     * This needs both slots to exist, because after the removal get(0) reads the former second
     * slot.
     */
    public void removefirst()
    {

        infos.remove(0);
        // If the second slot had no city, nothing is left, so the list is emptied and the top view
        // is shown again.
        if(infos.get(0) == null || infos.get(0).getCity() == null)
        {

            infos.clear();


            view.changeTopView(View.VISIBLE);
        } else
        {
            ArrayList<ChoiceCityInfo> newinfos = new ArrayList<ChoiceCityInfo>();
            for(ChoiceCityInfo info : infos)
            {
                newinfos.add(info);

            }
            infos.clear();

            // Because infos was cleared, choiceCity recreates the two slots and the surviving city
            // becomes the first again.
            for(ChoiceCityInfo info : newinfos)
            {
                City newcity = new City();
                newcity.city = info.getCity();
                choiceCity(newcity);
                view.moveToTop();

            }




        }

    }

    /**
     * Like removefirst, but the first city survives. It also needs both slots to exist.
     */
    public void removeSecond()
    {

        infos.remove(1);
        ArrayList<ChoiceCityInfo> newinfos = new ArrayList<ChoiceCityInfo>();
        for(ChoiceCityInfo info : infos)
        {
            newinfos.add(info);

        }
        infos.clear();

        for(ChoiceCityInfo info : newinfos)
        {
            City newcity = new City();
            newcity.city = info.getCity();
            choiceCity(newcity);
        }

        view.moveToTop();

    }

    /**
     * Returns the live list, so changes made by the caller alter the presenter's state.
     */
    public ArrayList<ChoiceCityInfo> getInfos()
    {
        return infos;
    }

    /**
     * choiceCity and the click methods assume the supplied list is empty or has at least two
     * entries.
     */
    public void setInfos(ArrayList<ChoiceCityInfo> infos)
    {
        this.infos = infos;
    }
}
