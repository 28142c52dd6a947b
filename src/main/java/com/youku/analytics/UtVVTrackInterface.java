package com.youku.analytics;

import java.util.HashMap;

/**
 * A play (VV) record that takes the source arguments of the page or click it came from.
 */
public interface UtVVTrackInterface {
    void setSpm_urlForVV(String spmUrl);

    void setTrack_info_urlForVV(String trackInfo);

    void setScgid(String scgId);

    void setScm(String scm);

    void setUtParamUrl(String utParamUrl);

    String getVvlink();

    void setVvlink(String vvlink);

    void setLastControlArgsMap(HashMap<String, String> argsMap);
}
