/*
 * Binds one annal or essential row of a chapter list: its title, a PDF button whose state depends
 * on the subscription and on the downloaded file, and an optional lock icon. Because holders are
 * reused, update clears and rebuilds the download listener on every bind. Row clicks go to the
 * presenter together with the parent section item given at creation, and a tap on the download
 * icon shows the progress view and starts the download through the presenter.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapterList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;

class AnnalOrEssentialListViewHolder extends BaseListViewHolder<CourseChapterListItem>
        implements View.OnClickListener {

    @BindView(R.id.item_course_chapter_label_textview)
    TextView txtTitle;

    @BindView(R.id.btn_download)
    ImageView btnDownloadPDF;

    @BindView(R.id.progress_circular)
    View progress;

    /**
     * Optional binding: layouts without this view leave the field null, which update checks before
     * touching it.
     */
    @BindView(com.jaldevan.jaldevan.R.id.icon_locked)
    @Nullable ImageView iconLocked;

    private final CourseChapterListMvp.IPresenter presenter;
    /**
     * Fixed for the holder's lifetime; the adapter in this package passes null.
     */
    private final CourseChapterListItem parentSectionItem;
    private CourseChapterListItem currentItem;

    static AnnalOrEssentialListViewHolder newInstance(Context context, ViewGroup parent,
                                                      CourseChapterListMvp.IPresenter presenter, CourseChapterListItem parentItem){
        final View view = LayoutInflater.from(context).inflate(R.layout.item_annals, parent, false);
        return new AnnalOrEssentialListViewHolder(view, presenter, parentItem);
    }

    public AnnalOrEssentialListViewHolder(View itemView, CourseChapterListMvp.IPresenter presenter, CourseChapterListItem parentItem) {
        super(itemView);
        this.presenter = presenter;
        this.parentSectionItem = parentItem;
        ButterKnife.bind(this, itemView);
    }

    // ViewHolder

    @Override
    public void update(int index, CourseChapterListItem item) {
        this.currentItem = item;
        // A null item leaves every view as it was after the previous bind.
        if(this.currentItem != null){
            this.txtTitle.setText(item.category().getTitle());

            // PDF
            this.btnDownloadPDF.setOnClickListener(null);
            // The button is shown only when the user is subscribed and the item has a media file
            // with a local file behind it; otherwise it is hidden. Progress is hidden only in this
            // branch and left unchanged in the other.
            if (this.presenter.isNomadPlusSubcribed()
                    && this.currentItem.getMediaFile() != null
                    && this.currentItem.getMediaFile().getMediaFile() != null) {
                progress.setVisibility(View.INVISIBLE);
                this.btnDownloadPDF.setVisibility(View.VISIBLE);
                // An existing file shows the available icon and takes no click; a missing one
                // shows the download icon and starts the download when tapped.
                if (this.currentItem.getMediaFile().getMediaFile().exists()) {
                    this.btnDownloadPDF.setImageResource(R.drawable.ic_pdf_available_inapp);
                } else {
                    this.btnDownloadPDF.setImageResource(R.drawable.ic_pdf_download_inapp);
                    this.btnDownloadPDF.setOnClickListener(v -> {
                        this.progress.setVisibility(View.VISIBLE);
                        // The index is the one passed to this bind, while currentItem is read at
                        // click time.
                        this.presenter.onDownloadPDFClicked(index, this.currentItem);
                    });
                }
            } else {
                this.btnDownloadPDF.setVisibility(View.GONE);
            }

            // Set on every bind, with this holder as the listener, so the row click always reports
            // currentItem.
            itemView.setOnClickListener(this);

            // Locked
            if (iconLocked != null) {
                if (this.currentItem.isLocked()) {
                    iconLocked.setVisibility(View.VISIBLE);
                } else {
                    iconLocked.setVisibility(View.GONE);
                }
            }
        }
    }

    // ClickListener

    @Override
    public void onClick(View view) {
        presenter.onAnnalsOrEssentialClicked(this.currentItem, this.parentSectionItem);
    }
}
