/*
 * Keeps a local table of grouped codes, each row a group id, code id and display value, and turns
 * it into lists for callers. loadLocalMasterCode seeds the table from the built-in codeMasterData,
 * but only when it is empty. loadMasterCode posts a request and, once the server answers with a
 * group list, wipes the table and refills it from that answer. getGroupMap reads every row back
 * into a map keyed by group id, and getCodeList and getMessagePushCodeList each pick one group
 * from it. codeGroupRelationMap links a GRPCD001 code to the group holding that entry's
 * sub-entries.
 */
package com.dradelor.tables;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.dradelor.ApiUrlConstants;
import com.dradelor.base.ApiParams;
import com.dradelor.dao.GroupCodeEntity;
import com.dradelor.dao.GroupCodeEntityDao;
import com.dradelor.domain.Code;
import com.dradelor.domain.CodeGroup;
import com.dradelor.init.DSBaoDBHelper;
import com.dradelor.init.Global;
import com.dradelor.init.LoginModel;
import com.dradelor.init.RequestManager;
import com.dradelor.response.CodeGroupListResponse;
import com.dradelor.util.CheckVersitionUpdate;
import com.dradelor.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.quavenor.json.JSONParse;

public class GroupCodeUtil {
    /**
     * Each entry is a group id, a code id and a value joined by '-', which loadLocalMasterCode
     * splits apart. No value may contain '-', since only the third part of the split is kept.
     * GRPCD001 lists the top-level choices, GRPCD002 to GRPCD010 each list the sub-entries of one
     * of them, and GRPCD013 and GRPCD014 hold ordering choices.
     */
    static String[] codeMasterData =
            {"GRPCD001-C00-所有地区",
             "GRPCD001-C01-贵阳市",
             "GRPCD001-C02-六盘水市",  
             "GRPCD001-C03-遵义市",
             "GRPCD001-C04-安顺市",  
             "GRPCD001-C05-毕节市",  
             "GRPCD001-C06-铜仁市",  
             "GRPCD001-C07-黔西南州",
             "GRPCD001-C08-黔东南州",
             "GRPCD001-C09-黔南州",  
             "GRPCD001-C10-贵州全省",
             
             // 贵阳市
             "GRPCD002-C00-贵阳全市",
             "GRPCD002-C01-南明区",
             "GRPCD002-C02-云岩区",
             "GRPCD002-C03-花溪区",
             "GRPCD002-C04-乌当区",
             "GRPCD002-C05-白云区",
             "GRPCD002-C06-观山湖区",
             "GRPCD002-C07-开阳县",
             "GRPCD002-C08-息烽县",
             "GRPCD002-C09-修文县",
             "GRPCD002-C10-清镇市",
             
             // 六盘水市
             "GRPCD003-C00-六盘水全市",
             "GRPCD003-C01-钟山区",
             "GRPCD003-C02-六枝特区",
             "GRPCD003-C03-水城县",  
             "GRPCD003-C04-盘　县",  
             
             // 遵义市
             "GRPCD004-C00-遵义全市",
             "GRPCD004-C01-红花岗区",
             "GRPCD004-C02-汇川区",  
             "GRPCD004-C03-赤水市",  
             "GRPCD004-C04-仁怀市",  
             "GRPCD004-C05-遵义县",  
             "GRPCD004-C06-桐梓县",  
             "GRPCD004-C07-绥阳县",  
             "GRPCD004-C08-正安县",  
             "GRPCD004-C09-道真仡佬族苗族自治县",
             "GRPCD004-C10-务川仡佬族苗族自治县",
             "GRPCD004-C11-凤冈县", 
             "GRPCD004-C12-湄潭县", 
             "GRPCD004-C13-余庆县", 
             "GRPCD004-C14-习水县", 
             
             // 安顺市
             "GRPCD005-C00-安顺全市",
             "GRPCD005-C01-西秀区",
             "GRPCD005-C02-平坝县",
             "GRPCD005-C03-普定县",
             "GRPCD005-C04-镇宁布依族苗族自治县",
             "GRPCD005-C05-关岭布依族苗族自治县",
             "GRPCD005-C06-紫云苗族布依族自治县",
             
             // 毕节市
             "GRPCD006-C00-毕节全市",
             "GRPCD006-C01-七星关区",
             "GRPCD006-C02-大方县",
             "GRPCD006-C03-黔西县",
             "GRPCD006-C04-金沙县",
             "GRPCD006-C05-织金县",
             "GRPCD006-C06-纳雍县",
             "GRPCD006-C07-威宁彝族回族苗族自治县",
             "GRPCD006-C08-赫章县",
             
             // 铜仁市
             "GRPCD007-C00-铜仁全市",
             "GRPCD007-C01-碧江区",
             "GRPCD007-C02-万山区",
             "GRPCD007-C03-江口县",
             "GRPCD007-C04-玉屏侗族自治县",
             "GRPCD007-C05-思南县",
             "GRPCD007-C06-石阡县",
             "GRPCD007-C07-印江土家族苗族自治县",
             "GRPCD007-C08-德江县",
             "GRPCD007-C09-沿河土家族自治县",
             "GRPCD007-C10-松桃苗族自治县",
             
             // 黔西南州
             "GRPCD008-C00-黔西南全州",
             "GRPCD008-C01-兴义市",
             "GRPCD008-C02-兴仁县",
             "GRPCD008-C03-普安县",
             "GRPCD008-C04-晴隆县",
             "GRPCD008-C05-贞丰县",
             "GRPCD008-C06-望谟县",
             "GRPCD008-C07-册亨县",
             "GRPCD008-C08-安龙县",
             
             // 黔东南州
             "GRPCD009-C00-黔东南全州",
             "GRPCD009-C01-凯里市",
             "GRPCD009-C02-黄平县",
             "GRPCD009-C03-施秉县",
             "GRPCD009-C04-三穗县",
             "GRPCD009-C05-镇远县",
             "GRPCD009-C06-岑巩县",
             "GRPCD009-C07-天柱县",
             "GRPCD009-C08-锦屏县",
             "GRPCD009-C09-剑河县",
             "GRPCD009-C10-台江县",
             "GRPCD009-C11-黎平县",
             "GRPCD009-C12-榕江县",
             "GRPCD009-C13-从江县",
             "GRPCD009-C14-雷山县",
             "GRPCD009-C15-麻江县",
             "GRPCD009-C16-丹寨县",

             // 黔南州
             "GRPCD010-C00-黔南全州",
             "GRPCD010-C01-都匀市",
             "GRPCD010-C02-福泉市",
             "GRPCD010-C03-荔波县",
             "GRPCD010-C04-贵定县",
             "GRPCD010-C05-瓮安县",
             "GRPCD010-C06-独山县",
             "GRPCD010-C07-平塘县",
             "GRPCD010-C08-罗甸县",
             "GRPCD010-C09-长顺县",
             "GRPCD010-C10-龙里县",
             "GRPCD010-C11-惠水县",
             "GRPCD010-C12-三都水族自治县",
             
             "GRPCD013-C00-发布时间最新",
             "GRPCD013-C01-浏览量最多",
             "GRPCD013-C02-好评最多",
             "GRPCD013-C03-等级最高",
             
             "GRPCD014-C00-发布时间最新",
             "GRPCD014-C01-浏览量最多",
             "GRPCD014-C02-好评最多",
             "GRPCD014-C03-商家等级最高"
             
             };
    
