/*
 * Converts lists of key/value progression entries into typed progression models and back again.
 * Each map method walks the entries, reads only the keys it knows ("state",
 * "questionAnswersIndexes", "timeElapsed"), and records every entry's id under its key in idsMap.
 * createSimpleProgressionValueList later reads ids from that map, so written entries carry the
 * same ids as the ones read. Values that fail to parse are logged with Timber and skipped rather
 * than thrown, which leaves the defaults in place.
 */
package com.jaldevan.balthazar.android.progressions.service;

import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.progression.ChapterCheckProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.ChapterCheckProgressionStatus;
import com.jaldevan.balthazar.android.progressions.model.ExamProgression;
import com.jaldevan.balthazar.android.progressions.model.ExamProgressionStatus;
import com.jaldevan.balthazar.android.progressions.model.Progression;
import com.jaldevan.balthazar.android.progressions.model.ProgressionValue;
import com.jaldevan.balthazar.android.progressions.model.QuestionProgression;
import com.jaldevan.balthazar.android.progressions.model.QuestionProgressionStatus;
import com.jaldevan.balthazar.android.progressions.model.SimpleProgressionValue;
import com.jaldevan.balthazar.android.progressions.model.SponsorAppointmentDate;
import com.jaldevan.balthazar.android.progressions.model.SponsorAppointmentLeadProgressionV1;
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadProgressionV1;
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadProgressionV1Status;
import com.jaldevan.balthazar.android.progressions.network.entities.ApiSponsorFormAppointment;
import com.jaldevan.balthazar.android.progressions.network.mappers.ApiSponsorFormAppointmentListMapper;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Utility class to maintain compatibility with old API ApiProgression model.
 */
@Deprecated
public class ProgressionMapperUtils {

    /**
     * Private, so the class cannot be instantiated and is used only through its static methods.
     */
    private ProgressionMapperUtils() {
    }

    /**
     * Status stays null if no "state" entry is present. With duplicate keys, the last entry's id
     * wins in idsMap, while answered indexes from every entry accumulate.
     */
    public static Progression mapQuestionProgression(List<? extends ProgressionValue> progressionValues,
                                                     ContentChild courseChild,
                                                     ContentChild subjectChild,
                                                     String progressionId,
                                                     ContentChild masterCourseChild) {
        Map<String, String> idsMap = new HashMap<>();
        List<Integer> questionsAnsweredIndexes = new ArrayList<>();
        QuestionProgressionStatus status = null;
        for (ProgressionValue value : progressionValues) {
            String key = value.getKey();
            String val = value.getValue();
            // A switch on a String throws NullPointerException for a null key; unknown keys only
            // reach idsMap.
            switch (key) {
                case "questionAnswersIndexes":
                    // Splits on ";", so "0;3;x" gives [0, 3], and "x" is logged and skipped. An
                    // empty value splits into one empty piece, which fails to parse and is logged.
                    String[] chapters = val.split(";");
                    for (String chapter : chapters) {
                        try {
                            int questionIndex = Integer.parseInt(chapter);
                            questionsAnsweredIndexes.add(questionIndex);
                        } catch (NumberFormatException ignored) {
                            // Logs the whole value, not the failing piece, and then continues with
                            // the next piece.
                            Timber.d("Impossible to read int from the received ApiProgression : %s",
                                    val);
                        }
                    }
                    break;
                case "state":
                    status = QuestionProgressionStatus.fromApiValue(val);
                    break;
            }

            // Stores the id of every entry, including unknown keys, so that it can be looked up
            // when writing back.
            idsMap.put(key, value.getId());
        }
        return new QuestionProgression(progressionId, courseChild, subjectChild, idsMap, status, questionsAnsweredIndexes, masterCourseChild);
    }

    /**
     * Defaults are NOT_STARTED and 0. An unparseable "timeElapsed" such as "12a" keeps the
     * previous value, so 0 stays 0.
     */
    public static Progression mapCategoryProgression(List<? extends ProgressionValue> progressionValues, ContentChild courseChild, ContentChild subjectChild, String progressionId) {
        Map<String, String> idsMap = new HashMap<>();
        ExamProgressionStatus status = ExamProgressionStatus.NOT_STARTED;
        int timeElapsed = 0;

        for (ProgressionValue value : progressionValues) {
            String key = value.getKey();
            String val = value.getValue();

            // Calling equals on the literal keeps a null key from throwing here.
            if ("state".equals(key)) {
                status = ExamProgressionStatus.fromApiValue(val);
            } else if ("timeElapsed".equals(key)) {
                try {
                    timeElapsed = Integer.parseInt(val);
                } catch (NumberFormatException ex) {
                    Timber.d(ex,"Impossible to parse time elapsed: %s", val);
                }
            }

            idsMap.put(key,value.getId());
        }

        return new ExamProgression(progressionId, courseChild, subjectChild, idsMap, status, timeElapsed);
    }

