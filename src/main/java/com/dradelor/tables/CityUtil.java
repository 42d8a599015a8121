/*
 * Builds city lists from the area code group and keeps the current city in the city table.
 * getCityList turns the codes of the group named by the group_code_key_1 string into City objects.
 * updateCurrentCity and getCurrentCity share the city table, which holds exactly one row after an
 * update.
 */
package com.dradelor.tables;

import android.app.Activity;

import com.dradelor.R;
import com.dradelor.dao.CityEntity;
import com.dradelor.domain.City;
import com.dradelor.domain.Code;
import com.dradelor.init.DSBaoDBHelper;

import java.util.ArrayList;
import java.util.List;

public class CityUtil {

    public static List<City> getCityList(boolean filter, Activity context) {
        // The context is used only to resolve the group key string resource; the codes come from
        // GroupCodeUtil, not from the city table.
        List<Code> codeList = GroupCodeUtil.getCodeList(context.getString(R.string.group_code_key_1));
        List<City> cityList = new ArrayList<City>();
        for (Code code : codeList) {
            // c00 is always skipped, c10 only when filtering
            if (!"c00".equalsIgnoreCase(code.getCodeKey())) {
                if(filter){
                    if(!"c10".equalsIgnoreCase(code.getCodeKey())){
                        City city = new City();
                        city.setCityCode(code.getCodeKey());
                        city.setCityName(code.getCodeValue());
                        cityList.add(city);
                    }
                }else{
                    City city = new City();
                    city.setCityCode(code.getCodeKey());
                    city.setCityName(code.getCodeValue());
                    cityList.add(city);
                }
            }
        }
        return cityList;
    }

    public static City getCurrentCity() {
        City city = null;
        List<CityEntity> cityList = DSBaoDBHelper.getDaoSession().getCityEntityDao().loadAll();
        // Only the first row is read; an empty table returns null, so a caller must handle the
        // case where no city has been chosen yet.
        if (cityList != null && cityList.size() > 0) {
            CityEntity cityEntity = cityList.get(0);
            city = new City();
            city.setCityCode(cityEntity.getCity_code());
            city.setCityName(cityEntity.getCity_name());
        }
        return city;
    }

    public static void updateCurrentCity(City city) {
        // delete old city
        DSBaoDBHelper.getDaoSession().getCityEntityDao().deleteAll();
        // insert new city
        CityEntity cityEntity = new CityEntity();
        // city must not be null; the old row is already deleted by this point, so a null argument
        // throws and leaves the table empty.
        cityEntity.setCity_code(city.getCityCode());
        cityEntity.setCity_name(city.getCityName());
        cityEntity.setCity_flag(CityTable.CITY_SELECTED);
        DSBaoDBHelper.getDaoSession().getCityEntityDao().insert(cityEntity);
        return;
    }
}