    /**
     * Maps a GRPCD001 code key to the group that lists its sub-entries, e.g. C03 to GRPCD004. C00
     * and C10 have no entry, so a lookup for either returns null.
     */
    public static Map<String, String> codeGroupRelationMap = new HashMap<String, String>();
    
    static {
        codeGroupRelationMap.put("C01", "GRPCD002");
        codeGroupRelationMap.put("C02", "GRPCD003");
        codeGroupRelationMap.put("C03", "GRPCD004");
        codeGroupRelationMap.put("C04", "GRPCD005");
        codeGroupRelationMap.put("C05", "GRPCD006");
        codeGroupRelationMap.put("C06", "GRPCD007");
        codeGroupRelationMap.put("C07", "GRPCD008");
        codeGroupRelationMap.put("C08", "GRPCD009");
        codeGroupRelationMap.put("C09", "GRPCD010");
    }
    
    /**
     * Seeds the table only when it holds no rows, so rows already written, including those from
     * loadMasterCode, are never overwritten here.
     */
    public static void loadLocalMasterCode(Context context) {
        GroupCodeEntityDao groupCodeEntityDao = DSBaoDBHelper.getDaoSession().getGroupCodeEntityDao();
        
        if (groupCodeEntityDao.count() <= 0) {
            
            for (int i = 0; i < codeMasterData.length; i++) {
                // The entry for GRPCD004 C03 splits into three parts: group id GRPCD004, code id
                // C03 and its name.
                String[] array = codeMasterData[i].split("-");
                
                GroupCodeEntity groupCodeEntity = new GroupCodeEntity();
                groupCodeEntity.setGroup_id(array[0]);
                groupCodeEntity.setCode_id(array[1]);
                groupCodeEntity.setCode_value(array[2]);
                
                groupCodeEntityDao.insert(groupCodeEntity);
            }
        }
    }
    
