/*
 * Shows the details page of one sponsor: logo and banner images, an excerpt, tags, a grid of
 * content sections, and buttons for events, quiz, website, brochure, WhatsApp and calls. The
 * fragment reads a sponsor id, an optional preloaded sponsor and a source type from its arguments,
 * asks a presenter built from datasource factories to load the data, and the presenter then drives
 * the page through the view methods here (setContent, the show and hide button methods, the
 * open-screen methods). Button taps are forwarded to the presenter, which decides whether to open
 * a screen, show a menu or send a lead. A hasOpenedSubPage flag, set whenever another screen is
 * launched from here, keeps the pause and resume around that launch from reaching the presenter as
 * visibility changes.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.gridlayout.widget.GridLayout

import com.google.android.material.snackbar.Snackbar
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.counter.CounterManager
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors.ApiSponsorContent
import com.jaldevan.balthazar.android.core.notifications.local.LocalNotificationsService
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.model.events.EventWithLogo
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorId
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.views.ButtonWithTopIconView
import com.jaldevan.balthazar.android.ui.core.views.CustomSnackbar
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView
import com.jaldevan.balthazar.android.ui.login.LoginActivity
import com.jaldevan.balthazar.android.ui.main.IToolbarActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizActivity
import com.jaldevan.balthazar.android.ui.main.jobs.JobContentActivity
import com.jaldevan.balthazar.android.ui.main.partners.details.SponsorInfoDetailsMvp.IPresenter
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.BasePartnerContactFragment
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.appointments.SponsorInfoContactAppointmentsActivity
import com.jaldevan.balthazar.android.ui.main.partners.details.content.SponsorInfoDetailsContentActivity
import com.jaldevan.balthazar.android.ui.main.partners.events.SponsorInfoEventListActivity
import com.jaldevan.balthazar.android.utils.AppThemeManager
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.utils.SponsorUtils
import com.jaldevan.balthazar.android.ui.core.utils.TabletUtils
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import java.io.File

import jp.wasabeef.picasso.transformations.ColorFilterTransformation
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation

import org.apmem.tools.layouts.FlowLayout
import org.greenrobot.eventbus.EventBus

import timber.log.Timber

/**
 * Acts as the IView of the sponsor details MVP pair; every user action goes to the presenter, and
 * the presenter calls back into the override methods below to change what is shown.
 */
class SponsorInfoDetailsFragment : BasePartnerContactFragment<SponsorInfoDetailsMvp.IPresenter>(), SponsorInfoDetailsMvp.IView {


    companion object {

        /**
         * Argument keys written by the newInstance methods and read back in onCreate; both sides
         * must use the same key.
         */
        private val SPONSOR_ID_BUNDLE_KEY = "sponsor_id_bundle_key"
        private val SOURCE_TYPE_BUNDLE_KEY = "source_type_bundle_key"
        private val SPONSOR_EXTRA_KEY = "sponsor_extra_key"

        /**
         * Color string parsed in onCreateView into the ColorFilterTransformation that
         * setSectionNoImage draws over the placeholder image.
         */
        private val COLOR_OVERLAY_IMAGE = "#991b1b1b"

        /**
         * Request code passed to startActivityForResult in openAppointmentsPage and matched in
         * onActivityResult to pick out the appointments result.
         */
        private val REQUEST_CODE_APPOINTMENTS = 160

        private val ROUNDED_CORNERS_RADIUS = 20

        /**
         * Builds the fragment from an id only. The source type is stored as its enum ordinal, and
         * when it is null nothing is stored, so onCreate falls back to SPONSOR; for example a
         * WHATSAPP source stores WHATSAPP.ordinal and is read back as WHATSAPP.
         */
        fun newInstance(sponsorId: String?, sourceType: SponsorLeadEngagmentType?) : SponsorInfoDetailsFragment {

            val bundle = Bundle()
            bundle.putString(SPONSOR_ID_BUNDLE_KEY, sponsorId)
            if (sourceType != null) {
                bundle.putInt(SOURCE_TYPE_BUNDLE_KEY, sourceType.ordinal)
            }
            val fragment = SponsorInfoDetailsFragment()
            fragment.arguments = bundle

            return fragment

        }

        /**
         * Variant that also hands over a preloaded sponsor as a Parcelable. When that sponsor is
         * given, its own id is stored instead of sponsorId, so the id and the preloaded data
         * always refer to the same sponsor.
         */
        fun newInstance(sponsorId: String?, sponsorWithMedias: SponsorWithMedias?, sourceType: SponsorLeadEngagmentType?) : SponsorInfoDetailsFragment {

            val bundle = Bundle()

            // The !! requires that any non-null SponsorWithMedias passed here carries a sponsor.
            if (sponsorWithMedias != null) {
                bundle.putString(SPONSOR_ID_BUNDLE_KEY, sponsorWithMedias.sponsor()!!.id())
            } else {
                bundle.putString(SPONSOR_ID_BUNDLE_KEY, sponsorId)
            }

            if (sourceType != null) {
                bundle.putInt(SOURCE_TYPE_BUNDLE_KEY, sourceType.ordinal)
            }
            // The Parcelable is put even when null, and onCreate then reads back null, which
            // loadSponsor receives as "nothing preloaded".
            bundle.putParcelable(SPONSOR_EXTRA_KEY, sponsorWithMedias)

            val fragment = SponsorInfoDetailsFragment()
            fragment.arguments = bundle

            return fragment

        }

    }

