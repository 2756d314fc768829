/*
 * Converts a domain Sponsor into the network ApiSponsor entity by copying its fields one by one,
 * converting child media and sponsor ids through list mappers, and setting a fixed content type. A
 * null sponsor yields null. The sponsor id list on the result is never null: when the mapped list
 * is null or empty, it is replaced by a new list holding the single sponsorId, if one exists.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.sponsors;

import com.jaldevan.balthazar.android.business.network.mappers.sponsors.ApiSponsorIdInverseMapper;
import com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors.ApiSponsor;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiChildInverseMapper;
import com.jaldevan.balthazar.android.core.mappers.ListMapper;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.sponsors.Sponsor;

import java.util.ArrayList;

public class ApiSponsorInverseMapper implements Mapper<Sponsor, ApiSponsor> {

    @Override
    public ApiSponsor map(Sponsor sponsor) {
        if (sponsor == null) {
            return null;
        }
        ApiSponsor res = new ApiSponsor();
        res.id = sponsor.id();
        res.title = sponsor.title();
        res.excerpt = sponsor.excerpt();
        res.url = sponsor.url();
        res.messengerUrl = sponsor.messengerUrl();
        res.whatsappUrl = sponsor.whatsappUrl();
        res.tags = sponsor.tags();
        // Media children are converted element by element through a ListMapper that wraps the
        // child inverse mapper.
        ApiChildInverseMapper apiChildInverseMapper = new ApiChildInverseMapper();
        res.medias = new ListMapper<>(apiChildInverseMapper).map(sponsor.mediaList());
        res.form = sponsor.linkedFormId();
        ApiSponsorIdInverseMapper apiSponsorIdInverseMapper = new ApiSponsorIdInverseMapper();
        res.sponsorId = apiSponsorIdInverseMapper.map(sponsor.sponsorId());

        ApiSponsorIdInverseMapper apiSponsorIdMapper = new ApiSponsorIdInverseMapper();
        res.sponsorsArray = new ListMapper<>(apiSponsorIdMapper).map(sponsor.sponsorsIds());
        // Fallback when no id list comes back. An empty list with sponsorId S becomes [S]. With no
        // sponsorId it becomes a new empty list rather than null, so readers of sponsorsArray need
        // no null check.
        if (res.sponsorsArray == null || res.sponsorsArray.isEmpty()) {
            res.sponsorsArray = new ArrayList<>();
            if (res.sponsorId != null) {
                res.sponsorsArray.add(res.sponsorId);
            }
        }

        res.callActivated = sponsor.isCallEnabled();
        res.brochureActivated = sponsor.isBrochureEnabled();
        res.publishState = sponsor.publishState();
        res.forceDisplayOfUrl = sponsor.forceUrlDisplay();
        res.displayUrlLabel = sponsor.displayUrlLabel();
        res.openURLinExternalBrowser = sponsor.openURLinExternalBrowser();
        res.displayFirstPosition = sponsor.displayFirstPosition();
        res.contents = sponsor.contents();
        // The content type is a literal rather than a value read from the Sponsor, so every entity
        // built here is tagged "sponsors".
        res.contentType = "sponsors";
        res.quizTitle = sponsor.quizTitle();
        res.quiz = sponsor.quizId();
        res.displayColor = sponsor.displayColor();
        return res;
    }

}
