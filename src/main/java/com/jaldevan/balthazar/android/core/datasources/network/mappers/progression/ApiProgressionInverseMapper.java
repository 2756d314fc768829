/*
 * Splits one domain Progression into a list of network ApiProgression records, one for each
 * key/value entry that ProgressionMapperUtils derives from it. The shared descriptors are resolved
 * once: content, context and parent ids with their API model names, plus the app id and content
 * type. createApiProgression then copies them into every record, so records from one Progression
 * differ only in id, key and value. ApiProgressionListMapper regroups such records on the way
 * back.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.progression;

import androidx.annotation.NonNull;

import com.jaldevan.balthazar.android.progressions.model.SimpleProgressionValue;
import com.jaldevan.balthazar.android.progressions.network.entities.ApiProgression;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.progressions.model.Progression;
import com.jaldevan.balthazar.android.progressions.service.ProgressionMapperUtils;

import java.util.ArrayList;
import java.util.List;

public class ApiProgressionInverseMapper implements Mapper<Progression, List<ApiProgression>> {

    @Override
    public List<ApiProgression> map(Progression input) {
        if (input == null) {
            return null;
        }

        // Content, context and parent are each optional. A null child leaves both its id and model
        // null, while a child with a null type keeps its id but leaves the model null.
        String contentId = null;
        String contentModel = null;
        ContentChild content = input.getContent();
        if (content != null) {
            contentId = content.getId();
            if (content.getType() != null) {
                contentModel = content.getType().apiValue();
            }
        }
        String contextId = null;
        String contextModel = null;
        ContentChild context = input.getContext();
        if (context != null) {
            contextId = context.getId();
            if (context.getType() != null) {
                contextModel = context.getType().apiValue();
            }
        }
        String appId = input.getAppId();
        String contentType = null;
        ContentType contentTypeEnum = input.getContentType();
        if (contentTypeEnum != null) {
            contentType = contentTypeEnum.apiValue();
        }
        String parentId = null;
        String parentModel = null;
        ContentChild parentContent = input.getParent();
        if (parentContent != null) {
            parentId = parentContent.getId();
            if (parentContent.getType() != null) {
                parentModel = parentContent.getType().apiValue();
            }
        }

        List<ApiProgression> result = new ArrayList<>();
        // If the utility returns null, the loop is skipped and an empty list is returned, whereas
        // a null Progression returns null. For example, a Progression that yields three values
        // becomes three records sharing the same contentId, contextId and parentId.
        List<SimpleProgressionValue> progressionValues = ProgressionMapperUtils.createSimpleProgressionValueList(input);
        if (progressionValues != null) {
            for (int i = 0, size = progressionValues.size(); i < size; i++) {
                SimpleProgressionValue progressionValue = progressionValues.get(i);
                // A new entity is built for each value, so no two records in the result are the
                // same object.
                ApiProgression apiProgression = createApiProgression(contentId, contentModel, contentType, contextId, contextModel, appId, parentId, parentModel);
                apiProgression.id = progressionValue.getId();
                apiProgression.key = progressionValue.getKey();
                apiProgression.value = progressionValue.getValue();
                result.add(apiProgression);
            }
        }

        return result;
    }

    @NonNull
    private ApiProgression createApiProgression(String contentId, String contentModel, String contentType, String contextId, String contextModel, String appId, String parentId, String parentModel) {
        ApiProgression apiProgression = new ApiProgression();
        apiProgression.contentId = contentId;
        apiProgression.contentModel = contentModel;
        apiProgression.contentType = contentType;
        apiProgression.contextId = contextId;
        apiProgression.contextModel = contextModel;
        apiProgression.appId = appId;
        apiProgression.parentId = parentId;
        apiProgression.parentModel = parentModel;
        return apiProgression;
    }

}
