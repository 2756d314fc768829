/*
 * Binds one catalog row: the icon, the title, and a button label that reads as open or download
 * depending on whether the app was found installed. The whole row is the click target; update
 * remembers the bound item and onClick forwards it to the presenter, which makes the
 * open-or-download decision.
 */
package com.jaldevan.balthazar.android.ui.main.catalogApps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.content.media.Media;
import com.jaldevan.balthazar.android.core.model.others.ApplicationDescription;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;
import com.squareup.picasso.Picasso;

public class ApplicationCatalogViewHolder extends BaseListViewHolder<ApplicationCatalogItem>
    implements View.OnClickListener {

    @BindView(R.id.application_catalog_icon_imageview)
    ImageView iconImageView;

    @BindView(R.id.application_catalog_title_textview)
    TextView titleTextView;

    @BindView(R.id.application_catalog_install_button_textview)
    TextView installButton;

    private final ApplicationCatalogMvp.IPresenter presenter;
    private ApplicationCatalogItem currentItem;

    static ApplicationCatalogViewHolder newInstance(Context context, ViewGroup parent,
                                                    ApplicationCatalogMvp.IPresenter presenter){
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_application_catalog, parent, false);
        return new ApplicationCatalogViewHolder(view, presenter);
    }

    public ApplicationCatalogViewHolder(View itemView, ApplicationCatalogMvp.IPresenter presenter) {
        super(itemView);
        this.presenter = presenter;
        ButterKnife.bind(this, itemView);
        // The listener is set once per holder rather than on every bind, so onClick reads
        // currentItem to reach whichever item the row shows at click time.
        itemView.setOnClickListener(this);
    }

    @Override
    public void update(int index, ApplicationCatalogItem item) {
        // Stored for onClick, since the same holder is reused for different positions.
        this.currentItem = item;
        // The item and its description must be non-null here; both are dereferenced without
        // checks.
        ApplicationDescription applicationDescription = item.applicationDescription();

        // Thumbnail
        Media icon = applicationDescription.icon();
        if(icon == null) {
            // Clearing the image stops a recycled row from keeping the previous item's icon.
            this.iconImageView.setImageDrawable(null);
        } else {
            // Picasso loads the URL asynchronously and sets the image on the view when it is
            // ready.
            Picasso.get().load(icon.getUrl()).into(this.iconImageView);
        }

        // Title
        this.titleTextView.setText(applicationDescription.title());

        // Install/Open
        if(item.isApplicationInstalled()){
            this.installButton.setText(R.string.catalogAppScreen_openAppButton_title);
        } else {
            this.installButton.setText(R.string.catalogAppScreen_downloadButton_title);
        }
    }

    @Override
    public void onClick(View view) {
        this.presenter.onApplicationClicked(this.currentItem);
    }
}
