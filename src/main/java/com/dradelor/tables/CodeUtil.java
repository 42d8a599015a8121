/*
 * Looks up display values for area, district and category codes by scanning the stored code lists
 * for a matching key.
 */
package com.dradelor.tables;

import android.content.Context;

import com.dradelor.R;
import com.dradelor.domain.Category;
import com.dradelor.domain.Code;

import java.util.List;

public class CodeUtil {

    public static String getAreaVaule(Context context, String key) {
        String vule = "";
        List<Code> codeList = GroupCodeUtil.getCodeList(context.getString(R.string.group_code_key_1));
        // A key equal to "C00" ignoring case, or a null code list, yields ""; otherwise the first
        // code whose key matches exactly, with case, supplies the value, and no match also yields
        // "".
        if (codeList != null && !"C00".equalsIgnoreCase(key)) {
            for (Code code : codeList) {
                String ckey = code.getCodeKey();
                if (ckey.equals(key)) {
                    vule = code.getCodeValue();
                    break;
                }
            }
            return vule;
        } else {
            return vule;
        }
    }

    public static String getDistValue(String areaKey, String distKey) {
        String vule = "";
        // The area key picks the district code group through codeGroupRelationMap, so a district
        // value is found only within its own area's group.
        String nextGroupKey = GroupCodeUtil.codeGroupRelationMap.get(areaKey);
        List<Code> codeList = GroupCodeUtil.getCodeList(nextGroupKey);
        if (codeList != null) {
            for (Code code : codeList) {
                String ckey = code.getCodeKey();
                if (ckey.equals(distKey)) {
                    vule = code.getCodeValue();
                    break;
                }
            }
            return vule;
        } else {
            return vule;
        }
    }

    public static String getConvTypeVaule(Context context, String typeCodekey) {
        // This starts as null rather than "", so an unmatched type returns null; the category list
        // already leaves out C00.
        String vule = null;
        List<Category> codeList = CategoryUtil.getCategoryList();
        if (codeList != null) {
            for (Category code : codeList) {
                String ckey = code.getCodeKey();
                if (ckey.equals(typeCodekey)) {
                    vule = code.getCodeValue();
                    break;
                }
            }
            return vule;
        } else {
            return vule;
        }
    }
}
