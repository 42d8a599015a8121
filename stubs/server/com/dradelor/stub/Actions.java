/*
 * Part of the replacement for the app's API server (see ApiServer), for the tests and the start; it is
 * not the real server. One method per action of com.dradelor.ApiUrlConstants, named as the action,
 * working on the state seeded from data.json. The replies carry the keys that the app's domain and
 * response classes read: rtn_cd "0" done, "1" refused (rtn_msg says why), "2" login lost (the action
 * needs a login and ssnId is missing or unknown); data_flg "1" on the last page.
 * Besides the common parameters (userId, ssnId, cltId, verNo, cltType) the app sends what each method reads.
 */
package com.dradelor.stub;

import com.dradelor.stub.ApiServer.Req;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Actions {
	private static final String[] NEWS_LINK = { "news_id", "news_ttl", "news_type", "lst_itm_type", "news_rsm",
			"news_thbnl_url1", "news_thbnl_url2", "news_thbnl_url3", "news_src1", "dst_flg", "brws_cnt", "img_amt",
			"flg_txt", "flg_clr", "live_info", "orgn_thrd_id", "adv_type", "lnkd_img_url", "lnkd_img_size", "data_cnt" };
	private static final String[] NEWS_DETAIL = { "news_id", "news_ttl", "clm_id", "news_type", "news_rsm",
			"news_thbnl_url1", "news_thbnl_url2", "news_thbnl_url3", "news_src1", "news_src2", "dst_flg", "lcl_flg",
			"news_ctt", "cmt_flg", "brws_cnt", "shr_cnt", "cre_date", "upd_date", "attm_lst", "lnk_url" };
	private static final String[] NOTICE = { "ntf_id", "ntf_ttl", "ntf_src1", "ntf_rsm", "dst_flg", "cre_date" };
	private static final String[] PRIZE = { "prz_id", "prz_name", "prz_val", "exchg_crdt_amt", "prz_amt", "prz_lamt",
			"prz_sptr_name", "prz_img_url" };
	private static final String[] USER_INFO = { "user_name", "ava_url", "user_nknm", "user_sexy", "dst_flg",
			"user_lvl", "crdt_cnt", "acrdt_cnt" };
	private static final Random RANDOM = new Random();

	private final JSONObject db;
	private final int pageSize;
	private final Map<String, String> sessions = new HashMap<>(); // ssnId -> user_id
	private final Map<String, JSONObject> codes = new HashMap<>(); // phone -> the code sent to it
	private final Map<String, JSONObject> clients = new HashMap<>(); // client id -> what the client sent and set
	private final Map<String, Set<String>> marks = new HashMap<>(); // "read:"+reader / "agree:"+cmt_id -> ids
	private final List<JSONObject> feedbacks = new ArrayList<>();
	private int seq = 100;

	Actions(String seed) throws JSONException {
		db = new JSONObject(seed);
		pageSize = db.optInt("page_size", 10);
	}

	JSONObject handle(String action, Req r) throws Exception {
		if (!action.startsWith("get") && !action.startsWith("post"))
			return null;
		Method m;
		try {
			m = Actions.class.getDeclaredMethod(action, Req.class);
		} catch (NoSuchMethodException e) {
			return null;
		}
		return (JSONObject) m.invoke(this, r);
	}

	String sentCode(String phone) {
		JSONObject c = codes.get(phone);
		return c == null ? null : c.optString("code");
	}

	// ============================================================ start: client, codes, version

	JSONObject postClientInfo(Req r) throws JSONException {
		client(r).put("ver_no", r.get("verNo")).put("clt_type", r.get("cltType")).put("src_type", r.get("srcType"))
				.put("user_id", r.get("userId")).put("upd_date", now());
		return ok();
	}

	JSONObject getCodeMasterData(Req r) throws JSONException {
		JSONArray groups = new JSONArray();
		JSONObject all = db.getJSONObject("code_groups");
		for (String g : keys(all))
			groups.put(new JSONObject().put("grp_key", g).put("cd_lst", codeList(all.getJSONObject(g))));
		return ok().put("cd_grp_lst", groups);
	}

	/** ctgId: DSBCAT01 (discount types) or DSBCAT02 (convenience types) */
	JSONObject getCategoryData(Req r) throws JSONException {
		JSONObject codes = db.getJSONObject("categories").optJSONObject(r.get("ctgId"));
		return codes == null ? fail("分类不存在") : ok().put("cd_lst", codeList(codes));
	}

	JSONObject getVersionInfo(Req r) throws JSONException {
		JSONObject latest = db.getJSONObject("version");
		if (compareVersions(r.get("verNo"), latest.getString("ver_no")) >= 0)
			return ok().put("rtn_msg", "当前已是最新版本").put("ver_info",
					new JSONObject().put("ver_no", "").put("upd_type", "0"));
		JSONObject info = new JSONObject(latest.toString());
		// a client older than min_ver_no must update (upd_type "2", forced)
		Object min = info.remove("min_ver_no");
		if (min != null && compareVersions(r.get("verNo"), min.toString()) < 0)
			info.put("upd_type", "2");
		return ok().put("ver_info", info);
	}

	JSONObject getBootImg(Req r) throws JSONException {
		return ok().put("img_url", db.getString("boot_img"));
	}

	// ============================================================ accounts

	/** userName (phone), verType "1" register / "2" reset password: sends a code "by SMS" */
	JSONObject getVerificationCode(Req r) throws JSONException {
		String phone = r.get("userName"), type = r.get("verType");
		if (!phone.matches("1\\d{10}"))
			return fail("请输入正确的手机号码");
		boolean known = userByName(phone) != null;
		if ("1".equals(type) && known)
			return fail("该手机号已注册");
		if (!"1".equals(type) && !known)
			return fail("该手机号未注册");
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		codes.put(phone, new JSONObject().put("code", code).put("type", "1".equals(type) ? "1" : "2")
				.put("time", System.currentTimeMillis()));
		ApiServer.log("SMS to " + phone + ": " + code);
		return ok().put("rtn_msg", "验证码已发送");
	}

	/** userName, vrfCd: checks a register code */
	JSONObject postVerificationCode(Req r) throws JSONException {
		return codeMatches(r, "1") ? ok() : fail("验证码错误或已过期");
	}

	/** vrfCd, userName, userPswd (MD5), userNknm */
	JSONObject postRegister(Req r) throws JSONException {
		String phone = r.get("userName");
		if (!codeMatches(r, "1"))
			return fail("验证码错误或已过期");
		if (userByName(phone) != null)
			return fail("该手机号已注册");
		if (r.get("userPswd").isEmpty() || r.get("userNknm").isEmpty())
			return fail("请填写昵称和密码");
		JSONObject u = new JSONObject().put("user_id", next("U")).put("user_name", phone)
				.put("user_pswd", r.get("userPswd").toLowerCase()).put("user_nknm", r.get("userNknm")).put("user_sexy", "0")
				.put("dst_flg", "").put("user_lvl", "1").put("crdt_cnt", "0").put("acrdt_cnt", "0").put("ava_url", "");
		db.getJSONArray("users").put(u);
		codes.remove(phone);
		return ok().put("user_id", u.getString("user_id")).put("ssn_id", newSession(u));
	}

	/** userName, userPswd (MD5) */
	JSONObject postLogin(Req r) throws JSONException {
		JSONObject u = userByName(r.get("userName"));
		if (u == null || !u.getString("user_pswd").equalsIgnoreCase(r.get("userPswd")))
			return fail("用户名或密码错误");
		return ok().put("user_id", u.getString("user_id")).put("ssn_id", newSession(u));
	}

	JSONObject postLogout(Req r) throws JSONException {
		if (user(r) == null)
			return lost();
		sessions.remove(r.get("ssnId"));
		return ok();
	}

	/** userName, vrfCd (a reset code), userNewPswd (MD5); the user's sessions end */
	JSONObject postPasswordReset(Req r) throws JSONException {
		JSONObject u = userByName(r.get("userName"));
		if (u == null || !codeMatches(r, "2"))
			return fail("验证码错误或已过期");
		if (r.get("userNewPswd").isEmpty())
			return fail("请输入新密码");
		u.put("user_pswd", r.get("userNewPswd").toLowerCase());
		codes.remove(r.get("userName"));
		sessions.values().removeIf(u.getString("user_id")::equals);
		return ok();
	}

	/** userPswd (MD5, the old one), userNewPswd (MD5) */
	JSONObject postPasswordModify(Req r) throws JSONException {
		JSONObject u = user(r);
		if (u == null)
			return lost();
		if (!u.getString("user_pswd").equalsIgnoreCase(r.get("userPswd")))
			return fail("原密码错误");
		if (r.get("userNewPswd").isEmpty())
			return fail("请输入新密码");
		u.put("user_pswd", r.get("userNewPswd").toLowerCase());
		return ok();
	}

	JSONObject getUserInfo(Req r) throws JSONException {
		JSONObject u = user(r);
		if (u == null)
			return lost();
		JSONObject info = userInfo(u);
		return ok().put("user_info", info).put("user_urd_cnt", info.getInt("user_urd_cnt"));
	}

	/** multipart: userNknm (required), userSexy, dstFlg (an empty value keeps the old one), file part avaImg */
	JSONObject postUserInfoModify(Req r) throws Exception {
		JSONObject u = user(r);
		if (u == null)
			return lost();
		String nick = r.get("userNknm");
		if (nick.length() < 2 || nick.length() > 14)
			return fail("昵称长度为2到14个字符");
		u.put("user_nknm", nick);
		if (r.get("userSexy").matches("[012]"))
			u.put("user_sexy", r.get("userSexy"));
		if (!r.get("dstFlg").isEmpty())
			u.put("dst_flg", r.get("dstFlg"));
		byte[] avatar = r.files.get("avaImg");
		if (avatar != null && avatar.length > 0)
			u.put("ava_url", Uploads.save("avatar", u.getString("user_id") + "-" + next("") + ".jpg", avatar));
		return ok();
	}

	// ============================================================ news

	/** clmId */
	JSONObject getRotationNewsList(Req r) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject n : list("rotations"))
			if (n.getString("clm_id").equals(r.get("clmId")))
				out.put(pick(n, "lnkd_news_id", "lnkd_img_url", "rtt_ttl", "news_type", "flg_txt", "flg_clr", "adv_type",
						"orgn_thrd_id"));
		return ok().put("rtt_lst", out);
	}

	/** clmId, pageNo: newest first */
	JSONObject getNewsList(Req r) throws JSONException {
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject n : newest(list("news")))
			if (n.getString("clm_id").equals(r.get("clmId")))
				items.add(newsLink(n));
		return page(ok(), "news_lnk_lst", items, r);
	}

	/** newsId: counts a view */
	JSONObject getNewsDetail(Req r) throws JSONException {
		JSONObject n = find("news", "news_id", r.get("newsId"));
		if (n == null)
			return fail("新闻不存在");
		inc(n, "brws_cnt", 1);
		return ok().put("news_dtl", newsDetail(n)).put("shr_url", shareUrl(n.getString("news_id")));
	}

	/** newsId: its linked news, else the latest of its column */
	JSONObject getNewsLinkList(Req r) throws JSONException {
		JSONObject n = find("news", "news_id", r.get("newsId"));
		if (n == null)
			return fail("新闻不存在");
		JSONArray out = new JSONArray();
		JSONArray linked = n.optJSONArray("lnk_news");
		if (linked != null) {
			for (int i = 0; i < linked.length(); i++)
				if (find("news", "news_id", linked.getString(i)) != null)
					out.put(newsLink(find("news", "news_id", linked.getString(i))));
		} else {
			for (JSONObject o : newest(list("news")))
				if (out.length() < 3 && o != n && o.getString("clm_id").equals(n.getString("clm_id"))
						&& !"9".equals(o.optString("news_type")))
					out.put(newsLink(o));
		}
		return ok().put("news_lnk_lst", out);
	}

	/** newsId of a feature (news_type 4): its detail and its columns of news */
	JSONObject getFeatureLinkList(Req r) throws JSONException {
		JSONObject n = find("news", "news_id", r.get("newsId"));
		if (n == null)
			return fail("专题不存在");
		inc(n, "brws_cnt", 1);
		JSONArray columns = new JSONArray(), ftr = n.optJSONArray("ftr_clm");
		for (int i = 0; ftr != null && i < ftr.length(); i++) {
			JSONArray ids = ftr.getJSONObject(i).getJSONArray("news_ids"), links = new JSONArray();
			for (int j = 0; j < ids.length(); j++)
				if (find("news", "news_id", ids.getString(j)) != null)
					links.put(newsLink(find("news", "news_id", ids.getString(j))));
			columns.put(new JSONObject().put("ftr_clm_ttl", ftr.getJSONObject(i).getString("ftr_clm_ttl"))
					.put("news_lnk_lst", links));
		}
		return ok().put("news_dtl", newsDetail(n)).put("ftr_clm_lst", columns).put("shr_url",
				shareUrl(n.getString("news_id")));
	}

	/** newsId, cmtFlg "1" hot (most agreed first) / "2" latest, pageNo; replies come inside their comment */
	JSONObject getNewsCommentList(Req r) throws JSONException {
		String who = reader(r);
		List<JSONObject> items = new ArrayList<>();
		List<JSONObject> top = newest(comments(r.get("newsId"), ""));
		if ("1".equals(r.get("cmtFlg")))
			top.sort(Comparator.comparingInt((JSONObject c) -> c.optInt("agrm_cnt")).reversed());
		for (JSONObject c : top) {
			JSONObject nc = newsComment(c, who);
			nc.put("ava_url", author(c).optString("ava_url"));
			JSONArray subs = new JSONArray();
			List<JSONObject> replies = comments(r.get("newsId"), c.getString("cmt_id"));
			replies.sort(Comparator.comparing((JSONObject o) -> o.optString("cre_date")));
			for (JSONObject reply : replies)
				subs.put(newsComment(reply, who).put("del_flg", "0"));
			items.add(nc.put("sub_cmt_lst", subs));
		}
		return page(ok(), "cmt_lst", items, r);
	}

	/** orgnCmtId: one agreement per user (or per client when logged out) */
	JSONObject postAgreement(Req r) throws JSONException {
		JSONObject c = find("comments", "cmt_id", r.get("orgnCmtId"));
		if (c == null)
			return fail("评论不存在");
		if (!marks("agree:" + c.getString("cmt_id")).add(reader(r)))
			return fail("已点过");
		inc(c, "agrm_cnt", 1);
		return ok().put("agrm_cnt", c.getString("agrm_cnt"));
	}

	/** clmCstmztLst: "id-id-...", the client's own columns in order (the fixed ones always stay) */
	JSONObject postColumnSetting(Req r) throws JSONException {
		JSONArray ids = new JSONArray();
		for (String id : r.get("clmCstmztLst").split("-"))
			if (find("columns", "clm_id", id) != null)
				ids.put(id);
		for (JSONObject c : list("columns"))
			if ("1".equals(c.optString("cstmzt_flg")) && !contains(ids, c.getString("clm_id")))
				ids.put(c.getString("clm_id"));
		client(r).put("clm_lst", ids);
		return ok();
	}

	/** the columns, the client's own first (user_cstmzt_flg "1", in its order) */
	JSONObject getColumnSettingList(Req r) throws JSONException {
		JSONArray own = client(r).optJSONArray("clm_lst"), out = new JSONArray();
		if (own == null) {
			for (JSONObject c : list("columns"))
				out.put(pick(c, "clm_id", "clm_name", "cstmzt_flg", "user_cstmzt_flg"));
			return ok().put("clm_lst", out);
		}
		for (int i = 0; i < own.length(); i++)
			out.put(pick(find("columns", "clm_id", own.getString(i)), "clm_id", "clm_name", "cstmzt_flg")
					.put("user_cstmzt_flg", "1"));
		for (JSONObject c : list("columns"))
			if (!contains(own, c.getString("clm_id")))
				out.put(pick(c, "clm_id", "clm_name", "cstmzt_flg").put("user_cstmzt_flg", "0"));
		return ok().put("clm_lst", out);
	}

	/** advId */
	JSONObject getAdvertisingInfo(Req r) throws JSONException {
		JSONObject a = find("adverts", "adv_id", r.get("advId"));
		return a == null ? fail("广告不存在") : ok().put("adv_dtl", pick(a, "adv_ttl", "adv_type", "adv_url", "adv_ctt"));
	}

	/** mdlFlg: the module of AdvModule ("1" news, "2" convenience, "3" discount) */
	JSONObject getAdvertisingImg(Req r) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject a : list("adv_imgs"))
			if (a.getString("mdl").equals(r.get("mdlFlg")))
				out.put(pick(a, "orgn_thrd_id", "lnkd_img_url", "news_type", "adv_type"));
		return ok().put("adv_lst", out);
	}

	// ============================================================ comments, favourites, shares (any module)

	/** orgnThrdId, cmtCtt, mdlFlg, cmtType (convenience: 1 good, 2 normal, 3 bad), orgnCmtId (a reply) */
	JSONObject postComment(Req r) throws JSONException {
		JSONObject u = user(r);
		if (u == null)
			return lost();
		JSONObject item = thread(r.get("orgnThrdId"));
		if (item == null)
			return fail("评论的内容不存在");
		if ("0".equals(item.optString("cmt_flg")))
			return fail("该内容暂不开放评论");
		if (r.get("cmtCtt").isEmpty())
			return fail("评论内容不能为空");
		String original = r.get("orgnCmtId");
		JSONObject to = find("comments", "cmt_id", original);
		if (!original.isEmpty() && (to == null || !to.getString("orgn_thrd_id").equals(r.get("orgnThrdId"))))
			return fail("回复的评论不存在");
		if (to != null && !to.optString("orgn_cmt_id").isEmpty())
			original = to.getString("orgn_cmt_id"); // a reply to a reply joins the same comment
		db.getJSONArray("comments").put(new JSONObject().put("cmt_id", next("CMT")).put("orgn_thrd_id", r.get("orgnThrdId"))
				.put("orgn_cmt_id", original).put("rpl_to", to == null ? "" : to.getString("cmt_id"))
				.put("mdl_flg", r.get("mdlFlg")).put("user_id", u.getString("user_id")).put("cmt_ctt", r.get("cmtCtt"))
				.put("cmt_type", r.get("cmtType")).put("agrm_cnt", "0").put("cre_date", now()));
		return ok();
	}

	/** orgnThrdId (a convenience or discount), cmtFlg (3 convenience, 4 discount: the module's comments only),
	 * pageNo: latest first, with the counts per cmt_type */
	JSONObject getCommentList(Req r) throws JSONException {
		List<JSONObject> all = newest(comments(r.get("orgnThrdId"), "")), items = new ArrayList<>();
		String module = "3".equals(r.get("cmtFlg")) ? "22" : "4".equals(r.get("cmtFlg")) ? "23" : null;
		all.removeIf(c -> module != null && !module.equals(c.optString("mdl_flg")));
		int[] counts = new int[4];
		for (JSONObject c : all) {
			counts[Math.max(0, Math.min(3, c.optInt("cmt_type")))]++;
			items.add(pick(c, "cre_date", "cmt_ctt", "cmt_type").put("user_nknm", author(c).optString("user_nknm")));
		}
		return page(ok(), "cmt_lst", items, r).put("cmt_cnt_good", String.valueOf(counts[1]))
				.put("cmt_cnt_nrml", String.valueOf(counts[2])).put("cmt_cnt_bad", String.valueOf(counts[3]));
	}

	/** pageNo: the user's favourites, newest first */
	JSONObject getUserFavouriteList(Req r) throws JSONException {
		JSONObject u = user(r);
		if (u == null)
			return lost();
		return page(ok(), "user_fav_lst", list(favourites(u)), r);
	}

	/** orgnThrdId, orgnThrdTtl, mdlFlg (AddFavouriteModule) */
	JSONObject postFavouriteAdd(Req r) throws JSONException {
		JSONObject u = user(r);
		if (u == null)
			return lost();
		if (r.get("orgnThrdId").isEmpty())
			return fail("收藏的内容不存在");
		JSONArray fav = favourites(u);
		for (JSONObject f : list(fav))
			if (f.getString("orgn_thrd_id").equals(r.get("orgnThrdId")))
				return fail("已收藏");
		JSONArray updated = new JSONArray().put(new JSONObject().put("orgn_thrd_id", r.get("orgnThrdId"))
				.put("orgn_thrd_ttl", r.get("orgnThrdTtl")).put("fav_date", now()).put("mdl_flg", r.get("mdlFlg")));
		for (int i = 0; i < fav.length(); i++)
			updated.put(fav.get(i));
		u.put("fav_lst", updated);
		return ok();
	}

	/** orgnThrdId */
	JSONObject postFavouriteDelete(Req r) throws JSONException {
		JSONObject u = user(r);
		if (u == null)
			return lost();
		JSONArray fav = favourites(u), kept = new JSONArray();
		for (JSONObject f : list(fav))
			if (!f.getString("orgn_thrd_id").equals(r.get("orgnThrdId")))
				kept.put(f);
		if (kept.length() == fav.length())
			return fail("收藏不存在");
		u.put("fav_lst", kept);
		return ok();
	}

	/** orgnThrdId, mdlFlg: one more share of a news, notice, convenience or discount */
	JSONObject postShareCount(Req r) throws JSONException {
		JSONObject item = thread(r.get("orgnThrdId"));
		if (item == null)
			return fail("分享的内容不存在");
		inc(item, "shr_cnt", 1);
		return ok();
	}

	// ============================================================ convenience: notices, conveniences, discounts

	/** pageNo: newest first, read_flg for this user (or client when logged out) */
	JSONObject getNotificationList(Req r) throws JSONException {
		Set<String> read = marks("read:" + reader(r));
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject n : newest(list("notices")))
			items.add(pick(n, NOTICE).put("read_flg", read.contains(n.getString("ntf_id")) ? "1" : "0"));
		return page(ok(), "ntf_lst", items, r);
	}

	/** ntfId (readFlg: what the list showed): counts a view and marks the notice read */
	JSONObject getNotificationDetail(Req r) throws JSONException {
		JSONObject n = find("notices", "ntf_id", r.get("ntfId"));
		if (n == null)
			return fail("通知不存在");
		inc(n, "brws_cnt", 1);
		marks("read:" + reader(r)).add(n.getString("ntf_id"));
		return ok().put("ntf_dtl", pick(n, "ntf_id", "ntf_ttl", "ntf_src1", "ntf_src2", "ntf_rsm", "dst_flg",
				"cre_date", "ntf_ctt", "brws_cnt", "shr_cnt", "upd_date", "ntf_lgtd", "ntf_lttd", "addr"))
				.put("shr_url", shareUrl(n.getString("ntf_id")));
	}

	/** ntfId, or none for all notices */
	JSONObject postNotificationRead(Req r) throws JSONException {
		Set<String> read = marks("read:" + reader(r));
		for (JSONObject n : list("notices"))
			if (r.get("ntfId").isEmpty() || n.getString("ntf_id").equals(r.get("ntfId")))
				read.add(n.getString("ntf_id"));
		return ok();
	}

	JSONObject getNotificationUnreadCount(Req r) throws JSONException {
		Set<String> read = marks("read:" + reader(r));
		int unread = 0;
		for (JSONObject n : list("notices"))
			if (!read.contains(n.getString("ntf_id")))
				unread++;
		return ok().put("ntf_urd_cnt", String.valueOf(unread));
	}

	/** dstFlg (area; C00/C10 all), svcType (DSBCAT02 code; C00 all), srtType (GRPCD013), pageNo */
	JSONObject getConvenienceList(Req r) throws JSONException {
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject c : filter(list("conveniences"), "cvn_type", "cvn_id", r))
			items.add(pick(c, "cvn_id", "cvn_ttl", "cvn_type", "thbnl_url").put("shop_lvl", c.optInt("shop_lvl"))
					.put("dst_flg", c.optString("city")).put("area_flg", c.optString("dist")));
		return page(ok(), "cvn_lst", items, r);
	}

	/** cvnId: counts a view */
	JSONObject getConvenienceDetail(Req r) throws JSONException {
		JSONObject c = find("conveniences", "cvn_id", r.get("cvnId"));
		if (c == null)
			return fail("便民信息不存在");
		inc(c, "brws_cnt", 1);
		return ok().put("cvn_dtl", pick(c, "cvn_id", "cvn_ttl", "cvn_type", "cvn_addr", "cvn_lgtd", "cvn_lttd",
				"cvn_tel_no", "cvn_intro", "brws_cnt", "shr_cnt", "cmt_flg", "cre_date", "upd_date", "attm_lst")
				.put("cvn_lvl", c.optString("shop_lvl")).put("area_flg", c.optString("city")).put("dst_flg", c.optString("dist")))
				.put("shr_url", shareUrl(c.getString("cvn_id")));
	}

	/** dstFlg, svcType (DSBCAT01 code), srtType (GRPCD014), pageNo */
	JSONObject getDiscountEventList(Req r) throws JSONException {
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject e : filter(list("discounts"), "evnt_type", "evnt_id", r))
			items.add(pick(e, "evnt_id", "evnt_ttl", "evnt_type", "shop_name", "shop_lvl", "evnt_bgn_date",
					"evnt_end_date", "cre_date", "brws_cnt", "thbnl_url").put("area_flg", e.optString("city")));
		return page(ok(), "evnt_lst", items, r);
	}

	/** evntId: counts a view */
	JSONObject getDiscountEventDetail(Req r) throws JSONException {
		JSONObject e = find("discounts", "evnt_id", r.get("evntId"));
		if (e == null)
			return fail("优惠信息不存在");
		inc(e, "brws_cnt", 1);
		return ok().put("evnt_dtl", pick(e, "evnt_id", "evnt_ttl", "evnt_type", "shop_name", "shop_lvl", "evnt_addr",
				"evnt_lgtd", "evnt_lttd", "evnt_tel_no", "evnt_intro", "evnt_bgn_date", "evnt_end_date", "brws_cnt",
				"shr_cnt", "cmt_flg", "cre_date", "upd_date", "attm_lst").put("area_flg", e.optString("city"))
				.put("dst_flg", e.optString("dist"))).put("shr_url", shareUrl(e.getString("evnt_id")));
	}

	// ============================================================ personal centre: messages, credit, push, feedback

	/** pageNo: replies to the user's comments, newest first; listing them marks them read */
	JSONObject getRepliedMessageList(Req r) throws JSONException {
		JSONObject u = user(r);
		if (u == null)
			return lost();
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject c : replies(u)) {
			JSONObject to = find("comments", "cmt_id", c.getString("rpl_to")), by = author(c);
			items.add(pick(c, "cmt_id", "user_id", "cre_date", "cmt_ctt", "orgn_thrd_id", "mdl_flg")
					.put("user_nknm", by.optString("user_nknm")).put("ava_url", by.optString("ava_url"))
					.put("dst_flg", by.optString("dst_flg")).put("orgn_cmt_ctt", to.getString("cmt_ctt")));
		}
		return messages(u, page(ok(), "rpld_msg_lst", items, r), "rpld_msg_lst", "cmt_id");
	}

	/** pageNo: notices to the user (and to everyone), newest first; listing them marks them read */
	JSONObject getUserNotificationList(Req r) throws JSONException {
		JSONObject u = user(r);
		if (u == null)
			return lost();
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject n : userNotices(u))
			items.add(pick(n, "user_ntf_id", "user_ntf_ttl", "user_ntf_ctt", "cre_date"));
		return messages(u, page(ok(), "user_ntf_lst", items, r), "user_ntf_lst", "user_ntf_id");
	}

	/** pageNo: the credit event and its prizes */
	JSONObject getCreditEventInfo(Req r) throws JSONException {
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject p : list("prizes"))
			items.add(pick(p, PRIZE));
		return page(ok(), "prz_lst", items, r).put("crdt_evnt", db.getJSONObject("credit_event"));
	}

	/** przId: the prize, how often this user has exchanged it, and the latest exchanges; a dead ssnId gets "2" */
	JSONObject getPrizeDetail(Req r) throws JSONException {
		JSONObject p = find("prizes", "prz_id", r.get("przId")), u = user(r);
		if (u == null && !r.get("ssnId").isEmpty())
			return lost();
		if (p == null)
			return fail("奖品不存在");
		JSONArray history = new JSONArray();
		for (JSONObject e : newest(list("exchanges"), "date"))
			if (e.getString("prz_id").equals(p.getString("prz_id")) && history.length() < 10) {
				String phone = find("users", "user_id", e.getString("user_id")).getString("user_name");
				history.put(phone.substring(0, 3) + "****" + phone.substring(7) + " " + e.getString("date").substring(0, 16)
						+ " 兑换了" + p.getString("prz_name"));
			}
		JSONObject detail = pick(p, "prz_id", "prz_name", "prz_val", "exchg_crdt_amt", "prz_amt", "prz_lamt",
				"prz_sptr_name", "prz_img_url", "prz_sptr_url", "prz_sptr_addr", "prz_sptr_tel_no", "prz_addr", "prz_ddln",
				"prz_tel_no", "prz_ctt", "exchg_cnt", "prz_sptr_lgtd", "prz_sptr_lttd");
		return ok().put("prz_dtl", detail.put("exchg_fnshd_cnt", String.valueOf(exchanges(p, u))))
				.put("exchg_hstr", history);
	}

	/** przId: takes the prize's credit from the user's available credit */
	JSONObject postPrizeExchange(Req r) throws JSONException {
		JSONObject u = user(r);
		if (u == null)
			return lost();
		JSONObject p = find("prizes", "prz_id", r.get("przId"));
		if (p == null)
			return fail("奖品不存在");
		if (p.optInt("prz_lamt") <= 0)
			return fail("奖品已兑完");
		if (exchanges(p, u) >= p.optInt("exchg_cnt"))
			return fail("最多可兑换" + p.optInt("exchg_cnt") + "次");
		if (u.optInt("acrdt_cnt") < p.optInt("exchg_crdt_amt"))
			return fail("可用积分不足");
		inc(u, "acrdt_cnt", -p.optInt("exchg_crdt_amt"));
		inc(p, "prz_lamt", -1);
		String date = now();
		db.getJSONArray("exchanges").put(new JSONObject().put("prz_id", p.getString("prz_id"))
				.put("user_id", u.getString("user_id")).put("date", date));
		db.getJSONArray("user_notices").put(new JSONObject().put("user_ntf_id", next("UNT")).put("user_id", u.getString("user_id"))
				.put("user_ntf_ttl", "兑换成功").put("user_ntf_ctt", "您已用" + p.optInt("exchg_crdt_amt") + "积分兑换"
						+ p.getString("prz_name") + "，请到" + p.optString("prz_addr") + "领取。").put("cre_date", date));
		return ok().put("exchg_fnshd_cnt", String.valueOf(exchanges(p, u)));
	}

	/** the client's area push list (GRPCD001 codes) */
	JSONObject getPushSettingList(Req r) throws JSONException {
		JSONArray areas = client(r).optJSONArray("push_areas");
		return ok().put("push_stng_lst", areas == null ? new JSONArray() : areas);
	}

	/** either pushCstmztLst ("C01-C03": the areas to push) or regId, pushTag and isPush ("1" on, "0" off) */
	JSONObject postMiPushSetting(Req r) throws JSONException {
		JSONObject c = client(r);
		if (r.params.containsKey("pushCstmztLst")) {
			JSONArray areas = new JSONArray();
			for (String code : r.get("pushCstmztLst").split("-"))
				if (db.getJSONObject("code_groups").getJSONObject("GRPCD001").has(code))
					areas.put(code);
			c.put("push_areas", areas);
			return ok();
		}
		if (r.get("pushTag").isEmpty() || !r.get("isPush").matches("[01]"))
			return fail("推送设置参数错误");
		if (!r.get("regId").isEmpty())
			c.put("reg_id", r.get("regId"));
		JSONObject tags = c.optJSONObject("push_tags");
		c.put("push_tags", (tags == null ? new JSONObject() : tags).put(r.get("pushTag"), r.get("isPush")));
		return ok();
	}

	/** regId: the client's push registration */
	JSONObject postMiPushBinding(Req r) throws JSONException {
		if (r.get("regId").isEmpty())
			return fail("推送注册号为空");
		client(r).put("reg_id", r.get("regId"));
		return ok();
	}

	/** fdbkCtt */
	JSONObject postFeedback(Req r) throws JSONException {
		JSONObject u = user(r);
		if (u == null)
			return lost();
		if (r.get("fdbkCtt").isEmpty())
			return fail("反馈内容不能为空");
		feedbacks.add(new JSONObject().put("user_id", u.getString("user_id")).put("fdbk_ctt", r.get("fdbkCtt"))
				.put("cre_date", now()));
		return ok();
	}

	// ============================================================ interaction

	/** hdstTtl, hdstCtt, dstFlg, images (one per picture URL from the transfer server): becomes news of 随手拍 */
	JSONObject postHandyShootBySocket(Req r) throws JSONException {
		JSONObject u = user(r);
		if (u == null)
			return lost();
		if (r.get("hdstTtl").isEmpty() || r.get("hdstCtt").isEmpty())
			return fail("请填写标题和内容");
		List<String> images = r.all("images");
		StringBuilder html = new StringBuilder("<p>" + r.get("hdstCtt") + "</p>");
		JSONArray attachments = new JSONArray();
		for (String url : images) {
			html.append("<p><img src=\"").append(url).append("\"/></p>");
			attachments.put(new JSONObject().put("attm_type", "1").put("attm_name", url.substring(url.lastIndexOf('/') + 1))
					.put("attm_ttl", r.get("hdstTtl")).put("attm_dsc", "").put("attm_url", url));
		}
		String date = now();
		JSONObject n = new JSONObject().put("news_id", next("H")).put("clm_id", "PKCL3001").put("news_type", "5")
				.put("lst_itm_type", images.isEmpty() ? "03" : "01").put("news_ttl", r.get("hdstTtl"))
				.put("news_rsm", r.get("hdstCtt")).put("news_src1", u.optString("user_nknm")).put("dst_flg", r.get("dstFlg"))
				.put("lcl_flg", "1").put("cmt_flg", "1").put("brws_cnt", "0").put("shr_cnt", "0").put("cre_date", date)
				.put("upd_date", date).put("news_ctt", html.toString()).put("attm_lst", attachments)
				.put("img_amt", String.valueOf(images.size())).put("user_id", u.getString("user_id"));
		if (!images.isEmpty())
			n.put("news_thbnl_url1", images.get(0));
		db.getJSONArray("news").put(n);
		return ok();
	}

	// ============================================================ live (replies carry error/success, not rtn_cd)

	/** liveId (the id of the live's news item): the live, and how many are in it now (LiveServer) */
	JSONObject getLiveInfo(Req r) throws JSONException {
		JSONObject live = find("lives", "id", r.get("liveId"));
		return live == null ? liveError("直播不存在")
				: liveOk().put("live_info", live).put("total", LiveServer.total(live.getString("id")));
	}

	/** liveId, tag ("1" the live, "2" the chat), pageNo: newest first; has_next while older ones remain */
	JSONObject getLiveMessageList(Req r) throws JSONException {
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject m : newest(list("live_messages"), "create_time"))
			if (m.optString("live_id").equals(r.get("liveId")) && m.optString("tag").equals(r.get("tag")))
				items.add(m);
		int from = Math.min(items.size(), (r.pageNo() - 1) * pageSize), to = Math.min(items.size(), from + pageSize);
		return liveOk().put("has_next", to < items.size()).put("live_message_list", new JSONArray(items.subList(from, to)));
	}

	/** liveId: whether this client (or user) has voted in the live */
	JSONObject getLiveIsGood(Req r) throws JSONException {
		return liveOk().put("is_good", marks("good:" + r.get("liveId")).contains(reader(r)));
	}

	/** liveId, goodFlg ("a" or "b"): one vote per client (or user) and live; the new counts are pushed */
	JSONObject postLiveGood(Req r) throws JSONException {
		JSONObject live = find("lives", "id", r.get("liveId"));
		JSONObject vs = live == null ? null : live.optJSONObject("live_vs");
		String side = r.get("goodFlg");
		if (vs == null || !side.matches("[ab]"))
			return liveError("投票参数错误");
		if (!marks("good:" + r.get("liveId")).add(reader(r)))
			return liveError("您已经顶过了");
		vs.put(side + "_good", vs.optInt(side + "_good") + 1);
		LiveServer.push(live.getString("id"), new JSONObject().put("live_info", live));
		return liveOk().put("live_vs", vs);
	}

	/** liveId, msgText: a chat message of the logged-in user, pushed to everyone in the live */
	JSONObject postLiveMessage(Req r) throws JSONException {
		JSONObject u = user(r);
		if (u == null)
			return liveError("请先登录");
		if (find("lives", "id", r.get("liveId")) == null)
			return liveError("直播不存在");
		if (r.get("msgText").isEmpty())
			return liveError("消息内容不能为空");
		addLiveMessage(r.get("liveId"), new JSONObject().put("id", u.getString("user_id")).put("nickname", u.optString("user_nknm"))
				.put("head_url", u.optString("ava_url")).put("role", "网友"), r.get("msgText"), "2");
		return liveOk();
	}

	/** The host's report in the live tab (tag "1"), as the live's editor posts it; pushed like a chat message. */
	void liveReport(String liveId, String text) throws JSONException {
		addLiveMessage(liveId, new JSONObject().put("id", "HOST").put("nickname", "本报记者").put("role", "主持人"), text, "1");
	}

	private void addLiveMessage(String liveId, JSONObject user, String text, String tag) throws JSONException {
		JSONObject m = new JSONObject().put("id", next("LM")).put("live_id", liveId).put("user", user)
				.put("msg_text", text).put("tag", tag).put("create_time", now());
		db.getJSONArray("live_messages").put(m);
		LiveServer.push(liveId, new JSONObject().put("live_message", m));
	}

	private static JSONObject liveOk() throws JSONException {
		return new JSONObject().put("success", new JSONObject());
	}

	private static JSONObject liveError(String message) throws JSONException {
		return new JSONObject().put("error", new JSONObject().put("msg", message));
	}

	// ============================================================ helpers

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("rtn_cd", "0").put("rtn_msg", "成功");
	}

	private static JSONObject fail(String message) throws JSONException {
		return new JSONObject().put("rtn_cd", "1").put("rtn_msg", message);
	}

	private static JSONObject lost() throws JSONException {
		return new JSONObject().put("rtn_cd", "2").put("rtn_msg", "登录已失效，请重新登录");
	}

	/** One page of items under key, pageNo from the request; data_flg "1" when it is the last. */
	private JSONObject page(JSONObject out, String key, List<JSONObject> items, Req r) throws JSONException {
		int from = Math.min(items.size(), (r.pageNo() - 1) * pageSize), to = Math.min(items.size(), from + pageSize);
		return out.put(key, new JSONArray(items.subList(from, to))).put("data_flg", to >= items.size() ? "1" : "0");
	}

	/** The logged-in user: ssnId names a live session (of userId, when that is sent); else null. */
	private JSONObject user(Req r) {
		String id = sessions.get(r.get("ssnId"));
		if (id == null || !(r.get("userId").isEmpty() || r.get("userId").equals(id)))
			return null;
		return find("users", "user_id", id);
	}

	/** The client id: cltId is AES(id) or AES(id + "|" + time), Base64 (com.dradelor.init.Global). */
	private String clientId(Req r) {
		String cltId = r.get("cltId");
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("dsbClientIdKey16".getBytes(StandardCharsets.UTF_8), "AES"));
			String id = new String(cipher.doFinal(Base64.getDecoder().decode(cltId)), StandardCharsets.UTF_8);
			return id.contains("|") ? id.substring(0, id.indexOf('|')) : id;
		} catch (Exception notEncrypted) {
			return cltId;
		}
	}

	private JSONObject client(Req r) {
		return clients.computeIfAbsent(clientId(r), k -> new JSONObject());
	}

	/** who reads or agrees: the user when logged in, else the client */
	private String reader(Req r) {
		JSONObject u = user(r);
		return u != null ? "u:" + u.optString("user_id") : "c:" + clientId(r);
	}

	private Set<String> marks(String key) {
		return marks.computeIfAbsent(key, k -> new HashSet<>());
	}

	private String newSession(JSONObject u) throws JSONException {
		sessions.values().removeIf(u.getString("user_id")::equals); // one live session per user
		String id = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(System.nanoTime());
		sessions.put(id, u.getString("user_id"));
		return id;
	}

	private boolean codeMatches(Req r, String type) {
		JSONObject c = codes.get(r.get("userName"));
		return c != null && c.optString("type").equals(type) && c.optString("code").equals(r.get("vrfCd"))
				&& System.currentTimeMillis() - c.optLong("time") < 30 * 60 * 1000L;
	}

	private JSONObject userByName(String phone) {
		return find("users", "user_name", phone);
	}

	private JSONObject userInfo(JSONObject u) throws JSONException {
		int unread = 0;
		Set<String> read = marks("read:u:" + u.getString("user_id"));
		for (JSONObject c : replies(u))
			unread += read.contains(c.getString("cmt_id")) ? 0 : 1;
		for (JSONObject n : userNotices(u))
			unread += read.contains(n.getString("user_ntf_id")) ? 0 : 1;
		return pick(u, USER_INFO).put("user_urd_cnt", String.valueOf(unread));
	}

	/** Marks the listed messages read; the counts left unread go with the reply. */
	private JSONObject messages(JSONObject u, JSONObject out, String key, String idKey) throws JSONException {
		Set<String> read = marks("read:u:" + u.getString("user_id"));
		JSONArray listed = out.getJSONArray(key);
		for (int i = 0; i < listed.length(); i++)
			read.add(listed.getJSONObject(i).getString(idKey));
		int replies = 0, notices = 0;
		for (JSONObject c : replies(u))
			replies += read.contains(c.getString("cmt_id")) ? 0 : 1;
		for (JSONObject n : userNotices(u))
			notices += read.contains(n.getString("user_ntf_id")) ? 0 : 1;
		return out.put("rpld_msg_urd_cnt", String.valueOf(replies)).put("user_ntf_urd_cnt", String.valueOf(notices));
	}

	/** replies by others to the user's comments, newest first */
	private List<JSONObject> replies(JSONObject u) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject c : list("comments")) {
			JSONObject to = find("comments", "cmt_id", c.optString("rpl_to"));
			if (to != null && to.optString("user_id").equals(u.optString("user_id"))
					&& !c.optString("user_id").equals(u.optString("user_id")))
				out.add(c);
		}
		return newest(out);
	}

	private List<JSONObject> userNotices(JSONObject u) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject n : list("user_notices"))
			if (n.optString("user_id").isEmpty() || n.optString("user_id").equals(u.optString("user_id")))
				out.add(n);
		return newest(out);
	}

	private int exchanges(JSONObject prize, JSONObject u) {
		int n = 0;
		for (JSONObject e : list("exchanges"))
			if (u != null && e.optString("prz_id").equals(prize.optString("prz_id"))
					&& e.optString("user_id").equals(u.optString("user_id")))
				n++;
		return n;
	}

	private JSONArray favourites(JSONObject u) throws JSONException {
		if (!u.has("fav_lst"))
			u.put("fav_lst", new JSONArray());
		return u.getJSONArray("fav_lst");
	}

	/** comments on a thread: top-level ones (under "") or the replies to one comment */
	private List<JSONObject> comments(String thread, String under) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject c : list("comments"))
			if (c.optString("orgn_thrd_id").equals(thread) && c.optString("orgn_cmt_id").equals(under))
				out.add(c);
		return out;
	}

	private JSONObject newsComment(JSONObject c, String reader) throws JSONException {
		JSONObject by = author(c);
		return pick(c, "cmt_id", "cre_date", "cmt_ctt", "agrm_cnt").put("user_nknm", by.optString("user_nknm"))
				.put("dst_flg", by.optString("dst_flg"))
				.put("agrm_flg", marks("agree:" + c.getString("cmt_id")).contains(reader) ? "1" : "0");
	}

	private JSONObject author(JSONObject comment) {
		JSONObject u = find("users", "user_id", comment.optString("user_id"));
		return u == null ? new JSONObject() : u;
	}

	/** the news, notice, convenience or discount with this id */
	private JSONObject thread(String id) {
		JSONObject o = find("news", "news_id", id);
		o = o != null ? o : find("notices", "ntf_id", id);
		o = o != null ? o : find("conveniences", "cvn_id", id);
		return o != null ? o : find("discounts", "evnt_id", id);
	}

	private JSONObject newsLink(JSONObject n) throws JSONException {
		return pick(n, NEWS_LINK).put("cmt_amt", String.valueOf(comments(n.getString("news_id"), "").size()));
	}

	private JSONObject newsDetail(JSONObject n) throws JSONException {
		return pick(n, NEWS_DETAIL).put("cmt_amt", String.valueOf(comments(n.getString("news_id"), "").size()));
	}

	private String shareUrl(String id) throws JSONException {
		return db.getString("share_url") + id;
	}

	/** The area (city; C00 and C10 mean all), type and sort filters of the convenience and discount lists. */
	private List<JSONObject> filter(List<JSONObject> all, String typeKey, String idKey, Req r) {
		String area = r.get("dstFlg"), type = r.get("svcType"), sort = r.get("srtType");
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : all)
			if ((area.isEmpty() || area.equals("C00") || area.equals("C10") || area.equals(o.optString("city")))
					&& (type.isEmpty() || type.equals("C00") || type.equals(o.optString(typeKey))))
				out.add(o);
		if ("C01".equals(sort))
			out.sort(Comparator.comparingInt((JSONObject o) -> o.optInt("brws_cnt")).reversed());
		else if ("C02".equals(sort))
			out.sort(Comparator.comparingInt((JSONObject o) -> goodComments(o.optString(idKey))).reversed());
		else if ("C03".equals(sort))
			out.sort(Comparator.comparingInt((JSONObject o) -> o.optInt("shop_lvl")).reversed());
		else
			return newest(out);
		return out;
	}

	private int goodComments(String thread) {
		int n = 0;
		for (JSONObject c : comments(thread, ""))
			n += "1".equals(c.optString("cmt_type")) ? 1 : 0;
		return n;
	}

	private List<JSONObject> list(String name) {
		return list(db.optJSONArray(name));
	}

	private static List<JSONObject> list(JSONArray a) {
		List<JSONObject> out = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++)
			out.add(a.optJSONObject(i));
		return out;
	}

	private JSONObject find(String name, String key, String value) {
		for (JSONObject o : list(name))
			if (!value.isEmpty() && value.equals(o.optString(key)))
				return o;
		return null;
	}

	private static JSONObject pick(JSONObject src, String... keys) throws JSONException {
		JSONObject out = new JSONObject();
		for (String k : keys)
			if (src.has(k))
				out.put(k, src.get(k));
		return out;
	}

	private static JSONArray codeList(JSONObject codes) throws JSONException {
		JSONArray out = new JSONArray();
		for (String k : keys(codes))
			out.put(new JSONObject().put("cd_key", k).put("cd_val", codes.getString(k)));
		return out;
	}

	private static List<String> keys(JSONObject o) {
		List<String> out = new ArrayList<>();
		o.keys().forEachRemaining(k -> out.add((String) k));
		return out;
	}

	private static boolean contains(JSONArray a, String value) {
		for (int i = 0; i < a.length(); i++)
			if (value.equals(a.optString(i)))
				return true;
		return false;
	}

	private static List<JSONObject> newest(List<JSONObject> items) {
		return newest(items, "cre_date");
	}

	private static List<JSONObject> newest(List<JSONObject> items, String dateKey) {
		List<JSONObject> out = new ArrayList<>(items);
		out.sort(Comparator.comparing((JSONObject o) -> o.optString(dateKey)).reversed());
		return out;
	}

	private static void inc(JSONObject o, String key, int by) throws JSONException {
		o.put(key, String.valueOf(o.optInt(key) + by));
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(number(i < x.length ? x[i] : "0"), number(i < y.length ? y[i] : "0"));
			if (d != 0)
				return d;
		}
		return 0;
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private String next(String prefix) {
		return prefix + (++seq);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
