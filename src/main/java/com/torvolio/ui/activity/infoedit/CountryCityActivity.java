/*
 * Lets the user pick cities from a static table in one of two modes: return a single city at once,
 * or collect choices into two slots. onCreate reads two extras, builds the views and fills a fixed
 * nine-entry hot-city grid. It then shows a loading dialog and, 500 ms later, has the handler run
 * initData. initData splits the static city table, groups cities by an uppercased first letter
 * from CharacterParser, and binds the letter grid and the grouped list. In the slot mode, taps go
 * through getCity to ChoiceCountryCityPresenter, the view methods restyle the two slot views, and
 * the complete button returns the joined names.
 */
package com.torvolio.ui.activity.infoedit;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.choicecountry.ChoiceCityInfo;
import com.torvolio.bean.constdatabean.City;
import com.torvolio.bean.constdatabean.StaticDataBean;
import com.torvolio.dao.sp.SP;
import com.torvolio.ui.adapter.AllCityGridViewAdapter;
import com.torvolio.ui.adapter.HotCityGridViewAdapter;
import com.torvolio.ui.adapter.MyCityGridViewAdapter;
import com.torvolio.ui.adapter.MyListViewAdapter;
import com.torvolio.ui.presenter.jobseeker.ChoiceCountryCityPresenter;
import com.torvolio.ui.presenter.presview.IChoiceCountryCityView;
import com.torvolio.utils.CharacterParser;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.XL;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.torvolio.widgets.dialog_normal.CustomLoadingDialog;
import com.torvolio.widgets.view.CustomLinesView;
import com.torvolio.widgets.view.MyGridView;
import com.torvolio.widgets.view.MyListView;
import com.torvolio.widgets.view.SlowScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Implements the presenter's view interface and the grid adapter's click callback, so taps in the
 * grouped list and hot-city taps in the slot mode both end in getCity.
 */
