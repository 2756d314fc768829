package com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors;

import java.io.Serializable;

/**
 * A content section of an older (v5) sponsor page, as the server sends it.
 */
public class ApiSponsorContent implements Serializable {
    public String id;
    public String title;
    public String content;
    public boolean isContentFormatted = true;
    public String media;
    public String type;
    public String quiz;
    public String appEventSectionId;
    /** Set on the device: the sponsor whose page holds the section. */
    public String parentSponsorInfo;
}
