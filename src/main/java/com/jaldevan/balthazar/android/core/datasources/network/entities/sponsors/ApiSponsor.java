/*
 * Plain field holder for an older-format sponsor page. ApiSponsorBundleMapper fills it from the
 * first sponsor info of a bundle and hands it to ApiSponsorMapper. Its primitive boolean fields
 * stay false when they are not set.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors;

import com.jaldevan.balthazar.android.business.network.entities.ApiSponsorId;
import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild;

import java.util.List;

/**
 * An older (v5) sponsor page as the server sends it (contentType "sponsors").
 */
public class ApiSponsor {
    public String id;
    public String contentType;
    public String title;
    public String excerpt;
    public String url;
    public boolean forceDisplayOfUrl;
    public String displayUrlLabel;
    public boolean openURLinExternalBrowser;
    public boolean displayFirstPosition;
    public String displayColor;
    public List<ApiChild> medias;
    public String form;
    public String messengerUrl;
    public String whatsappUrl;
    public List<String> tags;
    public ApiSponsorId sponsorId;
    public List<ApiSponsorId> sponsorsArray;
    public boolean brochureActivated;
    public boolean callActivated;
    public String publishState;
    public List<ApiSponsorContent> contents;
    /**
     * ApiSponsorBundleMapper fills quiz and quizTitle from the sponsor info's exercise and
     * exerciseTitle.
     */
    public String quiz;
    public String quizTitle;
}
