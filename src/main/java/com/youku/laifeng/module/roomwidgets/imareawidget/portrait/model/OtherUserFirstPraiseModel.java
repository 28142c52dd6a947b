/*
 * Serializable holder for a room id and a nested body of three strings; BodyEntity is Serializable
 * too, so the whole object serializes.
 */
package com.youku.laifeng.module.roomwidgets.imareawidget.portrait.model;

import java.io.Serializable;

public class OtherUserFirstPraiseModel implements Serializable {
    
    public long roomid;
    public BodyEntity body;
    
    public static class BodyEntity implements Serializable{
        
        // field names match the message's JSON keys
        public String a;
        public String n;
        public String u;
    } 
}
