/*
 * Builds one domain Progression from a group of ApiProgression records. App id, content, context
 * and parent come from the first record. The content's child type, and for chapters also the
 * content type string, then selects which ProgressionMapperUtils routine turns the whole list into
 * a Progression. Null or empty input, or a type with no matching case, returns null.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.progression;

import com.jaldevan.balthazar.android.progressions.network.entities.ApiProgression;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentChildType;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.progressions.model.Progression;
import com.jaldevan.balthazar.android.progressions.service.ProgressionMapperUtils;
import com.jaldevan.balthazar.android.core.utils.TextUtils;

import java.util.List;

public class ApiProgressionMapper implements Mapper<List<ApiProgression>, Progression> {

    @Override
    public Progression map(List<ApiProgression> input) {
        if (input == null || input.isEmpty()) {
            return null;
        }

        // Common values for all progression values
        ApiProgression firstApiProgression = input.get(0);
        String appId = firstApiProgression.appId;
        ContentChild content = new ContentChild(firstApiProgression.contentId, ContentChildType.fromApiValue(firstApiProgression.contentModel));
        ContentChild context = null;
        // Context and parent are created only when their id is non-empty, while content is always
        // created, even with an empty id.
        if (!TextUtils.isEmpty(firstApiProgression.contextId)) {
            context = new ContentChild(firstApiProgression.contextId, ContentChildType.fromApiValue(firstApiProgression.contextModel));
        }
        ContentChild parent = null;
        if (!TextUtils.isEmpty(firstApiProgression.parentId)) {
            parent = new ContentChild(firstApiProgression.parentId, ContentChildType.fromApiValue(firstApiProgression.parentModel));
        }

        ContentChildType contentChildType = content.getType();
        // Special rule for chapters
        if (ContentType.CHAPTER.apiValue().equalsIgnoreCase(firstApiProgression.contentType)
                && ContentChildType.CATEGORY.equals(contentChildType)) {
            return ProgressionMapperUtils.mapChapterCheckProgression(input, firstApiProgression.contentType, content, context, appId);
        }
        // The null check keeps the enum switch from throwing a NullPointerException when no child
        // type was resolved.
        if (contentChildType != null) {
            switch (contentChildType) {
                case QUESTION:
                    return ProgressionMapperUtils.mapQuestionProgression(input, content, context, appId, parent);
                case CATEGORY:
                    return ProgressionMapperUtils.mapCategoryProgression(input, content, context, appId);
                case SPONSORID:
                    // For sponsor content, the context model, compared case-insensitively, chooses
                    // between the appointment mapping and the plain lead mapping.
                    if (ContentChildType.SPONSOR_APPOINTMENTS.apiValue().equalsIgnoreCase(firstApiProgression.contextModel)) {
                        return ProgressionMapperUtils.mapSponsorLeadAppointmentProgression(input, content, context, appId);
                    } else {
                        return ProgressionMapperUtils.mapSponsorLeadProgression(input, content, context, appId);
                    }
            }
        }

        // Child types without a case end here and yield null, which ApiProgressionListMapper
        // leaves out of its result.
        return null;
    }


}
