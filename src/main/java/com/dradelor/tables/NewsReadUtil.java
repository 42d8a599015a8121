/*
 * Records and checks whether a news item has been read, keeping rows keyed by news link id.
 */
package com.dradelor.tables;

import com.dradelor.dao.NewsReadEntity;
import com.dradelor.dao.NewsReadEntityDao;
import com.dradelor.init.DSBaoDBHelper;

import java.util.List;

public class NewsReadUtil {

    /**
     * Deletes the first row matching newsId, if any, then inserts a fresh row marked read.
     */
    public static void saveNewsRead(String newsId) {
        NewsReadEntity newsReadEntity = new NewsReadEntity();
        newsReadEntity.setNews_link_id(newsId);
        newsReadEntity.setNews_is_read(true);

        NewsReadEntityDao newsReadEntityDao = DSBaoDBHelper.getDaoSession()
                .getNewsReadEntityDao();

        // The clause binds newsId to the ? placeholder rather than splicing it into the SQL.
        List<NewsReadEntity> readList = newsReadEntityDao.queryRaw(
                "where "  + NewsReadTable.COLUMN_NEWS_LINK_ID + " =?",
                newsId);
        if (readList != null && readList.size() > 0) {
            newsReadEntityDao.delete(readList.get(0));
        }
        newsReadEntityDao.insert(newsReadEntity);
    }

    /**
     * Returns false when no row matches or when the query throws IllegalArgumentException.
     * Otherwise the first matching row's flag decides.
     */
    public static boolean isNewsHasBeenRead(String newsId) {
        List<NewsReadEntity> newsReadList = null;
        try {
            newsReadList = DSBaoDBHelper.getDaoSession().getNewsReadEntityDao()
                    .queryRaw("where " + NewsReadTable.COLUMN_NEWS_LINK_ID + " =?", newsId);
        } catch (IllegalArgumentException e) {
            return false;
        }
        boolean isRead = false;
        if (newsReadList != null && newsReadList.size() > 0) {
            isRead = newsReadList.get(0).getNews_is_read();
        }
        return isRead;
    }

}
