package com.jaldevan.balthazar.ads.model

/**
 * Keys read from the custom native ad template's assets; each value must match the asset name
 * defined on the ad server exactly, including case.
 */
const val TEMPLATE_OPEN_URL_IN_EXTERNAL_BROWSER = "openURLinExternalBrowser"
const val TEMPLATE_TITLE_KEY = "title"
const val TEMPLATE_CTA_LABEL_KEY = "CTALabel"
const val TEMPLATE_DISPLAY_COLOR_CODE_KEY = "displayColorCode"
const val TEMPLATE_IMAGE_CLOUDINARY_ID_KEY = "cloudinaryId"
const val TEMPLATE_LOGO_URL_KEY = "logoUrl"
const val TEMPLATE_REDIRECTION_URL_KEY = "websiteIfNoMiniapp"
const val TEMPLATE_SPONSOR_ID_KEY = "sponsorId"
const val TEMPLATE_SPONSOR_INFO_ID_KEY = "sponsorinfoId"
const val TEMPLATE_LINEITEM_ID_KEY = "lineItemId"
const val TEMPLATE_CREATIVE_ID_KEY = "creativeId"
const val TEMPLATE_DEEPLINK_KEY = "deeplink"
