/*
 * Column names for news read records; NewsReadUtil builds its query clauses from them.
 */
package com.dradelor.tables;

public class NewsReadTable implements DSBBaseColumn {
    
    public static final String COLUMN_NEWS_LINK_ID = "news_link_id";
    public static final String COLUMN_NEWS_IS_READ = "news_is_read";
    
}