    /**
     * A chapter's check box (v1): the "state" value names the status (checked / unchecked, any
     * case); a missing or unknown state counts as unchecked.
     */
    public static Progression mapChapterCheckProgression(List<? extends ProgressionValue> progressionValues, String contentType, ContentChild courseChild, ContentChild subjectChild, String progressionId) {
        Map<String, String> idsMap = new HashMap<>();
        // Status only ever moves to CHECKED, so a later unchecked "state" entry does not reset an
        // earlier checked one.
        ChapterCheckProgressionStatus status = ChapterCheckProgressionStatus.UNCHECKED;
        for (ProgressionValue value : progressionValues) {
            if ("state".equals(value.getKey()) && value.getValue() != null
                    && ChapterCheckProgressionStatus.CHECKED.name().equalsIgnoreCase(value.getValue())) {
                status = ChapterCheckProgressionStatus.CHECKED;
            }
            idsMap.put(value.getKey(), value.getId());
        }
        return new ChapterCheckProgression(progressionId, courseChild, ContentType.Companion.fromApiValue(contentType), subjectChild, idsMap, status, null);
    }

    /**
     * Reads only the first entry; any further entries are ignored and their ids are not recorded.
     * An empty list gives NOT_COMPLETED and an empty idsMap.
     */
    public static Progression mapSponsorLeadProgression(List<? extends ProgressionValue> values, ContentChild subjectChild, ContentChild famChild, String progressionId) {
        Map<String, String> idsMap = new HashMap<>();
        SponsorLeadProgressionV1Status status = SponsorLeadProgressionV1Status.NOT_COMPLETED;
        if (values.size() > 0) {
            ProgressionValue progressionValue = values.get(0);
            String key = progressionValue.getKey();
            if ("state".equals(key)) {
                status = SponsorLeadProgressionV1Status.fromApiValue(progressionValue.getValue());
            }
            idsMap.put(key, progressionValue.getId());
        }

        return new SponsorLeadProgressionV1(progressionId, subjectChild, famChild, idsMap, status);
    }

    /**
     * Here the "state" value holds a JSON array of appointments, not a status. The status is
     * returned as NOT_COMPLETED in every case.
     */
    public static Progression mapSponsorLeadAppointmentProgression(List<? extends ProgressionValue> values, ContentChild subjectChild, ContentChild famChild, String progressionId) {
        Map<String, String> idsMap = new HashMap<>();
        SponsorLeadProgressionV1Status status = SponsorLeadProgressionV1Status.NOT_COMPLETED;
        List<SponsorAppointmentDate> appointments = new ArrayList<>();

        Moshi moshi = new Moshi.Builder().build();
        // Builds the adapter from a parameterized List type so Moshi knows the element type
        // despite erasure. A new Moshi and adapter are built on each call.
        JsonAdapter<List<ApiSponsorFormAppointment>> jsonAdapter = moshi.adapter(Types.newParameterizedType(List.class, ApiSponsorFormAppointment.class));

        for (ProgressionValue progressionValue : values) {
            String key = progressionValue.getKey();
            if ("state".equals(key)) {
                String val = progressionValue.getValue();
                try {
                    // Several "state" entries each append their appointments. A JSON null yields
                    // null, which is skipped.
                    List<ApiSponsorFormAppointment> apiSponsorFormAppointments  = jsonAdapter.fromJson(val);
                    if (apiSponsorFormAppointments != null) {
                        // Elements are added only after the whole list maps, so a failure midway
                        // adds none from this entry.
                        appointments.addAll(new ApiSponsorFormAppointmentListMapper().map(apiSponsorFormAppointments));
                    }
                } catch (Exception ignored) {
                    Timber.d("Impossible to read Appointments list from the received ApiProgression : %s",  progressionValue.getValue());
                }
            }
            idsMap.put(key, progressionValue.getId());
        }

        return new SponsorAppointmentLeadProgressionV1(progressionId, subjectChild, famChild, idsMap, status, appointments);
    }

