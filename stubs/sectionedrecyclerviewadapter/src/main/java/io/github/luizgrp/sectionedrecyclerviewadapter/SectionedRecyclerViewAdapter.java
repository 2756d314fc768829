// Stand-in for SectionedRecyclerViewAdapter (io.github.luizgrp.sectionedrecyclerviewadapter, not served by any
// registry here): a RecyclerView adapter that shows its sections one after another, each with its header,
// items and footer, inflated from the section's layouts.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int HEADER = 0;
    private static final int ITEM = 1;
    private static final int FOOTER = 2;
    private static final int KINDS = 3;

    private final List<Section> sections = new ArrayList<>();

    /** Adds a section at the end; returns its tag. */
    public String addSection(Section section) {
        sections.add(section);
        // In this stub the tag is the section's identity hash, which two sections can share; the
        // library returns a random UUID.
        return String.valueOf(System.identityHashCode(section));
    }

    public void removeAllSections() {
        sections.clear();
    }

    /** The adapter position of the item at this position in the section. */
    public int getPositionInAdapter(Section section, int position) {
        int start = 0;
        for (Section s : sections) {
            if (s == section) {
                return start + (s.hasHeader() ? 1 : 0) + position;
            }
            start += s.getSectionItemsTotal();
        }
        throw new IllegalArgumentException("Invalid section");
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // Every section is counted in this stub; the library leaves out sections that are set not
        // visible.
        for (Section section : sections) {
            count += section.getSectionItemsTotal();
        }
        return count;
    }

    /** {section index, kind, position in the section's items} of an adapter position. */
    private int[] locate(int position) {
        int start = 0;
        for (int i = 0; i < sections.size(); i++) {
            Section section = sections.get(i);
            int total = section.getSectionItemsTotal();
            if (position < start + total) {
                int offset = position - start;
                if (section.hasHeader()) {
                    if (offset == 0) {
                        return new int[]{i, HEADER, -1};
                    }
                    offset--;
                }
                if (offset < section.getContentItemsTotal()) {
                    return new int[]{i, ITEM, offset};
                }
                return new int[]{i, FOOTER, -1};
            }
            start += total;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        return at[0] * KINDS + at[1];
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Section section = sections.get(viewType / KINDS);
        int kind = viewType % KINDS;
        int layout = kind == HEADER ? section.parameters.headerResourceId
                : kind == FOOTER ? section.parameters.footerResourceId : section.parameters.itemResourceId;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return kind == HEADER ? section.getHeaderViewHolder(view)
                : kind == FOOTER ? section.getFooterViewHolder(view) : section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        Section section = sections.get(at[0]);
        if (at[1] == HEADER) {
            section.onBindHeaderViewHolder(holder);
        } else if (at[1] == FOOTER) {
            section.onBindFooterViewHolder(holder);
        } else {
            section.onBindItemViewHolder(holder, at[2]);
        }
    }
}
