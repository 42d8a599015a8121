/*
 * Keeps the local news column table in step with built-in defaults and the server's column
 * settings. loadLocalColumn seeds the table on first run or after an app version upgrade.
 * loadColumn fetches settings over Volley and replaces the table on success, and the getters read
 * rows back as Column objects. insertLocal is the shared fallback that adds two default columns
 * whenever the table is empty, so each rebuild path starts with those two rows.
 */
package com.dradelor.tables;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dradelor.ApiUrlConstants;
import com.dradelor.base.ApiParams;
import com.dradelor.dao.ColumnEntity;
import com.dradelor.dao.ColumnEntityDao;
import com.dradelor.domain.Column;
import com.dradelor.init.DSBaoDBHelper;
import com.dradelor.init.Global;
import com.dradelor.init.LoginModel;
import com.dradelor.init.RequestManager;
import com.dradelor.response.ColumnSettingListResponse;
import com.dradelor.util.CheckVersitionUpdate;
import com.dradelor.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.quavenor.json.JSONParse;

public class ColumnLoadUtil {
	public final static String TAG = ColumnLoadUtil.class.getSimpleName() ;
	
	public static void loadLocalColumn(Context context) {
		LogUtil.D(TAG,"loadLocalColumn.");
		ColumnEntityDao ceDao = DSBaoDBHelper.getDaoSession().getColumnEntityDao();
		// The table is reseeded when it is empty, or when the installed version number is higher
		// than the one saved in Global; the wipe and setBeforeVersion run together.
		boolean isLoadLocalColumn = ceDao.count() == 0L;
		if(!isLoadLocalColumn){
			Global g = new Global(context);
			int currentNo = CheckVersitionUpdate.newInstance(context).getCurrentVersionNo();
			int beforeNo = g.getBeforeVersion();
			LogUtil.D(TAG,"currentNo="+currentNo+";beforeNo="+beforeNo);
			if(currentNo>beforeNo){
				ceDao.deleteAll();
				g.setBeforeVersion();
				isLoadLocalColumn = true;
			}
		}
		if(isLoadLocalColumn){
			// The table is empty here, so insertLocal always adds its two defaults before the
			// thirteen built-in columns.
			insertLocal();
			// Each entry is id-name-forceFlag split on "-", e.g. the first gives id PKCL3001 and
			// force flag "1"; a hyphen inside a name would shift the fields.
			String[] localColumns = {"PKCL3001-随手拍-1","PKCL3003-国内-0","PKCL3004-国际-0","PKCL3005-财经-0","PKCL3006-体育-0","PKCL3007-娱乐-0","PKCL3008-健康-0","PKCL3011-生活-0","PKCL3012-美食-0","PKCL3013-文化-0","PKCL3014-深读-0","PKCL3015-观点-0","PKCL2001-汽车-0"};
			for (int i = 0; i < localColumns.length; i++) {
				String[] columnStr = localColumns[i].split("-");
				ColumnEntity columnEntity = new ColumnEntity();
				columnEntity.setColumn_id(columnStr[0]);
				columnEntity.setColumn_name(columnStr[1]);
				// Every seeded column gets user flag "1", the value getCustomColumnList selects
				// on.
				columnEntity.setColumn_user_flag("1");
				columnEntity.setColumn_force_flag(columnStr[2]);
				ceDao.insert(columnEntity);
			}
		}
	}

    public static void loadColumn(final Context context) {
        StringRequest request = new StringRequest(Request.Method.POST, ApiUrlConstants.COLUMN_SETTING_LIST_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.D(TAG, "response:" + response);
                // A null parse result or a missing list leaves the table untouched; only a usable
                // list triggers the full replacement in insertColumnSetting.
                ColumnSettingListResponse resp = JSONParse.parse(response, ColumnSettingListResponse.class);
                if (resp != null && resp.getColumnSettingList() != null) {
                    List<Column> columnList = resp.getColumnSettingList();
                    insertColumnSetting(columnList);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On an error the stored columns are kept; insertLocal writes its defaults only if
                // the table is still empty.
                insertLocal();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as POST form fields: session id, client id, app version, user id and client
                // type "1".
                return new ApiParams()
                        .with("ssnId", LoginModel.getSessionId())
                        .with("cltId", Global.getInstance().getAesClientId())
                        .with("verNo", CheckVersitionUpdate.newInstance(context).getCurrentVersions())
                        .with("userId", LoginModel.getUserId())
                        .with("cltType", "1");
            }

        };
        // The request runs asynchronously, so the table changes after this method returns, inside
        // one of the listeners.
        RequestManager.addRequest(request, context);
    }

