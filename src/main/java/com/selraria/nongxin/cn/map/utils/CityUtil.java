/*
 * Reads bundled JSON arrays of province, city and area records and turns the matching records into
 * CityBean objects. Every call reads and parses its whole raw file again and scans it front to
 * back, so nothing is cached between calls and results follow file order. Records point upward
 * through p_adcode: cities carry their province's code, and areas carry their parent's code.
 * Single lookups return the first match or null. List lookups return an empty list when the key is
 * blank or the file yields no array.
 */
package com.selraria.nongxin.cn.map.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dorlero.commonlib.utils.FileHelper;
import com.selraria.nongxin.cn.map.R;
import com.selraria.nongxin.cn.map.entity.CityBean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @description: 地图城市
 */
public class CityUtil {

    /**
     * JSON keys read from each record. PARENT_ADCODE links a city to the adcode of its province
     * and an area to its parent's code, and the list lookups filter on it.
     */
    public static final String CENTER = "center";
    public static final String ADCODE = "adcode";
    public static final String LETTER = "letter";
    public static final String NAME = "name";
    public static final String CITYCODE = "citycode";
    public static final String PARENT_ADCODE = "p_adcode";

    /**
     * 省
     * @param context
     * @return
     */
    public static List<CityBean> getProvince(Context context) {
        // Province records are read without p_adcode or citycode, so proid and citycode are never
        // set on these beans. When parseArray yields null, the list comes back empty rather than
        // null.
        List<CityBean> proCityList = new ArrayList<CityBean>();
        JSONArray jsonArray = JSON.parseArray((FileHelper.readRawFile(
                context, R.raw.map_province)));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                CityBean temp = new CityBean();
                temp.id = json.getString(ADCODE);
                temp.letter = json.getString(LETTER);
                temp.name = json.getString(NAME);
                temp.center = json.getString(CENTER);
                proCityList.add(temp);
            }
        }
        return proCityList;
    }

    /**
     * 省code
     * @param context
     * @param adcode
     * @return
     */
    public static CityBean getProvinceByAdCode(Context context, String adcode) {
        // A null or empty code returns null before the file is read.
        if (TextUtils.isEmpty(adcode)) return null;
        JSONArray jsonArray = JSON.parseArray((FileHelper.readRawFile(
                context, R.raw.map_province)));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                // Calling equals on the argument, which is non-null here, means a record with no
                // adcode simply fails to match. The loop returns on the first hit, so a later
                // record with a duplicate adcode is never reached.
                if (adcode.equals(json.getString(ADCODE))) {
                    CityBean temp = new CityBean();
                    temp.id = adcode;
                    temp.letter = json.getString(LETTER);
                    temp.name = json.getString(NAME);
                    temp.center = json.getString(CENTER);
                    return temp;
                }
            }
        }
        return null;
    }

    /**
     * 市地址
     * @param context
     * @param adcode
     * @return
     */
    public static CityBean getCityByAdCode(Context context, String adcode) {
        if (TextUtils.isEmpty(adcode)) return null;
        JSONArray jsonArray = JSON.parseArray((FileHelper.readRawFile(
                context, R.raw.map_city)));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                if (adcode.equals(json.getString(ADCODE))) {
                    CityBean temp = new CityBean();
                    temp.id = adcode;
                    temp.letter = json.getString(LETTER);
                    temp.name = json.getString(NAME);
                    // proid holds the city's p_adcode, the same code getProvinceByAdCode takes, so
                    // the province can be fetched from a city bean.
                    temp.proid = json.getString(PARENT_ADCODE);
                    temp.center = json.getString(CENTER);
                    temp.citycode = json.getString(CITYCODE);
                    return temp;
                }
            }
        }
        return null;
    }

    /**
     * 市citycode
     * @param context
     * @param citycode
     * @return
     */
    public static CityBean getCityByCityCode(Context context, String citycode) {
        if (TextUtils.isEmpty(citycode)) return null;
        JSONArray jsonArray = JSON.parseArray((FileHelper.readRawFile(
                context, R.raw.map_city)));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                // Matches on citycode instead of adcode. If several records share a citycode, only
                // the first in file order is returned, and its adcode becomes the bean's id.
                if (citycode.equals(json.getString(CITYCODE))) {
                    CityBean temp = new CityBean();
                    temp.id = json.getString(ADCODE);
                    temp.letter = json.getString(LETTER);
                    temp.name = json.getString(NAME);
                    temp.proid = json.getString(PARENT_ADCODE);
                    temp.center = json.getString(CENTER);
                    temp.citycode = citycode;
                    return temp;
                }
            }
        }
        return null;
    }

    /**
     * 市
     * @param context
     * @param proCode
     * @return
     */
    public static List<CityBean> getCityByProCode(Context context, String proCode) {
        List<CityBean> cityList = new ArrayList<CityBean>();
        // A blank province code gives an empty, modifiable list instead of null, so callers can
        // iterate the result without a null check.
        if (TextUtils.isEmpty(proCode)) return cityList;
        JSONArray jsonArray = JSON.parseArray((FileHelper.readRawFile(
                context, R.raw.map_city)));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                // Collects every city whose p_adcode equals proCode, keeping file order; a
                // province code shared by three city records yields three beans.
                if (proCode.equals(json.getString(PARENT_ADCODE))) {
                    CityBean temp = new CityBean();
                    temp.id = json.getString(ADCODE);
                    temp.letter = json.getString(LETTER);
                    temp.name = json.getString(NAME);
                    temp.proid = json.getString(PARENT_ADCODE);
                    temp.center = json.getString(CENTER);
                    temp.citycode = json.getString(CITYCODE);
                    cityList.add(temp);
                }
            }
        }
        return cityList;
    }

    /**
     * 区
     * @param context
     * @param cityAdcode
     * @return
     */
    public static List<CityBean> getAreasByCityAdCode(Context context, String cityAdcode) {
        List<CityBean> cityList = new ArrayList<CityBean>();
        if (TextUtils.isEmpty(cityAdcode)) return cityList;
        JSONArray jsonArray = JSON.parseArray((FileHelper.readRawFile(
                context, R.raw.map_area)));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                // The argument is compared with each area's p_adcode, not its citycode, so callers
                // pass the parent's code here. Each result keeps its own record's citycode.
                if (cityAdcode.equals(json.getString(PARENT_ADCODE))) {
                    CityBean temp = new CityBean();
                    temp.id = json.getString(ADCODE);
                    temp.letter = json.getString(LETTER);
                    temp.name = json.getString(NAME);
                    temp.proid = json.getString(PARENT_ADCODE);
                    temp.center = json.getString(CENTER);
                    temp.citycode = json.getString(CITYCODE);
                    cityList.add(temp);
                }
            }
        }
        return cityList;
    }

    /**
     * 区code
     * @param context
     * @param adcode
     * @return
     */
    public static CityBean getAreaByAdCode(Context context, String adcode) {
        // Looks up one area by its own adcode, unlike getAreasByCityAdCode, which filters on the
        // parent code. Returns null when the code is blank or not found.
        if (TextUtils.isEmpty(adcode)) return null;
        JSONArray jsonArray = JSON.parseArray((FileHelper.readRawFile(
                context, R.raw.map_area)));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                if (adcode.equals(json.getString(ADCODE))) {
                    CityBean temp = new CityBean();
                    temp.id = adcode;
                    temp.letter = json.getString(LETTER);
                    temp.name = json.getString(NAME);
                    temp.proid = json.getString(PARENT_ADCODE);
                    temp.center = json.getString(CENTER);
                    temp.citycode = json.getString(CITYCODE);
                    return temp;
                }
            }
        }
        return null;
    }


    /**
     * Returns a two-element array. Index 0 is a List<CityBean> of every city in file order, and
     * index 1 is a HashMap<String, Integer> from letter to list index, so callers must cast each
     * slot to those types.
     */
    public static Object[] getCityList(Context context) {
        HashMap<String, Integer> letterPositions = new HashMap<String, Integer>();
        List<CityBean> cityList = new ArrayList<CityBean>();
        JSONArray jsonArray = JSON.parseArray((FileHelper.readRawFile(
                context, R.raw.map_city)));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                CityBean temp = new CityBean();
                temp.id = json.getString(ADCODE);
                temp.letter = json.getString(LETTER);
                temp.name = json.getString(NAME);
                temp.proid = json.getString(PARENT_ADCODE);
                temp.center = json.getString(CENTER);
                temp.citycode = json.getString(CITYCODE);
                // Only the first city seen for each letter is recorded, at the list size before
                // the add. For letters A, A, B the map is {A=0, B=2}. That index marks the start
                // of a letter group only when the file lists cities grouped by letter. A record
                // without a letter is stored under the null key.
                if(!letterPositions.containsKey(temp.letter)) letterPositions.put(temp.letter, cityList.size());
                cityList.add(temp);
            }
        }
        return new Object[]{cityList, letterPositions};
    }
}
