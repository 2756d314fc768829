/*
 * Rebuilds domain Progressions from a flat list of ApiProgression records. Records are first
 * bucketed by content (id and resolved model) together with the content type string. Each bucket
 * is then handed to ApiProgressionMapper, except sponsor buckets, whose records are mapped one by
 * one. A failure is logged and skipped, so the result holds only what mapped, and null or empty
 * input gives an empty list.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.progression;

import androidx.core.util.Pair;

import com.jaldevan.balthazar.android.progressions.network.entities.ApiProgression;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentChildType;
import com.jaldevan.balthazar.android.progressions.model.Progression;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class ApiProgressionListMapper implements Mapper<List<ApiProgression>, List<Progression>> {

    @Override
    public List<Progression> map(List<ApiProgression> input) {
        final List<Progression> result = new ArrayList<>();

        if (input != null && input.size() > 0) {
            // Bucketing depends on Pair and ContentChild equality. For example, three records for
            // one question with the same contentId, model and contentType fall into one bucket and
            // become a single Progression.
            Map<Pair<ContentChild, String>, List<ApiProgression>> groupingMap = new HashMap<>();

            // Regroup progressions by content child & content type
            for (int i = 0, size = input.size(); i < size; i++) {
                ApiProgression apiProgression = input.get(i);
                ContentChild childContent = new ContentChild(apiProgression.contentId, ContentChildType.fromApiValue(apiProgression.contentModel));
                Pair<ContentChild, String> key = new Pair<>(childContent, apiProgression.contentType);
                List<ApiProgression> rawProgressions = groupingMap.get(key);
                if (rawProgressions == null) {
                    rawProgressions = new ArrayList<>();
                    groupingMap.put(key, rawProgressions);
                }
                rawProgressions.add(apiProgression);
            }

            // Consolidate progressions and build result
            Collection<List<ApiProgression>> groupingList = groupingMap.values();
            ApiProgressionMapper progressionMapper = new ApiProgressionMapper();
            for (List<ApiProgression> apiProgressions : groupingList) {
                // Only the first record's contentModel is compared, case-insensitively, with the
                // sponsor id API value to pick the sponsor rule for the whole bucket.
                if (apiProgressions != null && !apiProgressions.isEmpty()
                        && ContentChildType.SPONSORID.apiValue().equalsIgnoreCase(apiProgressions.get(0).contentModel)) {
                    // Special rule for sponsors : we don't want to group sponsors progressions.
                    // Each one is mapped as a single item.
                    for (ApiProgression apiProgression : apiProgressions) {
                        // Each sponsor record has its own try, so one record that fails does not
                        // drop the others in its bucket.
                        try {
                            // Wrapping a single record in a one-element list lets the group mapper
                            // produce one Progression per sponsor record.
                            Progression progression = progressionMapper.map(Collections.singletonList(apiProgression));
                            if (progression != null) {
                                result.add(progression);
                            }
                        } catch (Exception e) {
                            Timber.w(e, "Error mapping object");
                        }
                    }
                } else {
                    // A failure in a grouped bucket discards that whole bucket but not the other
                    // buckets.
                    try {
                        Progression progression = progressionMapper.map(apiProgressions);
                        if (progression != null) {
                            result.add(progression);
                        }
                    } catch (Exception e) {
                        Timber.w(e, "Error mapping object");
                    }
                }
            }

        }

        return result;
    }

}