    /**
     * Chooses the writer by runtime type. Any other type, and null, since instanceof is false for
     * null, yields an empty list.
     */
    public static List<SimpleProgressionValue> createSimpleProgressionValueList(Progression progression) {
        if (progression instanceof QuestionProgression) {
            return createSimpleProgressionValueListInternal((QuestionProgression) progression);
        } else if (progression instanceof ExamProgression) {
            return createSimpleProgressionValueListInternal((ExamProgression) progression);
        } else if (progression instanceof SponsorLeadProgressionV1) {
            return createSimpleProgressionValueListInternal((SponsorLeadProgressionV1) progression);
        } else if (progression instanceof SponsorAppointmentLeadProgressionV1) {
            return createSimpleProgressionValueListInternal((SponsorAppointmentLeadProgressionV1) progression);
        } else if (progression instanceof ChapterCheckProgression) {
            // The inverse of mapChapterCheckProgression: the status's name under "state"
            List<SimpleProgressionValue> list = new ArrayList<>();
            ChapterCheckProgressionStatus status = ((ChapterCheckProgression) progression).getStatus();
            SimpleProgressionValue value = new SimpleProgressionValue();
            // Without an idsMap, the entry's id is left unset.
            if (progression.getIdsMap() != null) {
                value.setId(progression.getIdsMap().get("state"));
            }
            value.setKey("state");
            // Writes the lowercased name, for example CHECKED becomes "checked".
            // mapChapterCheckProgression accepts this because it compares ignoring case, and a
            // null status is written as unchecked.
            value.setValue((status != null ? status : ChapterCheckProgressionStatus.UNCHECKED).name().toLowerCase());
            list.add(value);
            return list;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * The "state" entry is added only when the status is non-null, and the indexes entry only when
     * the list is non-empty, so an empty progression yields an empty list.
     */
    private static List<SimpleProgressionValue> createSimpleProgressionValueListInternal(QuestionProgression progression) {
        List<SimpleProgressionValue> list = new ArrayList<>();
        Map<String, String> idsMap = progression.getIdsMap();

        if (progression.getStatus() != null) {
            SimpleProgressionValue value = new SimpleProgressionValue();
            if (idsMap != null) {
                value.setId(idsMap.get("state"));
            }
            value.setKey("state");
            value.setValue(progression.getStatus().apiValue());
            list.add(value);
        }

        List<Integer> questionsAnsweredIndexes = progression.getQuestionsAnsweredIndexes();
        if (questionsAnsweredIndexes.size() > 0) {
            SimpleProgressionValue value = new SimpleProgressionValue();
            if (idsMap != null) {
                value.setId(idsMap.get("questionAnswersIndexes"));
            }

            value.setKey("questionAnswersIndexes");
            StringBuilder valueStringBuilder = new StringBuilder();
            int size = questionsAnsweredIndexes.size();
            // The separator goes only between items, so [0, 3, 7] becomes "0;3;7", the format
            // mapQuestionProgression splits.
            for (int i =0; i < size; i++) {
                valueStringBuilder.append(String.valueOf(questionsAnsweredIndexes.get(i)));
                if (i < size - 1) {
                    valueStringBuilder.append(";");
                }
            }
            value.setValue(valueStringBuilder.toString());
            list.add(value);
        }
        return list;
    }

    /**
     * Always writes one "state" entry whose value is the appointments serialized to JSON, the form
     * mapSponsorLeadAppointmentProgression parses. The status is not written.
     */
    private static List<SimpleProgressionValue> createSimpleProgressionValueListInternal(SponsorAppointmentLeadProgressionV1 progression) {
        List<SimpleProgressionValue> list = new ArrayList<>();
        Map<String, String> idsMap = progression.getIdsMap();

        SimpleProgressionValue value = new SimpleProgressionValue();
        if (idsMap != null) {
            value.setId(idsMap.get("state"));
        }
        value.setKey("state");
        value.setValue(SponsorAppointmentDate.getAppointmentsAsJSONString(progression.getAppointmentDates()));

        list.add(value);

        return list;
    }

    /**
     * Always writes two entries, "state" and then "timeElapsed" as a decimal string, for example
     * 45 becomes "45".
     */
    private static List<SimpleProgressionValue> createSimpleProgressionValueListInternal(ExamProgression progression) {
        List<SimpleProgressionValue> list = new ArrayList<>();
        Map<String, String> idsMap = progression.getIdsMap();

        SimpleProgressionValue value = new SimpleProgressionValue();
        if (idsMap != null) {
            value.setId(idsMap.get("state"));
        }
        value.setKey("state");
        value.setValue(progression.getStatus().apiValue());
        list.add(value);

        SimpleProgressionValue value1 = new SimpleProgressionValue();
        if (idsMap != null) {
            value1.setId(idsMap.get("timeElapsed"));
        }
        value1.setKey("timeElapsed");
        value1.setValue(String.valueOf(progression.getTimeElapsed()));
        list.add(value1);

        return list;
    }

    /**
     * Writes a single "state" entry from the status's API value, matching the one entry
     * mapSponsorLeadProgression reads.
     */
    private static List<SimpleProgressionValue> createSimpleProgressionValueListInternal(SponsorLeadProgressionV1 progression) {
        List<SimpleProgressionValue> list = new ArrayList<>();
        Map<String, String> idsMap = progression.getIdsMap();
        SimpleProgressionValue value = new SimpleProgressionValue();
        if (idsMap != null) {
            value.setId(idsMap.get("state"));
        }
        value.setKey("state");
        value.setValue(progression.getStatus().apiValue());
        list.add(value);
        return list;
    }
}