    /**
     * Read from the arguments in onCreate; a null or empty value makes onViewCreated ask the
     * presenter for a single sponsor instead of a specific one.
     */
    private var sponsorId : String? = null
    /**
     * Always non-null after onCreate, which is why onViewCreated can pass it with !!.
     */
    private var sourceType : SponsorLeadEngagmentType? = null
    /**
     * Preloaded sponsor from the arguments, passed to loadSponsor as-is and possibly null.
     */
    private var sponsor : SponsorWithMedias? = null
    /**
     * True from the moment a sub-screen is launched until the next onResume, so the pause and
     * resume caused by that sub-screen are not reported to the presenter.
     */
    private var hasOpenedSubPage : Boolean = false
    private var isTablet : Boolean = false

    /**
     * Both transformations are built in onCreateView and dereferenced with !! when section images
     * load, so they have to exist before any section image is requested.
     */
    private var transformationOverlay: ColorFilterTransformation? = null
    private var roundedCornersTransformations: RoundedCornersTransformation? = null

    /**
     * Pixel sizes read from dimens in onViewCreated; logo images are resized into this box with
     * centerInside, keeping their aspect ratio.
     */
    var logoWidth = 0
    var logoHeight  = 0

    /**
     * Intrinsic height of the most recently loaded grid section image; the odd last section reads
     * it to size its own image. 0 means no grid image has finished loading yet, in which case the
     * last section keeps its layout size.
     */
    private var imageSectionHeight = 0

    /**
     * Holds the snackbar currently shown so the action of the profiling snackbar can dismiss it.
     */
    private var snackbar: Snackbar? = null

    /**
     * Set by setContactChatUrls and started only by openWhatsAppApp; it stays null when the url
     * gave no usable intent.
     */
    private var whatsappIntent: Intent? = null

    /**
     * Restores the three argument values; with no arguments at all the id and sponsor stay null
     * and the source type becomes SPONSOR.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // -1 marks "no source type" both when there are no arguments and when the key was never
        // written, since getInt returns that default.
        var sourceTypeOrdinal = -1
        if (arguments != null) {
            sponsorId = arguments!!.getString(SPONSOR_ID_BUNDLE_KEY, null)
            sponsor = arguments!!.getParcelable<SponsorWithMedias>(SPONSOR_EXTRA_KEY)
            sourceTypeOrdinal = arguments!!.getInt(SOURCE_TYPE_BUNDLE_KEY, -1)
        }
        // The ordinal indexes into values(), so the enum order must match the one used when
        // newInstance wrote the bundle.
        sourceType = if (sourceTypeOrdinal >= 0) {
            SponsorLeadEngagmentType.values()[sourceTypeOrdinal]
        } else {
            SponsorLeadEngagmentType.SPONSOR
        }
    }

    /**
     * Forwards to the host only when it implements IToolbarActivity, turning a null title into an
     * empty string; any other host ignores the call.
     */
    override fun setupToolbar(title: String?, displayBackButton: Boolean) {
        val activity = activity
        if (activity is IToolbarActivity) {
            (activity as IToolbarActivity).setupToolbar(title.orEmpty(), displayBackButton)
        }
    }

    /**
     * Example: opening the quiz sets hasOpenedSubPage, onPause skips the presenter, and coming
     * back skips onFragmentBecameVisible and clears the flag, so the presenter sees one unbroken
     * visible period.
     */
    override fun onResume() {
        super.onResume()

        if (!hasOpenedSubPage) {
            if (presenter != null && presenter is IPresenter) {
                (presenter as IPresenter).onFragmentBecameVisible()
            }
        }

        //Will be set to true if presented something over this fragment, if this page
        //was paused and resumed, it will have to be resumed and set back to false
        if (hasOpenedSubPage) {
            hasOpenedSubPage = false
        }
    }

    /**
     * Skipped while a sub-screen is being opened, so leaving for that screen is not counted as
     * leaving this page.
     */
    override fun onPause() {
        super.onPause()

        if (!hasOpenedSubPage) {
            if (presenter != null && presenter is IPresenter) {
                (presenter as IPresenter).onFragmentBecameNotVisible()
            }
        }
    }


    /**
     * Subscribed to the default EventBus only while started; the isRegistered guard keeps a second
     * register call from being made for the same subscriber.
     */
    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The presenter is told the view is going away before the base class tears it down, and its
     * subscription is released afterwards.
     */
    override fun onDestroyView() {

        if (presenter is IPresenter) {
            (presenter as IPresenter).onViewDestroyed()
        }
        super.onDestroyView()
        if (presenter != null && presenter is IPresenter) {
            (presenter as IPresenter).releaseSubscription()
        }
    }

    /**
     * All dependencies come from DatasourceFactory and the singleton managers using this
     * fragment's context; requireContext() throws if the fragment is not attached, so this must
     * run while attached.
     */
    override fun createPresenter(): SponsorInfoDetailsMvp.IPresenter {
        val context = context
        val businessDatasource = DatasourceFactory.businessDataSource(context)
        val contentDatasource = DatasourceFactory.contentDatasource(context)
        val loginDatasource = DatasourceFactory.loginDatasource(context)
        val analyticsManager = DatasourceFactory.analyticsManager(context)
        val appEventsManager = DatasourceFactory.appEventsManager(context)
        val counterManager = CounterManager.getInstance(requireContext())
        val localNotificationsService = LocalNotificationsService(requireContext())

        return SponsorInfoDetailsPresenter(businessDatasource, contentDatasource, loginDatasource, analyticsManager, appEventsManager, counterManager, localNotificationsService)
    }

