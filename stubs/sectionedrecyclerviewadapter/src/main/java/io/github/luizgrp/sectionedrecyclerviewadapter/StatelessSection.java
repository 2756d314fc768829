// Stand-in for SectionedRecyclerViewAdapter (io.github.luizgrp.sectionedrecyclerviewadapter, not served by any
// registry here).
package io.github.luizgrp.sectionedrecyclerviewadapter;

public abstract class StatelessSection extends Section {
    public StatelessSection(SectionParameters parameters) {
        super(parameters);
    }
}
