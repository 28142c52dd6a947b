package com.youku.laifeng.module.ugc.SVRoom.model;

import com.youku.laifeng.ugc.model.Sponsor;

import java.util.List;

/** A row of the sponsor tab: function_type 0 is the ranking header (Sponsors), 1 one sponsor. */
public class SponsorListBean {
    public List<Sponsor> Sponsors;
    public Sponsor sponsor;
    public int function_type;

    public SponsorListBean(List<Sponsor> sponsors, int functionType) {
        Sponsors = sponsors;
        function_type = functionType;
    }

    public SponsorListBean(Sponsor sponsor, int functionType) {
        this.sponsor = sponsor;
        function_type = functionType;
    }
}