    /**
     * Only inflates the layout and builds the image transformations; data is bound later by
     * onViewCreated and the presenter callbacks. The rounded corners use the sponsor_image_radius
     * dimen with no margin and apply to the top corners only.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_sponsor_details, container, false)

        val mask = Color.parseColor(COLOR_OVERLAY_IMAGE)
        transformationOverlay = ColorFilterTransformation(mask)

        roundedCornersTransformations = RoundedCornersTransformation(resources.getDimensionPixelSize(R.dimen.sponsor_image_radius), 0, RoundedCornersTransformation.CornerType.TOP)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isTablet = TabletUtils.isTablet(activity)

        // Read before any load starts, since the logo loads started from setContent resize to
        // these values.
        logoWidth = resources.getDimensionPixelSize(R.dimen.partner_detail_logo_width)
        logoHeight = resources.getDimensionPixelSize(R.dimen.partner_detail_logo_height)

        // With an id, the presenter loads that sponsor, reusing the preloaded data when present;
        // without one, it chooses a single sponsor itself and the toolbar shows the partners tab
        // title with no back button.
        if (!TextUtils.isEmpty(sponsorId)) {
            if (presenter != null) {
                presenter!!.loadSponsor(sponsorId!!, sourceType!!, sponsor)
            }

        } else {
            if (presenter != null && presenter is IPresenter) {
                (presenter as IPresenter).loadSingleSponsor()
            }
            setupToolbar(getString(R.string.tab_partners_title), false, null)
        }

        // The call button always reports a SPONSOR lead; the presenter then decides between
        // showing the call options, a menu of sponsor ids, or another response.
        requireView().findViewById<ButtonWithTopIconView>(R.id.btn_call)!!.setOnClickListener { if (presenter != null && presenter is IPresenter) { (presenter as IPresenter).onLeadButtonClicked(SponsorLeadEngagmentType.SPONSOR) } }

    }

    /**
     * Fills the page from loaded data and returns without any change when the sponsor or its inner
     * sponsor is null; the title is read with !!, so a sponsor without a title is not supported.
     */
    override fun setContent(sponsor: SponsorWithMedias?, sponsorContent: List<ApiSponsorContent>?, sponsorContentMediaFiles: List<MediaWithFile>?) {

        if (sponsor == null || sponsor.sponsor() == null) {
            return
        }
        setupToolbar(sponsor.sponsor()!!.title()!!, true)

        // Color.parseColor runs before any button is touched, so a string it rejects (it throws
        // IllegalArgumentException) leaves all six buttons with their theme colors and is only
        // logged.
        if (!TextUtils.isEmpty(sponsor.sponsor()!!.displayColor())) {
            try {
                val displayColorHexa = Color.parseColor(sponsor.sponsor()!!.displayColor())
                requireView().findViewById<ThemedButtonView>(R.id.btn_events)!!.backgroundTintList = ColorStateList.valueOf(displayColorHexa)
                requireView().findViewById<ThemedButtonView>(R.id.btn_quiz)!!.backgroundTintList = ColorStateList.valueOf(displayColorHexa)
                requireView().findViewById<ThemedButtonView>(R.id.btn_open_website)!!.backgroundTintList = ColorStateList.valueOf(displayColorHexa)

                // The icon buttons take the raw color string rather than the parsed int.
                requireView().findViewById<ButtonWithTopIconView>(R.id.btn_brochure)!!.setIconBackgroundColor(sponsor.sponsor()!!.displayColor()!!)
                requireView().findViewById<ButtonWithTopIconView>(R.id.btn_whatsapp)!!.setIconBackgroundColor(sponsor.sponsor()!!.displayColor()!!)
                requireView().findViewById<ButtonWithTopIconView>(R.id.btn_call)!!.setIconBackgroundColor(sponsor.sponsor()!!.displayColor()!!)

            } catch (ex: Exception) {
                Timber.e("Could not apply Sponsor displayColor to buttons")
            }

        }

        // Logo and banner
        if (sponsor.medias() != null && !sponsor.medias().isEmpty()) {
            // The first media is treated as the logo and the second, when there is one, as the
            // banner; with no media the logo view is hidden.
            requireView().findViewById<ImageView>(R.id.img_logo)!!.visibility = View.VISIBLE
            val logoMedia = sponsor.medias()[0]

            // A local file is used when it exists on disk; otherwise the file is downloaded from
            // urlCompressed. With neither, the logo view stays visible with no image set here.
            if (logoMedia?.mediaFile != null && logoMedia.mediaFile!!.exists()) {
                Picasso.get().load(logoMedia.mediaFile!!).resize(logoWidth, logoHeight).centerInside().into(requireView().findViewById<ImageView>(R.id.img_logo))
            } else if (logoMedia?.media != null && !TextUtils.isEmpty(logoMedia.media!!.urlCompressed)) {

                // The download finishes asynchronously, so the callbacks look the view up again
                // through the nullable view property; a download error hides the logo.
                SponsorUtils.forceMediaDownloading(context, logoMedia.media!!, object : NetworkCallback<File?> {
                    override fun onSuccess(response: File?) {
                        if (response != null && view?.findViewById<ImageView>(R.id.img_logo) != null) {
                            try {
                                Picasso.get().load(response).resize(logoWidth, logoHeight).centerInside().into(requireView().findViewById<ImageView>(R.id.img_logo))
                            } catch (ex: Exception) {
                                Timber.e("Could not set image")
                            }

                        }
                    }

                    override fun onError(error: Error) {
                        view?.findViewById<ImageView>(R.id.img_logo)?.visibility = View.GONE
                    }
                })
            }
            // The banner is only attempted when there are at least two media, and follows the same
            // file-then-download order as the logo.
            if (sponsor.medias().size > 1) {
                val headerMedia = sponsor.medias()[1]

                if (headerMedia?.mediaFile != null && headerMedia.mediaFile!!.exists()) {
                    Picasso.get().load(headerMedia.mediaFile!!).into(requireView().findViewById<ImageView>(R.id.image_background))
                } else if (headerMedia?.media != null && !TextUtils.isEmpty(headerMedia.media!!.urlCompressed)) {
                    // As with the logo, the success callback checks that the view still exists
                    // before loading the downloaded file.
                    SponsorUtils.forceMediaDownloading(context, headerMedia.media!!, object : NetworkCallback<File?> {
                        override fun onSuccess(response: File?) {
                            if (response != null && view?.findViewById<ImageView>(R.id.image_background) != null) {
                                try {
                                    Picasso.get().load(response).into(requireView().findViewById<ImageView>(R.id.image_background))
                                } catch (ex: Exception) {
                                    Timber.e("Could not set top image")
                                }

                            }
                        }

                        // A failed banner download hides the banner view.
                        override fun onError(error: Error) {
                            view?.findViewById<ImageView>(R.id.image_background)?.visibility = View.GONE
                        }
                    })
                }
            }

        } else {
            requireView().findViewById<ImageView>(R.id.img_logo)!!.visibility = View.GONE
        }

        // The excerpt is set directly, whether it is null or empty.
        requireView().findViewById<TextView>(R.id.txt_excerpt)!!.text = sponsor.sponsor()!!.excerpt()

        // Each tag is appended with all its whitespace removed and followed by one space; for
        // example the tags "Data Science" and "AI" produce "DataScience AI ". The !! on each tag
        // requires that the list has no null entries.
        if (sponsor.sponsor()!!.tags() != null && !sponsor.sponsor()!!.tags()!!.isEmpty()) {
            requireView().findViewById<TextView>(R.id.txt_tags)!!.visibility = View.VISIBLE
            for (tag in sponsor.sponsor()!!.tags()!!) {
                requireView().findViewById<TextView>(R.id.txt_tags)!!.append(tag!!.replace("\\s+".toRegex(), "") + " ")
            }
        } else {
            requireView().findViewById<TextView>(R.id.txt_tags)!!.visibility = View.GONE
        }

        //Set Content -> necessitate that both list have the same size
        if (sponsorContent!!.size > 1) {
            // With two or more sections, pairs go into the two-column grid and an odd last one
            // goes into a separate row below. Example with 5 sections: rowCount 2, addOtherRow
            // true, contentMax 4, sections 0 to 3 go into the grid and section 4 into the last-row
            // container.
            requireView().findViewById<GridLayout>(R.id.gridlayout_sponsor_contents)!!.rowCount = sponsorContent.size / 2
            val addOtherRow = sponsorContent.size % 2 != 0
            val contentMax = if (addOtherRow) sponsorContent.size - 1 else sponsorContent.size
            for (i in 0 until contentMax) {
                // Media are matched to sections by index; a null list or a shorter list is caught
                // here, so the section gets no file. For example 4 sections with 3 media leave
                // section 3 with null, and it falls back to the placeholder if it has text.
                var contentMediaFile: MediaWithFile? = null
                try {
                    contentMediaFile = sponsorContentMediaFiles!![i]
                } catch (e: Exception) {
                    Timber.e("No matching media for content")
                }

                // Each grid section gets its equal-width GridLayout params inside
                // addContentSection.
                addContentSection(i, sponsorContent[i], contentMediaFile, requireView().findViewById<ViewGroup>(R.id.gridlayout_sponsor_contents)!!)
            }

            // Example with 3 sections: the loop adds 0 and 1 to the grid and index 2 is placed in
            // the odd-row container, where its image is sized from the grid image height.
            if (addOtherRow) {
                addContentSection(sponsorContent.size - 1, sponsorContent[sponsorContent.size - 1], sponsorContentMediaFiles!![sponsorContent.size - 1], requireView().findViewById<ViewGroup>(R.id.sponsor_contents_last_row_odd)!!)
            }

        } else if (sponsorContent.size == 1) {
            // A single section goes straight into the last-row container instead of the grid.
            var contentMediaFile: MediaWithFile? = null
            try {
                contentMediaFile = sponsorContentMediaFiles!![0]
            } catch (e: Exception) {
                Timber.e("No matching media for content")
            }

            addContentSection(0, sponsorContent[0], contentMediaFile, requireView().findViewById<ViewGroup>(R.id.sponsor_contents_last_row_odd)!!)
        }
    }


