/*
 * Shared constants: intent or data keys, a discussion link, the local guide-list file name, and
 * five built-in Column objects. Each of these Columns has a fixed negative id, and the static
 * block fills them in once, when the class loads.
 */
package com.fenrera.gameguide.common;

import com.bellebex.core.entity.Column;

public class Keys {
    public static final String GUIDE_DATA = "GUIDE_DATA";
    public static final String GUIDE_ARTICLE = "GUIDE_ARTICLE";
    public static final String LINK_DISCUSS = "http://bbs.vendor.example";

    public static final String GUIDE_LIST_LOCAL = "gameguide.txt";
    
    /**
     * Each of these ids is copied into the matching Column constant below, so code can compare a
     * Column's id against these values.
     */
    public static final int COLUMN_OFFICE_ID = -1;
    public static final int COLUMN_VIDEO_ID = -2;
    public static final int COLUMN_GIFT_ID = -3;
    public static final int COLUMN_BBS_ID = -5; 
    public static final int COLUMN_PLACEHOLDER_ID = -100;
    
    public static final Column COLUMN_OFFICE = new Column();
    public static final Column COLUMN_VIDEO = new Column();
    public static final Column COLUMN_GIFT = new Column();
    public static final Column COLUMN_BBS = new Column();
    public static final Column COLUMN_PLACEHOLDER = new Column();
    
    static {
        // Office, video, gift and forum columns get an id, a display name and an empty
        // description.
        COLUMN_OFFICE.setColumnId(COLUMN_OFFICE_ID);
        COLUMN_OFFICE.setName("游戏官网");
        COLUMN_OFFICE.setDescr("");
        
        COLUMN_VIDEO.setColumnId(COLUMN_VIDEO_ID);
        COLUMN_VIDEO.setName("精彩视频");
        COLUMN_VIDEO.setDescr("");
        
        COLUMN_GIFT.setColumnId(COLUMN_GIFT_ID);
        COLUMN_GIFT.setName("游戏礼包");
        COLUMN_GIFT.setDescr("");
        
        COLUMN_BBS.setColumnId(COLUMN_BBS_ID);
        COLUMN_BBS.setName("讨论区");
        COLUMN_BBS.setDescr("");
        
        // The placeholder gets only its id; its name and description are not set here.
        COLUMN_PLACEHOLDER.setColumnId(COLUMN_PLACEHOLDER_ID);
    }
}
