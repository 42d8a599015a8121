/*
 * Reads and replaces the locally stored category codes through the DAO session. insertCategory
 * clears the category table and writes one row per Code, so the table always mirrors the last list
 * given. The two readers load every row and copy code and value into Category or Code objects.
 */
package com.dradelor.tables;

import com.dradelor.dao.CategoryEntity;
import com.dradelor.domain.Category;
import com.dradelor.domain.Code;
import com.dradelor.init.DSBaoDBHelper;

import java.util.ArrayList;
import java.util.List;

public class CategoryUtil {

    public static List<Category> getCategoryList() {
        List<Category> caList = new ArrayList<Category>();
        List<CategoryEntity> ceList = DSBaoDBHelper.getDaoSession().getCategoryEntityDao().loadAll();
        for (CategoryEntity categoryEntity : ceList) {
            // Rows whose code is "C00" in any letter case are left out here, but
            // getCategoryListConvert2CodeList keeps them.
            if(!"C00".equalsIgnoreCase(categoryEntity.getCategory_code())){
                Category category = new Category();
                category.setCodeKey(categoryEntity.getCategory_code());
                category.setCodeValue(categoryEntity.getCategory_value());
                caList.add(category);
            }
        }
        return caList;
    }

    public static void insertCategory(List<Code> codeList) {
        // Deleting first means stale codes from an earlier call never survive; codeList must not
        // be null, or the loop throws after the table is already empty.
        DSBaoDBHelper.getDaoSession().getCategoryEntityDao().deleteAll();
        for (Code code : codeList) {
            CategoryEntity categoryEntity = new CategoryEntity();
            categoryEntity.setCategory_code(code.getCodeKey());
            categoryEntity.setCategory_value(code.getCodeValue());
            DSBaoDBHelper.getDaoSession().getCategoryEntityDao().insert(categoryEntity);
        }
        return;
    }

    public static List<Code> getCategoryListConvert2CodeList() {
        List<Code> codeList = new ArrayList<Code>();
        List<CategoryEntity> ceList = DSBaoDBHelper.getDaoSession().getCategoryEntityDao().loadAll();
        for (CategoryEntity categoryEntity : ceList) {
            Code code = new Code();
            code.setCodeKey(categoryEntity.getCategory_code());
            code.setCodeValue(categoryEntity.getCategory_value());
            codeList.add(code);
        }
        return codeList;
    }
}
