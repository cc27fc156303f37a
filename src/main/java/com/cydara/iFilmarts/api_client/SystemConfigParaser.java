/*
 * Builds a per-language menu configuration from a two-level JSON object. Each top-level key is a
 * language. Under it, each key is either frontPageImage, whose value becomes the index page URL,
 * or a menu entry that is decoded into a MenuModel tagged with its key. getSystemConfigUrl returns
 * null if org.json rejects the text. getSystemConfigUrl2, which handles the older layout without
 * frontPageImage, returns whatever it had built before the failure.
 */
package com.cydara.iFilmarts.api_client;

import com.alibaba.fastjson.JSON;
import com.cydara.iFilmarts.api_client.base.APIParser;
import com.cydara.iFilmarts.model.MenuModel;
import com.cydara.iFilmarts.model.SystemConfigObject;
import com.cydara.iFilmarts.model.base.ComparatorValues;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemConfigParaser extends APIParser<Map<String, SystemConfigObject>> {

    @Override
    public Map<String, SystemConfigObject> parse(String data) throws Exception {
        return getSystemConfigUrl(data);
    }

    public Map<String, SystemConfigObject> getSystemConfigUrl(String jsonString) {
        Map<String, SystemConfigObject> mUrlTypeConfig = new HashMap<String, SystemConfigObject>();
        try {
            JSONObject root = new JSONObject(jsonString);
            Iterator<String> rootKey = root.keys();
            // For {"en":{"frontPageImage":"a.jpg","news":{...},"home":{...}}}, the map gets the
            // key en, holding index page URL a.jpg and two MenuModels with menu keys news and
            // home, ordered by ComparatorValues.
            while (rootKey.hasNext()) {
                String langKey = rootKey.next();
                SystemConfigObject systemConfigObject = new SystemConfigObject();
                ArrayList<MenuModel> mMenuList = new ArrayList<MenuModel>();
                // If a language value is not a JSON object, this cast throws ClassCastException,
                // which the JSONException handler does not catch.
                JSONObject langob = (JSONObject)root.opt(langKey);
                Iterator<String> languageKey = langob.keys();
                while (languageKey.hasNext()) {
                    // 当前循环到的主菜单的key
                    String subLanguageKey = languageKey.next();
                    if (subLanguageKey.equals("frontPageImage")){
                        // toString also accepts non-string values such as numbers and stores their
                        // text form.
                        systemConfigObject.setIndexPageUrl(langob.opt(subLanguageKey).toString());
                    }else {
                        // 当前循环到的主菜单的内容
                        JSONObject mOneMenuModeObject = (JSONObject)langob.opt(subLanguageKey);
                        MenuModel model = JSON.parseObject(mOneMenuModeObject.toString(), MenuModel.class);
                        model.setMenuKey(subLanguageKey);
                        mMenuList.add(model);
                        // Sorting and setting the list again after each menu keeps the stored list
                        // always sorted. A language that has only frontPageImage never has a menu
                        // list set.
                        Collections.sort(mMenuList, new ComparatorValues());
                        systemConfigObject.setModelArrayList(mMenuList);
                    }
                }
                mUrlTypeConfig.put(langKey, systemConfigObject);
            }
        } catch (JSONException e) {
            // Any JSON failure discards the partial results, so the caller gets null rather than
            // an incomplete map.
            mUrlTypeConfig = null;
            e.printStackTrace();
        }
        return mUrlTypeConfig;
    }

    /**
     * 旧的 一级数据直接对应二级菜单
     */
    public static Map<String, ArrayList<MenuModel>> getSystemConfigUrl2(
            String jsonString) {
        Map<String, ArrayList<MenuModel>> urlTypeMap = new HashMap<String, ArrayList<MenuModel>>();
        try {
            JSONObject root = new JSONObject(jsonString);

            Iterator<String> rootKey = root.keys();
            while (rootKey.hasNext()) {// 循环一次是一个语言
                String key = rootKey.next();// 当前循环到的语言

                ArrayList<MenuModel> mMenuList = new ArrayList<MenuModel>();
                JSONObject langob = (JSONObject) root.opt(key);

                Iterator<String> languageKey = langob.keys();
                while (languageKey.hasNext()) {
                    // 当前循环到的主菜单的key
                    String subLanguageKey = languageKey.next();
                    // 当前循环到的主菜单的内容

                    JSONObject mOneMenuModeObject = (JSONObject) langob
                            .opt(subLanguageKey);
                    MenuModel model = JSON.parseObject(
                            mOneMenuModeObject.toString(), MenuModel.class);
                    model.setMenuKey(subLanguageKey);
                    mMenuList.add(model);
                }
                // Here each language's list is sorted once, after all of its menus have been
                // collected.
                Collections.sort(mMenuList, new ComparatorValues());
                urlTypeMap.put(key, mMenuList);
            }
        } catch (JSONException e) {
            // Unlike getSystemConfigUrl, this method keeps the map on failure, so the result may
            // hold the languages completed before the error.
            e.printStackTrace();
        }
        return urlTypeMap;
    }

}