    public static void insertLocal() {
        ColumnEntityDao ceDao = DSBaoDBHelper.getDaoSession().getColumnEntityDao();
        List<ColumnEntity> ceList = ceDao.loadAll();
        // A null load and an empty load are treated alike; with any row present nothing is
        // inserted, so repeated calls never duplicate the defaults.
        if (ceList == null || ceList.size() == 0) {
            String[] localColumns = {"PKCL2000-推荐-1","PKCL3000-本地-1"};
            for (int i = 0; i < localColumns.length; i++) {
                String[] columnStr = localColumns[i].split("-");
                ColumnEntity columnEntity = new ColumnEntity();
                columnEntity.setColumn_id(columnStr[0]);
                columnEntity.setColumn_name(columnStr[1]);
                columnEntity.setColumn_user_flag("1");
                columnEntity.setColumn_force_flag(columnStr[2]);
                ceDao.insert(columnEntity);
            }
        }
    }

	public static List<Column> getAllColumnList() {
		// Returns every row with both flags copied, whatever the user flag.
		List<ColumnEntity> ceList = DSBaoDBHelper.getDaoSession().loadAll(
				ColumnEntity.class);
		List<Column> columnList = new ArrayList<Column>();
		for (ColumnEntity columnEntity : ceList) {
			Column column = new Column();
			column.setColumnId(columnEntity.getColumn_id());
			column.setColumnName(columnEntity.getColumn_name());
			column.setUserCustomizationFlag(columnEntity.getColumn_user_flag());
			column.setCustomizationFlag(columnEntity.getColumn_force_flag());
			columnList.add(column);
		}

		return columnList;
	}

	public static List<Column> getCustomColumnList() {
		ColumnEntityDao ceDao =  DSBaoDBHelper.getDaoSession().getColumnEntityDao();
		// queryRaw appends this clause to the DAO's select; getMoreColumnList takes the
		// complementary != 1 rows, and in SQL a NULL flag matches neither query.
		List<ColumnEntity> ceList = ceDao.queryRaw("where column_user_flag=1");
		List<Column> columnList = new ArrayList<Column>();
		for (ColumnEntity columnEntity : ceList) {
			Column column = new Column();
			column.setColumnId(columnEntity.getColumn_id());
			column.setColumnName(columnEntity.getColumn_name());
			column.setUserCustomizationFlag(columnEntity.getColumn_user_flag());
			column.setCustomizationFlag(columnEntity.getColumn_force_flag());
			columnList.add(column);
		}

		return columnList;
	}
	
	public static List<Column> getMoreColumnList() {
		ColumnEntityDao ceDao =  DSBaoDBHelper.getDaoSession().getColumnEntityDao();
		List<ColumnEntity> ceList = ceDao.queryRaw("where column_user_flag!=1");
		List<Column> columnList = new ArrayList<Column>();
		for (ColumnEntity columnEntity : ceList) {
			Column column = new Column();
			column.setColumnId(columnEntity.getColumn_id());
			column.setColumnName(columnEntity.getColumn_name());
			column.setUserCustomizationFlag(columnEntity.getColumn_user_flag());
			column.setCustomizationFlag(columnEntity.getColumn_force_flag());
			columnList.add(column);
		}
		return columnList;
	}

	public static void insertColumnSetting(List<Column> columnList) {
		ColumnEntityDao ceDao = DSBaoDBHelper.getDaoSession()
				.getColumnEntityDao();
		// Clearing and reseeding the two defaults first puts the server list after them and drops
		// any column the server no longer sends.
		ceDao.deleteAll();
		insertLocal();
		if (columnList != null) {
			for (Column column : columnList) {
				ColumnEntity ce = new ColumnEntity();
				ce.setColumn_id(column.getColumnId());
				ce.setColumn_name(column.getColumnName());
				ce.setColumn_user_flag(column.getUserCustomizationFlag());
				ce.setColumn_force_flag(column.getCustomizationFlag());
				ceDao.insert(ce);
			}
		}
	}
}