    /**
     * Inflates one section card, binds its title and click, and schedules image loading. Whether
     * the parent is a GridLayout tells the image code which height rule applies: grid items record
     * their height and the others reuse it.
     */
    private fun addContentSection(sectionIndex: Int, content: ApiSponsorContent, contentMediaFile: MediaWithFile?, parent: ViewGroup) {
        val layout = LayoutInflater.from(requireContext()).inflate(R.layout.item_sponsor_details_content, parent, false) as ViewGroup

        val sectionTitle = layout.findViewById<TextView>(R.id.txt_content_title)!!
        val sectionImage = layout.findViewById<ImageView>(R.id.img_content)!!

        // An empty title leaves the layout's default text in place.
        if (!TextUtils.isEmpty(content.title)) {
            sectionTitle.text = content.title
        }

        if (contentMediaFile != null) {
            // post defers the work to the UI queue so it runs after the card has been added and
            // laid out; setSectionNoImage resizes to the view's width, which is 0 before layout.
            sectionImage.post { setSectionImage(sectionImage, contentMediaFile, parent is GridLayout) }
        } else if (!TextUtils.isEmpty(content.content)) {
            sectionImage.post { setSectionNoImage(sectionImage) }
        }

        if (parent is GridLayout) {
            // Row and column specs both have weight 1 and the width is 0, so the two grid columns
            // share the available width equally, with half the card spacing on each side.
            val param = GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f))
            param.width = 0
            param.leftMargin = resources.getDimensionPixelSize(R.dimen.spacing_card_horizontal_half)
            param.rightMargin = resources.getDimensionPixelSize(R.dimen.spacing_card_horizontal_half)
            layout.layoutParams = param
        }

        // The index passed back is the position in sponsorContent, so the presenter can match it
        // to the list it provided.
        layout.setOnClickListener {
            if (presenter != null) {
                presenter!!.onSectionClicked(content, sectionIndex)
            }
        }

        // ImageView.setForeground is only available from API 23 (M), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sectionImage.foreground = ContextCompat.getDrawable(requireContext(), R.drawable.button_foreground_radius_8dp)
        }

        parent.addView(layout)
    }

    /**
     * Chooses the image source in order: existing local file, then download from urlCompressed,
     * then placeholder. A failed download also ends on the placeholder.
     */
    private fun setSectionImage(sectionImage: ImageView?, contentMediaFile: MediaWithFile?, isItemInFirstOfTwoColumns: Boolean) {
        if (sectionImage == null || contentMediaFile == null) {
            return
        }

        if (contentMediaFile.mediaFile != null && contentMediaFile.mediaFile!!.exists()) {
            setSectionImageWithMediaFile(contentMediaFile.mediaFile, sectionImage, isItemInFirstOfTwoColumns)
        } else if (contentMediaFile.media != null && !TextUtils.isEmpty(contentMediaFile.media!!.urlCompressed)) {
            SponsorUtils.forceMediaDownloading(context, contentMediaFile.media!!, object : NetworkCallback<File?> {
                override fun onSuccess(response: File?) {
                    setSectionImageWithMediaFile(response, sectionImage, isItemInFirstOfTwoColumns)
                }

                override fun onError(error: Error) {
                    setSectionNoImage(sectionImage)
                }
            })
        } else {
            setSectionNoImage(sectionImage)
        }
    }

    /**
     * The flag is true for every grid item (addContentSection passes parent is GridLayout) and
     * false for the odd last item or a single section.
     */
    private fun setSectionImageWithMediaFile(mediaFile: File?, sectionImage: ImageView?, isItemInFirstOfTwoColumns: Boolean) {
        if (sectionImage == null) {
            return
        }
        // The load is posted again so it runs on the UI thread even when called from a download
        // callback; the rounded top corners are applied to every section image.
        sectionImage.post { Picasso.get().load(mediaFile!!).transform(roundedCornersTransformations!!).into(sectionImage, object : Callback {
            override fun onSuccess() {
                //Grid items store their image height, the odd last item
                //is then sized a bit taller from it
                try {
                    // Example: a grid image with an intrinsic height of 300 px stores 300; the odd
                    // last image loaded after it gets a height of 330 px and FIT_XY scaling.
                    if (isItemInFirstOfTwoColumns) {

                        val d = sectionImage.drawable
                        // Each grid load overwrites the value, so the grid image that finishes
                        // last decides the height used.
                        imageSectionHeight = d.intrinsicHeight

                    } else if (imageSectionHeight > 0) {
                        sectionImage.layoutParams.height = (imageSectionHeight * 1.1f).toInt()
                        sectionImage.scaleType = ImageView.ScaleType.FIT_XY
                    }
                } catch (ex: Exception) {
                    Timber.e("Could not rsize last image")
                }

            }

            override fun onError(e: Exception) {
                // do nothing
            }
        }) }
    }

    /**
     * The placeholder is resized to the view's current width with height 0, so Picasso scales the
     * height to keep the aspect ratio; the rounded corners are applied first and the dark overlay
     * second.
     */
    private fun setSectionNoImage(sectionImage: ImageView?) {
        sectionImage?.post {
            Picasso.get().load(R.drawable.placeholder)
                    .resize(sectionImage.width, 0)
                    .transform(roundedCornersTransformations!!)
                    .transform(transformationOverlay!!)
                    .into(sectionImage)
        }
    }

    /**
     * Opens only when both the sponsor and the content are known; the events list is passed only
     * if it is an ArrayList, otherwise as? gives null.
     */
    override fun openPartnerContentScreen(sponsor: SponsorWithMedias?, sponsorContent: ApiSponsorContent?, sponsorEvents: List<EventWithLogo>?) {
        if (sponsor?.sponsor() != null && sponsorContent != null) {

            // Set before starting the activity so the coming onPause is not reported to the
            // presenter.
            hasOpenedSubPage = true

            SponsorInfoDetailsContentActivity.start(requireContext(), sponsor, sponsorContent.title, sponsorEvents as? ArrayList<EventWithLogo>, sponsorContent)

        }
    }

    /**
     * Needs an attached context and a sponsor; hasOpenedSubPage is set so returning from the list
     * is not treated as a new visit.
     */
    override fun openPartnerEventsScreen(sponsor: SponsorWithMedias?, sponsorEvents: List<EventWithLogo>?) {
        if (context != null && sponsor != null) {

            hasOpenedSubPage = true
            SponsorInfoEventListActivity.start(requireContext(), sponsor, sponsorEvents as ArrayList<EventWithLogo>?)

        }
    }

    /**
     * Every change to the events button re-runs adjustButtons so the website and events buttons
     * keep the same computed width.
     */
    override fun hideButtonEvents() {
        requireView().findViewById<ThemedButtonView>(R.id.btn_events)!!.visibility = View.GONE
        adjustButtons()
    }

    override fun showButtonEvents() {
        requireView().findViewById<ThemedButtonView>(R.id.btn_events)!!.visibility = View.VISIBLE
        // The click only notifies the presenter, which decides whether to call
        // openPartnerEventsScreen.
        requireView().findViewById<ThemedButtonView>(R.id.btn_events)!!.setOnClickListener { if (presenter != null) { presenter!!.onButtonEventsClicked() } }
        adjustButtons()
    }

    /**
     * Every change to a contact button re-checks whether the contact group as a whole should still
     * be shown.
     */
    override fun hideButtonBrochure() {
        requireView().findViewById<ButtonWithTopIconView>(R.id.btn_brochure)!!.visibility = View.GONE
        checkGroupContactVisibility()
    }

    override fun showButtonBrochure() {
        requireView().findViewById<ButtonWithTopIconView>(R.id.btn_brochure)!!.visibility = View.VISIBLE
        // The brochure request is sent as a SPONSOR_BROCHURE lead, through the same presenter path
        // as the call and WhatsApp buttons.
        requireView().findViewById<ButtonWithTopIconView>(R.id.btn_brochure)!!.setOnClickListener { if (presenter != null && presenter is IPresenter) { (presenter as IPresenter).onLeadButtonClicked(SponsorLeadEngagmentType.SPONSOR_BROCHURE) } }
        checkGroupContactVisibility()
    }

    /**
     * The button is shown only when IntentUtils yields an intent for the url. Its label comes from
     * displayUrlText when that is non-empty, otherwise from one of two string resources chosen by
     * the boolean flag.
     */
    override fun showButtonWebsite(sponsorUrl: String?, oxfordSponsorInfo: Boolean, displayUrlText: String?, openUrlInExternalBrowser: Boolean) {
        val uriIntent = IntentUtils.getIntentForUrl(requireContext(), sponsorUrl)
        if (uriIntent != null) {
            requireView().findViewById<ThemedButtonView>(R.id.btn_open_website)!!.visibility = View.VISIBLE

            if (!TextUtils.isEmpty(displayUrlText)) {
                requireView().findViewById<ThemedButtonView>(R.id.btn_open_website)!!.text = displayUrlText
            } else {
                if (oxfordSponsorInfo) {
                    requireView().findViewById<ThemedButtonView>(R.id.btn_open_website)!!.setText(R.string.oxford_sponsorInfos_contactView_openUrl_button_title)
                } else {
                    requireView().findViewById<ThemedButtonView>(R.id.btn_open_website)!!.setText(R.string.sponsorInfos_contactView_openUrl_button_title)
                }
            }

            // The presenter is notified before the url opens, either inside the app through
            // launchUrlIntent or in an external browser; a failure to start the external activity
            // is only logged.
            requireView().findViewById<ThemedButtonView>(R.id.btn_open_website)!!.setOnClickListener {
                if (presenter != null) {
                    presenter!!.onWebsiteButtonClicked()
                }

                if (!openUrlInExternalBrowser) {
                    launchUrlIntent(sponsorUrl!!)
                } else {
                    try {
                        startActivity(IntentUtils.createUrlIntent(sponsorUrl))
                    } catch (ex: Exception) {
                        Timber.e("Could not open url  $sponsorUrl")
                    }

                }
            }
        } else {
            requireView().findViewById<ThemedButtonView>(R.id.btn_open_website)!!.visibility = View.GONE
        }
    }

    /**
     * Adjust the widths of the website and events buttons
     */
    private fun adjustButtons() {
        adjustButtonWidth(requireView().findViewById(R.id.btn_open_website))
        adjustButtonWidth(requireView().findViewById(R.id.btn_events))
    }

    /**
     * Set the width of a button to 45% of the flow layout width
     */
    private fun adjustButtonWidth(buttonView: TextView?) {

        // Posted to the flow layout so its width is measured by then. Example: a 1000 px wide
        // layout gives each button 450 px, leaving room for both on one line.
        requireView().findViewById<FlowLayout>(R.id.flow_layout)!!.post(Runnable {
            if (buttonView == null || requireView().findViewById<FlowLayout>(R.id.flow_layout) == null) {
                return@Runnable
            }

            val params = buttonView.layoutParams as FlowLayout.LayoutParams
            params.width = (requireView().findViewById<FlowLayout>(R.id.flow_layout)!!.width * 0.45f).toInt()
            buttonView.layoutParams = params
        })

    }


    /**
     * Opens the profile editing screen through LoginActivity's starting intent.
     */
    override fun openProfilingScreen() {
        startActivity(LoginActivity.getEditProfilingStartingIntent(context))
    }

    /**
     * Shows a confirmation snackbar for 4000 ms with no icon; the activity check returns early
     * when the fragment is detached.
     */
    override fun showToastMessage(sponsorInOtherWishedDomain: Boolean) {

        if (activity == null) {
            return
        }

        // Snackbar.make receives empty text and the duration in milliseconds; CustomSnackbar then
        // builds the shown content, and the result is null-checked before use.
        snackbar = Snackbar.make(requireView(), "", 4000)
        snackbar = CustomSnackbar.makeCustom(activity as Activity, snackbar,
                AppThemeManager.lighterMainColor, -1, 0,
                getString(R.string.sponsorinfo_postSponsorForm_popupSent_title), null)
        if (snackbar != null) {
            snackbar!!.show()
        }

        // In every flavor except the one FlavorUtils.isAppBilanCompetences checks for, a second
        // message may follow once the first is dismissed.
        if (!FlavorUtils.isAppBilanCompetences()) {

            // To not display multiple snackbars, we wait until the snacbar is dismissed to display a second snackbar
            if (snackbar != null) {
                snackbar!!.addCallback(object : Snackbar.Callback() {
                    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                        // isAdded is checked because the dismissal can happen after the fragment
                        // has left its activity, where getString would throw.
                        if (sponsorInOtherWishedDomain && isAdded) {
                            showSnackarOpenProfiling(getString(R.string.sponsorContactScreen_toast_change_wishedDomains_text))
                        }
                    }
                })
            }
        }

    }

    /**
     * Uses a longer 11000 ms duration and an edit icon; tapping the action dismisses the snackbar
     * and asks the presenter to open profile editing.
     */
    private fun showSnackarOpenProfiling(message: String) {
        if (activity == null) {
            return
        }
        snackbar = Snackbar.make(requireView(), "", 11000)

        snackbar = CustomSnackbar.makeCustom(activity as Activity, snackbar,
                AppThemeManager.lighterMainColor, Color.WHITE, R.drawable.ic_edit_pencil_white,
                message,
                View.OnClickListener {
                    // The listener reads the snackbar field, which at that point refers to this
                    // same snackbar.
                    if (snackbar != null) {
                        snackbar!!.dismiss()
                    }

                    if (presenter != null) {
                        presenter!!.onButtonEditProfilingClicked()
                    }
                })

        if (snackbar != null) {
            snackbar!!.show()
        }
    }

    /**
     * Show the WhatsApp button only if the url gives a usable intent
     */
    override fun setContactChatUrls(whatsappUrl: String?) {
        // The intent is kept so openWhatsAppApp can start it later without rebuilding it.
        whatsappIntent = IntentUtils.getIntentForUrl(requireContext(), whatsappUrl)
        if (whatsappIntent != null) {
            requireView().findViewById<ButtonWithTopIconView>(R.id.btn_whatsapp)!!.visibility = View.VISIBLE
            requireView().findViewById<ButtonWithTopIconView>(R.id.btn_whatsapp)!!.setOnClickListener {
                // The tap is sent as a WHATSAPP lead; the presenter decides whether to show a menu
                // of sponsor ids or open the app.
                if (presenter != null && presenter is IPresenter) {
                    (presenter as IPresenter).onLeadButtonClicked(SponsorLeadEngagmentType.WHATSAPP)
                }
            }
        } else {
            requireView().findViewById<ButtonWithTopIconView>(R.id.btn_whatsapp)!!.visibility = View.GONE
        }

        checkGroupContactVisibility()
    }

    /**
     * Does nothing when no intent was built; a failure to start the activity, such as no app
     * handling it, is only logged.
     */
    override fun openWhatsAppApp() {
        if (whatsappIntent != null) {
            try {
                startActivity(whatsappIntent!!)
            } catch (ex: Exception) {
                Timber.e("Could not open WhatsApp")
            }

        }
    }

    /**
     * Hides the call button and re-checks the contact group, which disappears when no contact
     * button is left.
     */
    override fun hideButtonCall() {
        requireView().findViewById<ButtonWithTopIconView>(R.id.btn_call)!!.visibility = View.GONE
        checkGroupContactVisibility()
    }

    /**
     * The contact group is shown when any of the call, brochure and WhatsApp buttons is visible
     * and hidden only when all three are gone.
     */
    private fun checkGroupContactVisibility() {
        if (requireView().findViewById<ButtonWithTopIconView>(R.id.btn_call)!!.visibility == View.VISIBLE
                || requireView().findViewById<ButtonWithTopIconView>(R.id.btn_brochure)!!.visibility == View.VISIBLE
                || requireView().findViewById<ButtonWithTopIconView>(R.id.btn_whatsapp)!!.visibility == View.VISIBLE) {
            requireView().findViewById<ConstraintLayout>(R.id.group_contact)!!.visibility = View.VISIBLE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.group_contact)!!.visibility = View.GONE
        }
    }

    /**
     * Shows a popup anchored to the call button with the options from menu_sponsor_contact; each
     * option forwards the same SponsorId to the presenter.
     */
    override fun showBeCalledOptions(sponsor: SponsorId?) {

        val popup = PopupMenu(context, requireView().findViewById(R.id.btn_call))
        val inflater = popup.menuInflater

        popup.setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener { item ->
            when (item.itemId) {
                // Returning true marks the item as handled; any other item id returns false.
                R.id.action_becalled -> {

                    run {
                        if (presenter != null) {
                            (presenter as IPresenter).onBeCalledOptionClicked(sponsor)
                        }
                        return@OnMenuItemClickListener true
                    }

                }
                R.id.action_request_appointment -> {

                    run {
                        if (presenter != null) {
                            (presenter as IPresenter).onRequestAppointmentOptionClicked(sponsor)
                        }
                        return@OnMenuItemClickListener true
                    }

                }
                else -> return@OnMenuItemClickListener false
            }
        })

        // The menu is inflated after the listener is set but before show, so the items exist when
        // the popup opens.
        inflater.inflate(R.menu.menu_sponsor_contact, popup.menu)

        popup.show()

    }

    /**
     * The popup is anchored to the button that matches the source type; any other type leaves the
     * anchor null.
     */
    override fun showSponsorIdsMenu(sponsorIds: List<SponsorId>?, sourceType: SponsorLeadEngagmentType?) {

        val popupView = when (sourceType) {
            SponsorLeadEngagmentType.SPONSOR -> requireView().findViewById<ButtonWithTopIconView>(R.id.btn_call)
            SponsorLeadEngagmentType.WHATSAPP -> requireView().findViewById<ButtonWithTopIconView>(R.id.btn_whatsapp)
            SponsorLeadEngagmentType.SPONSOR_BROCHURE -> requireView().findViewById<ButtonWithTopIconView>(R.id.btn_brochure)
            else -> null
        }

        val popup = PopupMenu(context, popupView)

        // A null list is rejected with NullPointerException before any menu item is added.
        if (sponsorIds == null) {
            throw NullPointerException()
        }

        // Each item's id and order are its list index, so the click maps back by index. Example:
        // ids [A, B] produce items 0 and 1, and tapping the second sends B.
        for ((i, sponsorId) in sponsorIds.withIndex()) {
            popup.menu.add(Menu.NONE, i, i, sponsorId.name)
        }


        popup.setOnMenuItemClickListener { item ->
            if (presenter != null) {
                presenter!!.onLeadButtonClickedForSponsorId(sourceType, sponsorIds[item.itemId])
            }
            // The listener returns false, so the click is reported to PopupMenu as not consumed.
            return@setOnMenuItemClickListener false
        }

        popup.show()
    }

    /**
     * Started for a result so the appointments screen can report back through onActivityResult;
     * nothing happens when the sponsor is null.
     */
    override fun openAppointmentsPage(sponsor: SponsorWithMedias?, sponsorId: SponsorId?) {
        if (sponsor != null) {

            //notify that we will go on an other page
            hasOpenedSubPage = true
            // The chosen SponsorId, possibly null, is passed along with the sponsor.
            val appointmentIntent = SponsorInfoContactAppointmentsActivity.getStartingIntent(requireContext(), sponsor, sponsorId)

            startActivityForResult(appointmentIntent, REQUEST_CODE_APPOINTMENTS)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only an OK result with data is forwarded; a missing sponsorInUserWishedDomain extra is
        // read as false.
        if (REQUEST_CODE_APPOINTMENTS == requestCode && Activity.RESULT_OK == resultCode && data != null) {

            if (presenter != null) {
                (presenter as IPresenter).onLeadAppointmentSent(data.getBooleanExtra("sponsorInUserWishedDomain", false))
            }
        }
    }

    /**
     * The same message is shown whatever the source type; the dialog is added to the child
     * fragment manager with the tag "lead-dialog".
     */
    override fun showLeadAlreadySentMessage(sourceType: SponsorLeadEngagmentType?) {
        SimpleDialogFragment.newInstance(getString(R.string.sponsorInfo_lead_already_sent_text)).show(childFragmentManager, "lead-dialog")
    }

    /**
     * Reuses the error view as an empty state, with the info icon, the no-content texts and no
     * button listener.
     */
    override fun displayEmptyView() {
        requireView().findViewById<ErrorView>(R.id.content_error_view)!!.visibility = View.VISIBLE
        requireView().findViewById<ErrorView>(R.id.content_error_view)!!.setErrorIcon(R.drawable.img_infoview)
        requireView().findViewById<ErrorView>(R.id.content_error_view)!!.setErrorTitle(getString(R.string.common_errorView_noContentError_title))
        requireView().findViewById<ErrorView>(R.id.content_error_view)!!.setErrorText(getString(R.string.common_errorView_noContentError_detailText))
        requireView().findViewById<ErrorView>(R.id.content_error_view)!!.setErrorButtonListener(null)
    }

    /**
     * The quiz id is captured by the click listener, so a later call with another id replaces the
     * listener.
     */
    override fun showButtonQuiz(quizId: String?, quizTitle: String?) {
        requireView().findViewById<ThemedButtonView>(R.id.btn_quiz)!!.visibility = View.VISIBLE
        requireView().findViewById<ThemedButtonView>(R.id.btn_quiz)!!.setText(quizTitle)
        requireView().findViewById<ThemedButtonView>(R.id.btn_quiz)!!.setOnClickListener { v ->
            if (presenter != null) {
                presenter!!.onButtonQuizClicked(quizId)
            }
        }
    }

    /**
     * hasOpenedSubPage is set so returning from the quiz is not reported as a new visit.
     */
    override fun openQuiz(quizId: String?, contentId: String?) {
        hasOpenedSubPage = true
        QuizActivity.startSponsorInfoQuiz(requireContext(), quizId, contentId)
    }

    /**
     * The content is required with !!; the flag is set for the same reason as the other
     * sub-screens.
     */
    override fun openJobContent(sponsor: SponsorWithMedias?, content: ApiSponsorContent?) {
        hasOpenedSubPage = true
        startActivity(JobContentActivity.getStartingIntent(requireContext(), content!!))
    }

}
