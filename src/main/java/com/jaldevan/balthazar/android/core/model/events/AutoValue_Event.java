/*
 * Lets an Event travel through an Android Parcel. writeToParcel writes the eleven properties in
 * declaration order with Parcel.writeValue. CREATOR rebuilds an instance through the private
 * Parcel constructor, which reads the values back in that same order and hands them to the public
 * constructor. The two sequences must stay aligned field for field, because the values carry no
 * names, and a mismatch misassigns them or fails a cast.
 */
package com.jaldevan.balthazar.android.core.model.events;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.business.model.events.Address;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorId;

import java.util.Date;
import java.util.List;

final class AutoValue_Event extends $AutoValue_Event {

    /**
     * This class loader is passed to each readValue so that app classes stored inside the parcel
     * can be resolved when reading.
     */
    private static final ClassLoader CL = AutoValue_Event.class.getClassLoader();

    public static final Parcelable.Creator<AutoValue_Event> CREATOR = new Parcelable.Creator<AutoValue_Event>() {
        @Override
        public AutoValue_Event createFromParcel(Parcel in) {
            // Parcel reads are sequential, so the private constructor must consume the values in
            // exactly the order writeToParcel produced them.
            return new AutoValue_Event(in);
        }

        @Override
        public AutoValue_Event[] newArray(int size) {
            return new AutoValue_Event[size];
        }
    };

    public AutoValue_Event(String id, @Nullable String title, @Nullable String content, @Nullable Date dateStart, @Nullable Date dateEnd, boolean entireDays, @Nullable Address address, @Nullable String linkedFormId, @Nullable String url, List<ContentChild> mediaList, @Nullable List<SponsorId> sponsorsIds) {
        super(id, title, content, dateStart, dateEnd, entireDays, address, linkedFormId, url, mediaList, sponsorsIds);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id());
        dest.writeValue(title());
        dest.writeValue(content());
        dest.writeValue(dateStart());
        dest.writeValue(dateEnd());
        // writeValue boxes the boolean and it comes back as a Boolean, which the constructor call
        // then unboxes.
        dest.writeValue(entireDays());
        dest.writeValue(address());
        dest.writeValue(linkedFormId());
        dest.writeValue(url());
        dest.writeValue(mediaList());
        dest.writeValue(sponsorsIds());
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * The list casts are unchecked, since the parcel does not record element types.
     */
    private AutoValue_Event(Parcel in) {
        this(
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (Date) in.readValue(CL),
                (Date) in.readValue(CL),
                (Boolean) in.readValue(CL),
                (Address) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (List<ContentChild>) in.readValue(CL),
                (List<SponsorId>) in.readValue(CL)
                );
    }

}