public class CountryCityActivity extends FragmentActivity implements
        View.OnClickListener, View.OnLongClickListener ,
        MyCityGridViewAdapter.ClickResult , IChoiceCountryCityView {

    /**
     * Intent extra key for the boolean read into isexpect; true selects the slot mode with the
     * choice area and complete button, and the default is false.
     */
    public static final String IS_EXPECT = "isNotExpect";
    private MyListViewAdapter adapter;
    private CharacterParser characterParser;
    private TextView backTv;
    private TextView tvComplete;
    private List<City> muniCity = new ArrayList<City>();
    private ArrayList<City> municipality = new ArrayList<City>();
    /**
     * Index of the last tapped letter cell, read by the grid listener for its scroll target.
     */
    private int clickPosition;
    private AllCityGridViewAdapter allAdapter;
    private GridView allCityGridView;
    private TextView tv_city1,tv_city2;
    private MyListView cityListMlv;
    private ArrayList<City> hotCity;
    private City danzhou, bozhou;
    private ArrayList<City> hotCityBeijingDistrict = new ArrayList<City>();
    private ArrayList<City> hotCityShangHaiDistrict = new ArrayList<City>();
    /**
     * Letter cells for the index grid: the sorted group keys, then blank strings up to 28 entries;
     * tapping a blank cell does nothing.
     */
    private ArrayList<String> keyBeans = new ArrayList<String>();
    private HashMap<Integer, City> cityHash = new HashMap<Integer, City>();
    private HotCityGridViewAdapter hotAdapter;
    /**
     * Static city and province tables shared with the launching code; onCreate dereferences its
     * city map at once, so it must be assigned before this screen starts.
     */
    public static StaticDataBean dataBean;
    private SlowScrollView scroll;
    private MyGridView hotCityGv;
    private CustomLoadingDialog loadingDialog;
    /**
     * Set from the IS_EXPECT extra in onCreate before initViews runs, because initViews reads it
     * to choose the mode.
     */
    public boolean isexpect=false;

    private RelativeLayout rl_choice_city;
    private TextView tv_hint;
    private CustomLinesView clv_choice_city;
    /**
     * Created only in the slot mode; in single-pick mode it stays null.
     */
    private ChoiceCountryCityPresenter choiceCountryCityPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_country_city);
        // Names already chosen, joined with 、 as the complete button returns them; it is read
        // before initViews, which splits it back into presenter choices.
        citys = getIntent().getStringExtra("expect_city");
        isexpect=getIntent().getBooleanExtra(IS_EXPECT, false);
        XL.d("TAG", "dataBean" + dataBean.city.toString());
        initViews();
        initHotCity();
        initListeners();
        // The dialog is shown now and the list build is deferred 500 ms so the dialog is up first;
        // the build itself still runs on the main thread through the handler.
        loadingDialog.show();

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                handler.obtainMessage().sendToTarget();
            }
        }, 500L);
        // Registered here and again on every onResume.
        PipaApp.registerActivity(this);
    }

    private String citys;
    /**
     * Built with the no-argument constructor while the activity is created, so it binds to the
     * main looper; any message it receives rebuilds the city list and dismisses the loading
     * dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The list stays hidden while initData binds its adapter, then is shown again.
            cityListMlv.setVisibility(View.GONE);
            initData();

            cityListMlv.setVisibility(View.VISIBLE);
            loadingDialog.dismiss();
        }
    };

    private void initViews() {
        hotAdapter=new HotCityGridViewAdapter(this);
        allAdapter = new AllCityGridViewAdapter(this);
        adapter = new MyListViewAdapter(this);
        // Taps inside the grouped city list come back through getCity.
        adapter.setOnCityItemClick(this);
        characterParser = CharacterParser.getInstance();
        backTv = (TextView) ViewFindUtils.findViewById(R.id.tv_back, this);
        tvComplete = (TextView) ViewFindUtils.findViewById(R.id.tv_complete, this);
        allCityGridView = (GridView) ViewFindUtils.findViewById(R.id.gv_all_city, this);
        cityListMlv = (MyListView) ViewFindUtils.findViewById(R.id.my_city_list, this);
        scroll = (SlowScrollView) ViewFindUtils.findViewById(R.id.sl_scroll, this);
        hotCityGv = (MyGridView) ViewFindUtils.findViewById(R.id.gv_hot_city, this);
        loadingDialog = new CustomLoadingDialog(this);

        rl_choice_city = (RelativeLayout) ViewFindUtils.findViewById(R.id.rl_choice_city,this);
        tv_hint = (TextView) ViewFindUtils.findViewById(R.id.tv_hint,this);
        clv_choice_city = (CustomLinesView) ViewFindUtils.findViewById(R.id.clv_choice_city , this);
        clv_choice_city.setColumnPadding(DensityUtils.dp2px(15));
        tv_city1 = (TextView) ViewFindUtils.findViewById(R.id.tv_city1,this);
        tv_city2 = (TextView) ViewFindUtils.findViewById(R.id.tv_city2 , this);

        tv_city1.setOnClickListener(this);
        tv_city2.setOnClickListener(this);
        tv_city1.setOnLongClickListener(this);
        tv_city2.setOnLongClickListener(this);
        // Single-pick mode hides the choice area and complete button; the slot mode creates the
        // presenter and seeds it with the names from the expect_city extra.
        if(!isexpect){
            rl_choice_city.setVisibility(View.GONE);
            tvComplete.setVisibility(View.GONE);
        }
        else {
            choiceCountryCityPresenter = new ChoiceCountryCityPresenter(this);
            tvComplete.setVisibility(View.VISIBLE);
            if(!EmptyUtils.isEmpty(citys)){
                // Example: "A、B" yields two City objects with only the name set, passed to
                // choiceCity in that order; ids and province are left unset.
                String[] getCitys = citys.split("、") ;
                for (String city:getCitys) {
                    City newcity = new City();
                    newcity.city = city;
                    choiceCountryCityPresenter.choiceCity(newcity);
                }
            }

        }

    }

    private void initHotCity() {
        // Fixed entries with hard-coded city and province ids. Order matters: the grid listener
        // treats positions 0 and 1 apart from the rest, and it looks up the province name by
        // provinceid.
        hotCity = new ArrayList<City>();
        City b = new City();
        City s = new City();
        City f = new City();
        City yz = new City();
        City sz = new City();
        City hz = new City();
        City wh = new City();
        City cd = new City();
        City cs = new City();

        b.city = "北京";
        b.cityid = 100;
        b.provinceid = 10000;
        hotCity.add(b);

        s.city = "上海";
        s.cityid = 101;
        s.provinceid = 10001;
        hotCity.add(s);

        f.city = "广州";
        f.cityid = 10311;
        f.provinceid = 10021;
        hotCity.add(f);

        yz.city = "南京";
        yz.cityid = 10262;
        yz.provinceid = 10017;
        hotCity.add(yz);

        sz.city = "深圳";
        sz.cityid = 10313;
        sz.provinceid = 10021;
        hotCity.add(sz);

        hz.city = "杭州";
        hz.cityid = 10275;
        hz.provinceid = 10018;
        hotCity.add(hz);

        wh.city = "武汉";
        wh.cityid = 10226;
        wh.provinceid = 10014;
        hotCity.add(wh);


        cd.city = "成都";
        cd.cityid = 10378;
        cd.provinceid = 10025;
        hotCity.add(cd);

        cs.city = "长沙";
        cs.cityid = 10239;
        cs.provinceid = 10015;
        hotCity.add(cs);


        hotAdapter.setData(hotCity);
        hotCityGv.setAdapter(hotAdapter);

    }

    private void initData() {
        // This array is only logged; the grid letters come from changeSortList.
        String[] letter = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
                "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
                "W", "X", "Y", "Z"};

        Log.d("TAG", "letter" + letter);
        List<City> cityBean = new ArrayList<City>();
        // Splits the table. Entries whose provinceid is one of four values go to municipality,
        // with 10000 also going to the Beijing list and 10001 to the Shanghai list; every other
        // entry goes to cityBean.
        for (Map.Entry<Integer, City> entry : dataBean.city
                .entrySet()) {

                City bean = new City();
                bean = entry.getValue();
                if (bean.provinceid == 10000 || bean.provinceid == 10002
                        || bean.provinceid == 10003
                        || bean.provinceid == 10001) {

                    // These field lists are appended to and never cleared, so each call of
                    // initData adds to what earlier calls left.
                    municipality.add(bean);
                    if (bean.provinceid == 10000) {
                        hotCityBeijingDistrict.add(bean);
                    }
                    if (bean.provinceid == 10001) {
                        hotCityShangHaiDistrict.add(bean);

                    }
                } else {
                    cityBean.add(bean);
                }
        }
        // Adds back only the municipality entries whose name matches one of four exact strings, so
        // they appear in the lettered list; setMuniData still gets every municipality entry.
        for (int i = 0; i < municipality.size(); i++) {
            if (municipality.get(i).city.equals("北京")
                    || municipality.get(i).city.equals("天津")
                    || municipality.get(i).city.equals("重庆")
                    || municipality.get(i).city.equals("上海")) {
                cityBean.add(municipality.get(i));
            }
        }
        // changeSortList also fills keyBeans, so it must run before allAdapter receives keyBeans
        // below.
        adapter.setData(changeSortList(cityBean));
        adapter.setMuniData(municipality);
        cityListMlv.setAdapter(adapter);

        allAdapter.setData(keyBeans);
        allCityGridView.setAdapter(allAdapter);
        allCityGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                clickPosition = position;
                // Blank padding cells are ignored. For a letter cell, the target is the summed
                // height of the rows above it plus a fixed 650 px; for example, three rows of 300
                // px give 1550.
                if (!keyBeans.get(clickPosition).equals("")) {
                    scroll.smoothScrollToSlow(0,
                            getListItemHeight(clickPosition) + 650, 1);
                }
            }
        });

        hotCityGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions 0 and 1 do not store the pick, while other positions also save it in
                // SP under "city", the key finishWidthData reads; otherwise the three branches
                // behave alike.
                if (position == 0) {
                    City city = hotCity.get(position);
                    // The province name comes from the static province map keyed by provinceid,
                    // and state_id is that same id as text.
                    String state = dataBean.province.get(city.provinceid);
                    String stateId = city.provinceid + "";
                    // The slot mode adds the city to the choices and keeps the screen open;
                    // single-pick mode returns city, state and state_id as RESULT_OK and finishes.
                    if(isexpect){
                        getCity(city);
                    }else{
                        Intent data = new Intent();
                        data.putExtra("city", city);
                        data.putExtra("state", state);
                        data.putExtra("state_id", stateId);
                        setResult(RESULT_OK, data);
                        finish();
                    }

                } else if (position == 1) {
                    City city = hotCity.get(position);
                    String state = dataBean.province.get(city.provinceid);
                    String stateId = city.provinceid + "";
                    if(isexpect){
                        getCity(city);
                    }else{
                        Intent data = new Intent();
                        data.putExtra("city", city);
                        data.putExtra("state", state);
                        data.putExtra("state_id", stateId);
                        setResult(RESULT_OK, data);
                        finish();
                    }

                } else {
                    SP spCity = SP.create();
                    spCity.put("city", hotCity.get(position));
                    City city = hotCity.get(position);
                     String state = dataBean.province.get(city.provinceid);
                     String stateId = city.provinceid + "";
                    if(isexpect){
                        getCity(city);
                    }else{
                        Intent data = new Intent();
                        data.putExtra("city", city);
                        data.putExtra("state", state);
                        data.putExtra("state_id", stateId);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
            }
        });
    }


    /**
     * Returns the City last saved in SP under "city", with its province name and id. It reuses the
     * launching Intent, so the result also carries the extras the screen was started with.
     */
    public void finishWidthData(){
        SP sp = SP.create();
        City city = sp.get(City.class, "city");
        String state = dataBean.province.get(city.provinceid);
        String stateId = city.provinceid + "";
        final Intent data = getIntent();
        data.putExtra("city", city);
        data.putExtra("state", state);
        data.putExtra("state_id", stateId);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Builds each row from 0 to position-1 through the adapter without a recycled view and calls
     * measure(0, 0), which passes unspecified specs so each row reports its natural height.
     * Position 0 or a null adapter gives 0.
     */
    private int getListItemHeight(int position) {

        int itemHeight = 0;
        if (adapter != null) {
            for (int i = 0; i < position; i++) {
                View listItem = adapter.getView(i, null, cityListMlv);
                listItem.measure(0, 0);

                XL.d("ConvertView", "position " + position + " height "
                        + String.valueOf(listItem.getMeasuredHeight()));

                itemHeight += listItem.getMeasuredHeight();
                // sum the heights of the items above the position
            }
            XL.d("TAG", "itemHei-->:" + itemHeight);
        }
        return itemHeight;

    }

    private void initListeners() {
        backTv.setOnClickListener(this);
        tvComplete.setOnClickListener(this);
    }

    /**
     * Groups cities under the uppercased first character of CharacterParser.getSelling of the
     * name; for example, a result starting with "h" lands under "H". TreeMap keeps keys in
     * ascending order, the order the letter grid and list follow.
     */
    private TreeMap<String, List<City>> changeSortList(List<City> cityData) {
        TreeMap<String, List<City>> map = new TreeMap<String, List<City>>();
        for (int i = 0; i < cityData.size(); i++) {
            City sortModel = new City();
            sortModel = cityData.get(i);
            String pinyin = characterParser.getSelling(sortModel.getCity());
            String sortString = pinyin.substring(0, 1).toUpperCase();
            List<City> cityList = map.get(sortString);
            if (null == cityList) {
                cityList = new ArrayList<City>();
                cityList.add(sortModel);
                map.put(sortString, cityList);
            } else {
                cityList.add(sortModel);
            }
        }

        XL.d("citys", "map-->:" + new Gson().toJson(map));

        // keyBeans is appended to here, so it holds the keys as they stand before the Z relocation
        // below.
        Iterator iter = map.entrySet().iterator();
        Map.Entry entry;
        while (iter.hasNext()) {
            entry = (Map.Entry) iter.next();
            String keyItem = (String) entry.getKey();
            keyBeans.add(keyItem);
        }

        XL.d("Tag", "keyBeans.size " + keyBeans.size());
        // The size is captured before the loop because keyBeans grows inside it. With 22 keys, 6
        // blanks are added for 28 cells; with 28 or more keys, none are added.
        int keyBeansSize = keyBeans.size();
        for (int i = 0; i < 28 - keyBeansSize; i++) {
            String blank = "";
            keyBeans.add(blank);
        }
        List<City> zList = map.get("Z");

        // cities with polyphonic first characters are moved out of "Z" to their proper letter
        List<City> newZlist = new ArrayList<City>();
        List<City> bList = map.get("B");
        List<City> lList = map.get("L");
        List<City> dList = map.get("D");
        List<City> pList = map.get("P");
        List<City> qList = map.get("Q");
        List<City> cList = map.get("C");
        // Matching uses the exact name string, including any suffix. A moved city is appended
        // after the cities already in its target list, and any other name stays in Z.
        for (City z : zList) {
            if (z.city.equals("亳州市")) {
                if (bList == null) {
                    bList = new ArrayList<City>();
                }
                bList.add(z);
            } else if (z.city.equals("儋州市")) {
                if (dList == null) {
                    dList = new ArrayList<City>();
                }
                dList.add(z);
            } else if (z.city.equals("泸州市")) {
                if (lList == null) {
                    lList = new ArrayList<City>();
                }
                lList.add(z);
            } else if (z.city.equals("漯河市")) {
                if (lList == null) {
                    lList = new ArrayList<City>();
                }
                lList.add(z);
            }

            else if (z.city.equals("濮阳市")) {
                if (pList == null) {
                    pList = new ArrayList<City>();
                }
                pList.add(z);
            }

            else if (z.city.equals("衢州市")) {
                if (qList == null) {
                    qList = new ArrayList<City>();
                }
                qList.add(z);
            }
            else if (z.city.equals("重庆")) {
                if (cList == null) {
                    cList = new ArrayList<City>();
                }
                cList.add(z);
            }
            else {
                newZlist.add(z);
            }

        }

        // Replaces Z with the filtered list and puts each target list back, which also stores a
        // list created above under its letter.
        map.put("Z", newZlist);
        map.put("B", bList);
        map.put("L", lList);
        map.put("D", dList);
        map.put("P", pList);
        map.put("Q", qList);
        map.put("C",cList);
        return map;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK from a child screen, whatever its request code, is passed straight up with
        // the child's data, and this screen closes.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);

            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            // Slot taps tell the presenter which slot was tapped and scroll to the top.
            case R.id.tv_city1:
                choiceCountryCityPresenter.clickFirst();
                scroll.fullScroll(View.FOCUS_UP);
                break;
            case R.id.tv_city2:
                choiceCountryCityPresenter.clickSecond();
                scroll.fullScroll(View.FOCUS_UP);
                break;

            // Returns a City whose name is the first and second slot names joined by 、, the same
            // form initViews splits from expect_city; for example, slots A and B give "A、B".
            case R.id.tv_complete:
                String result ="";
                ArrayList<ChoiceCityInfo> resultList =choiceCountryCityPresenter.getInfos();

                // With no choices, the result is a City whose name is null, returned as RESULT_OK.
                if(resultList.size()==0){
                    City city = new City();
                    city.city = null;
                    final Intent data = getIntent();
                    data.putExtra("city", city);
                    setResult(RESULT_OK, data);
                    finish();
                    break;
                }
                // If the first slot has no name, result stays empty, so a second name is appended
                // after a leading 、, giving "、B".
                if(resultList != null &&resultList.get(0)!=null && resultList.get(0).getCity() != null){
                    result = resultList.get(0).getCity();
                }
                if(resultList != null &&resultList.get(1)!=null && resultList.get(1).getCity() != null){
                    result = result+"、"+resultList.get(1).getCity();
                }
                City city = new City();
                city.city = result;
                // Reusing the launching Intent means the result also carries expect_city and the
                // mode extra.
                final Intent data = getIntent();
                data.putExtra("city", city);
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so onClick does not also fire for the slot.
        switch (v.getId()){
            case R.id.tv_city1:
                // The first slot always asks for confirmation. When the dialog reports position 1,
                // the first choice is removed and the view scrolls up; any other position only
                // closes the dialog.
                final CustomErrorDialog errorDialog = new CustomErrorDialog(this);
                errorDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
                errorDialog.setTitle("提示");
                errorDialog.setMsgCenter(true);
                errorDialog.setErrorMsg("您确定要删除该地区？");
                errorDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {
                    @Override
                    public void onClick(int position) {
                        if (position == 1) {
                            choiceCountryCityPresenter.removefirst();
                            scroll.fullScroll(View.FOCUS_UP);
                        }
                        errorDialog.dismiss();
                    }
                });
                errorDialog.show();
                break;
            case R.id.tv_city2:
                // The second slot offers removal only when it holds a named city.
                if(choiceCountryCityPresenter.getInfos().get(1)!=null&&choiceCountryCityPresenter.getInfos().get(1).getCity()!=null){
                    final CustomErrorDialog errorDialog2 = new CustomErrorDialog(this);
                    errorDialog2.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
                    errorDialog2.setTitle("提示");
                    errorDialog2.setMsgCenter(true);
                    errorDialog2.setErrorMsg("您确定要删除该地区？");
                    errorDialog2.setOnClickListener(new CustomErrorDialog.OnClickListener() {
                        @Override
                        public void onClick(int position) {
                            if (position == 1) {
                                choiceCountryCityPresenter.removeSecond();
                            }
                            errorDialog2.dismiss();
                        }
                    });
                    errorDialog2.show();
                }
                break;
        }
        return true;
    }

    /**
     * 回调城市选择
     * @param mCity 已选的城市
     */
    @Override
    public void getCity(City mCity){
        // Used both by the grouped list adapter, registered in initViews, and by the hot-city grid
        // in the slot mode, so both paths add choices the same way.
        choiceCountryCityPresenter.choiceCity(mCity);
        scroll.fullScroll(View.FOCUS_UP);
    }

    @Override
    public void setCountryCity1EditMode() {
        // Edit mode gives the slot the filled drawable and white text, while un-edit mode uses the
        // plain drawable with #049ff1 text; both make the slot visible.
        tv_city1.setBackgroundResource(R.drawable.location_botton_blue);
        tv_city1.setTextColor(0xffffffff);
        tv_city1.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCountryCity1UnEditMode() {
        tv_city1.setBackgroundResource(R.drawable.location_botton);
        tv_city1.setTextColor(Color.parseColor("#049ff1"));
        tv_city1.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCountryCity2EditMode() {
        // Same styling pair as the first slot, applied to the second slot.
        tv_city2.setBackgroundResource(R.drawable.location_botton_blue);
        tv_city2.setTextColor(0xffffffff);
        tv_city2.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCountryCity2UnEditMode() {
        tv_city2.setBackgroundResource(R.drawable.location_botton);
        tv_city2.setTextColor(Color.parseColor("#049ff1"));
        tv_city2.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCountryCity2Gone() {
        // GONE also removes the slot from layout; either styling setter for the second slot makes
        // it visible again.
        tv_city2.setVisibility(View.GONE);
    }

    @Override
    public void changeTopView(int visiable) {
        // Zero shows the hint and hides the slot row; any other value does the reverse.
        if(visiable==0){
            clv_choice_city.setVisibility(View.GONE);
            tv_hint.setVisibility(View.VISIBLE);
        }else{
            clv_choice_city.setVisibility(View.VISIBLE);
            tv_hint.setVisibility(View.GONE);
        }
    }

    @Override
    public void setFirstTextViewName(String name) {
        tv_city1.setText(name);
    }

    @Override
    public void setSecondTextViewName(String name) {
        tv_city2.setText(name);
    }

    @Override
    public void moveToTop() {
        scroll.fullScroll(View.FOCUS_UP);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers again on each resume, in addition to the registration in onCreate.
        PipaApp.registerActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