    /**
     * Fetches all code groups with a POST carrying session, client, version and user fields. The
     * request runs asynchronously through RequestManager, so the table changes only later, inside
     * onResponse.
     */
    public static void loadMasterCode(Context context) {
        StringRequest request = new StringRequest(Request.Method.POST, ApiUrlConstants.CODE_GROUP_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.I(response);
                CodeGroupListResponse resp = JSONParse.parse(response, CodeGroupListResponse.class);
                // A reply that fails to parse or carries no group list leaves the stored rows as
                // they are.
                if (resp == null || resp.getCodeGroupList() == null) {
                    return;
                }
                GroupCodeEntityDao groupCodeEntityDao = DSBaoDBHelper.getDaoSession().getGroupCodeEntityDao();
                // Old rows are cleared before inserting, so the table mirrors the server reply
                // instead of merging with it. A reply with an empty group list leaves the table
                // empty, which lets loadLocalMasterCode reseed it on its next call.
                groupCodeEntityDao.deleteAll();
                
                List<CodeGroup> codeGroupList = resp.getCodeGroupList();
                for (CodeGroup codeGroup : codeGroupList) {
                    String groupId = codeGroup.getGroupKey();
                    List<Code> codeList = codeGroup.getGroupCodeList();
                    for (Code code : codeList) {
                        GroupCodeEntity groupCodeEntity = new GroupCodeEntity();
                        groupCodeEntity.setGroup_id(groupId);
                        groupCodeEntity.setCode_id(code.getCodeKey());
                        groupCodeEntity.setCode_value(code.getCodeValue());
                        
                        DSBaoDBHelper.getDaoSession().getGroupCodeEntityDao().insert(groupCodeEntity);
                    }
                }
            }
        }, null) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the request body, so the session id and user id
                // are read at send time. cltType is always sent as "1".
                return new ApiParams()
                .with("ssnId", LoginModel.getSessionId())
                .with("cltId", Global.getInstance().getAesClientId())
                .with("verNo", CheckVersitionUpdate.newInstance(context).getCurrentVersions())
                .with("userId", LoginModel.getUserId())
                .with("cltType", "1");
            }
        };
        RequestManager.addRequest(request, context);
    }
    
    /**
     * Reads every stored row on each call and groups the rows by group id, keeping load order
     * within a group. For example, rows (GRPCD013, C00) and (GRPCD013, C01) give {GRPCD013: [C00,
     * C01]}. A new map is built on every call.
     */
    public static Map<String, List<Code>> getGroupMap() {
        Map<String, List<Code>> groupMap = new HashMap<String, List<Code>>();
        
        List<GroupCodeEntity> groupCodeEntityList = DSBaoDBHelper.getDaoSession().loadAll(GroupCodeEntity.class);
        for (GroupCodeEntity groupCodeEntity : groupCodeEntityList) {
            String groupId = groupCodeEntity.getGroup_id();
            List<Code> codeList;
            if (groupMap.containsKey(groupId)) {
                codeList = groupMap.get(groupId);
            } else {
                codeList = new ArrayList<Code>();
            }
            Code code = new Code();
            code.setCodeKey(groupCodeEntity.getCode_id());
            code.setCodeValue(groupCodeEntity.getCode_value());
            codeList.add(code);
            
            // Putting the same list back is harmless for an existing key and is what registers a
            // new key.
            groupMap.put(groupId, codeList);
        }
        
        return groupMap;
    }
    
    /**
     * Returns a copy of one group's codes, or an empty list, never null, when the group is absent.
     */
    public static List<Code> getCodeList(String groupKey) {
        List<Code> codeList = new ArrayList<Code>();
        
        Map<String, List<Code>> map = getGroupMap();
        if (map.containsKey(groupKey)) {
            codeList.addAll(map.get(groupKey));
        }
        
        return codeList;
    }

    /**
     * Works like getCodeList but drops codes whose key is C00 or C10, matched ignoring case. For
     * GRPCD001 this leaves C01 through C09, exactly the keys codeGroupRelationMap maps. The filter
     * goes by key in any group, so it also removes C10 of GRPCD002.
     */
    public static List<Code> getMessagePushCodeList(String groupKey) {
        List<Code> codeList = new ArrayList<Code>();

        Map<String, List<Code>> map = getGroupMap();
        if (map.containsKey(groupKey)) {
            List<Code> oriList = map.get(groupKey);
            for (Code code : oriList) {
                if (!"c00".equalsIgnoreCase(code.getCodeKey())
                        && !"c10".equalsIgnoreCase(code.getCodeKey())) {
                    codeList.add(code);
                }
            }
        }

        return codeList;
    }
}
