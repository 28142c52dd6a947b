/*
 * Groups four lists of impression tags into one serializable page object; a list stays null until
 * assigned.
 */
package com.youku.youkulive.application.user.model;

import java.io.Serializable;
import java.util.List;

public class AnchorImpressionPageInfo implements Serializable{
    public List<AnchorImpressionInfo> uts;
    public List<AnchorImpressionInfo> ats;
    public List<AnchorImpressionInfo> pts;
    public List<AnchorImpressionInfo> tts;
}
