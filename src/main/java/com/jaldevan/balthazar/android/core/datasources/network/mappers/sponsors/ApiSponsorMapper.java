/*
 * Converts network ApiSponsor entities back into domain Sponsor objects through Sponsor.create,
 * optionally attaching a MyFutureBox. The one-argument map delegates with a null box. Media and
 * sponsor-id lists go through ListMapper. Unlike the inverse direction, an empty id list is
 * replaced only when a single sponsorId exists, so an empty list with no sponsorId is kept as is.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.sponsors;

import com.jaldevan.balthazar.android.business.network.mappers.sponsors.ApiSponsorIdMapper;
import com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors.ApiSponsor;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiChildMapper;
import com.jaldevan.balthazar.android.core.mappers.ListMapper;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureBox;
import com.jaldevan.balthazar.android.core.model.sponsors.Sponsor;
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorId;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class ApiSponsorMapper implements Mapper<ApiSponsor, Sponsor> {

    @Override
    public Sponsor map(ApiSponsor apiSponsor) {
        return map(apiSponsor, null);
    }

    @Nullable
    public Sponsor map(ApiSponsor apiSponsor, MyFutureBox myFutureBox) {
        if (apiSponsor == null) {
            return null;
        }
        ApiChildMapper apiChildMapper = new ApiChildMapper();
        List sponsorMediaList = new ListMapper<>(apiChildMapper).map(apiSponsor.medias);

        ApiSponsorIdMapper sponsorIdMapper = new ApiSponsorIdMapper();
        SponsorId sponsorId = sponsorIdMapper.map(apiSponsor.sponsorId);

        ApiSponsorIdMapper apiSponsorIdMapper = new ApiSponsorIdMapper();
        List sponsorsIds = new ListMapper<>(apiSponsorIdMapper).map(apiSponsor.sponsorsArray);
        // Cases: a null list with sponsorId S gives [S], and a null list with no sponsorId gives a
        // new empty list. An empty list with S gives [S], and an empty list with no sponsorId
        // keeps the mapped empty list.
        if (sponsorsIds == null || (sponsorsIds.isEmpty() && sponsorId != null)) {
            sponsorsIds = new ArrayList<>();
            if (sponsorId != null) {
                sponsorsIds.add(sponsorId);
            }
        }

        // The arguments are positional, so their order must match the parameter order of
        // Sponsor.create. The literal null and false values fill parameters that have no source
        // field in ApiSponsor.
        return Sponsor.create(
            apiSponsor.id,
            apiSponsor.title,
            null,
            null,
            false,
            null,
            null,
            apiSponsor.excerpt,
            apiSponsor.url,
            apiSponsor.forceDisplayOfUrl,
            apiSponsor.displayUrlLabel,
            sponsorMediaList,
            apiSponsor.form,
            apiSponsor.messengerUrl,
            apiSponsor.whatsappUrl,
            null,
            apiSponsor.tags,
            sponsorId,
            apiSponsor.brochureActivated,
            apiSponsor.callActivated,
            apiSponsor.publishState,
            apiSponsor.openURLinExternalBrowser,
            apiSponsor.displayFirstPosition,
            apiSponsor.contents,
            apiSponsor.quiz,
            apiSponsor.quizTitle,
            apiSponsor.displayColor,
            sponsorsIds,
            myFutureBox);
    }

}
