/*
 * Static helpers used across the app's UI code for device screen and WebView checks, unit
 * conversion, styled text spans, drawable tinting, backgrounds and ConstraintLayout rewiring. The
 * class keeps no state besides the two package-name constants, which the WebView inspection
 * methods read. A few helpers build on one another: the icon-span methods size with dpToPx,
 * colorCompoundDrawableLeft reads its tint through getTextColorFromStyle, and each resource-id
 * overload of setViewBackground or setViewForeground resolves the drawable and passes it to the
 * Drawable overload. Many methods branch on Build.VERSION.SDK_INT and do nothing on versions they
 * do not handle.
 */
package com.jaldevan.balthazar.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Display;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.TextViewCompat;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.analytics.FirebaseCrashlyticsTracker;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedUnderlineSpan;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.github.inflationx.calligraphy3.TypefaceUtils;

import timber.log.Timber;

public final class UIUtils {

    /**
     * Package name that both WebView methods compare against or look up through PackageManager.
     */
    public static final String COM_ANDROID_CHROME = "com.android.chrome";
    /**
     * Package name read through PackageManager on SDK 21 to 23 and below SDK 24.
     */
    public static final String COM_GOOGLE_ANDROID_WEBVIEW = "com.google.android.webview";

    /**
     * Private constructor so the class is used only through its static members.
     */
    private UIUtils(){}

    /**
     * Returns true only when one of three version-specific checks matches the installed WebView
     * provider. Any exception, such as a non-numeric version part, lands in the outer catch and
     * yields false.
     */
    public static boolean hasDefectiveChrome(Context context){
        try {
            // Specific for Tablets on Android 10
            if (Build.VERSION.SDK_INT >= 29 && TabletUtils.isTablet(context)) {
                // The brand is compared without case against the two listed names. Other brands,
                // or a null package or version, skip this block and fall through to the SDK 28 and
                // later check below.
                if ("samsung".equalsIgnoreCase(Build.BRAND)
                        || "lenovo".equalsIgnoreCase(Build.BRAND)) {
                    PackageInfo packageInfo = WebView.getCurrentWebViewPackage();
                    if (packageInfo != null && packageInfo.versionName != null) {
                        FirebaseCrashlyticsTracker.log("-- Possibly defective Chrome version installed on this device : " + packageInfo.versionName);
                        String[] arrayStrings = packageInfo.versionName.split("\\.");
                        if (arrayStrings == null || arrayStrings.length < 0) {
                            return false;
                        }
                        Integer lastParat = Integer.valueOf(arrayStrings[0]);
                        FirebaseCrashlyticsTracker.log("-- Possibly defective Chrome version installed on this device : " + packageInfo.versionName);

                        // Version affected : 87 and above
                        return lastParat >= 87;
                    }
                }
            }

            // Chromium case
            // Version affected : 73.0.3683.xxx
            if (Build.VERSION.SDK_INT == 28 && TabletUtils.isTablet(context)) {
                // Every tablet on SDK 28 counts as affected without reading any version.
                return true;
            }
            // Runs for SDK 28 and later when nothing above returned. The SDK 21 to 23 branch is
            // the else of this test. A null package or a null version name here falls through to
            // the final false.
            if (Build.VERSION.SDK_INT > 27) {
                PackageInfo packageInfo = WebView.getCurrentWebViewPackage();
                if (packageInfo != null) {
                    Timber.i("Chrome version: "+packageInfo.versionName);
                    // Only the COM_ANDROID_CHROME package is examined. Any other current WebView
                    // provider returns false right away.
                    if (COM_ANDROID_CHROME.equalsIgnoreCase(packageInfo.packageName)) {
                        if (packageInfo.versionName != null) {
                            String[] arrayStrings = packageInfo.versionName.split("\\.");
                            if (arrayStrings == null || arrayStrings.length < 0) {
                                return false;
                            }
                            if (packageInfo.versionName.startsWith("73.0.3683")) {
                                // Here the last dotted part decides. "73.0.3683.75" gives 75,
                                // below 90, so the result is true. "73.0.3683.90" gives false.
                                Integer lastParat = Integer.valueOf(arrayStrings[arrayStrings.length - 1]);
                                FirebaseCrashlyticsTracker.log("-- Possibly defective Chrome version installed on this device : " + packageInfo.versionName);
                                return lastParat < 90;
                            } else {
                                return false;
                            }
                        }
                    } else {
                        return false;
                    }
                }
            }

            // Android System WebView Case
            // Version affected : 73.0.3683.xxx
            else if (Build.VERSION.SDK_INT == 23 || Build.VERSION.SDK_INT == 22 || Build.VERSION.SDK_INT == 21) {
                // Below SDK 26 there is no current-WebView query, so the fixed WebView package is
                // looked up by name instead.
                PackageManager packageManager = context.getPackageManager();
                try{
                    // getPackageInfo throws when the package is not installed. That exception, and
                    // a failed number parse, are caught just below, and the method then ends with
                    // false.
                    PackageInfo packageInfo = packageManager.getPackageInfo(COM_GOOGLE_ANDROID_WEBVIEW, 0);
                    String[] arrayStrings = packageInfo.versionName.split("\\.");
                    if (arrayStrings == null || arrayStrings.length < 0) {
                        return false;
                    }
                    if(packageInfo.versionName.startsWith("73.0.3683")){
                        Timber.i("Android System Webview version name: "+packageInfo.versionName);
                        FirebaseCrashlyticsTracker.log("-- Possibly defective Android System version installed on this device : " + packageInfo.versionName);
                        Integer lastParat = Integer.valueOf(arrayStrings[arrayStrings.length - 1]);
                        return lastParat < 90;
                    }

                } catch (Exception e){
                    Timber.i(" Android System WebView is not found");
                }

            }

        } catch (Exception e) {
            Timber.e("Could not check Chrome webview version");
        }

        // Reached when no branch returned a verdict, including every SDK version from 24 to 27.
        return false;
    }

    /**
     * Returns the WebView provider's package name and version name. It starts with the default
     * pair ("Unknown webview", "?"), which comes back unchanged when a lookup throws or finds
     * nothing.
     */
    public static Pair<String, String> getWebviewInfo(Context context){
        Pair<String, String> infoPair = new Pair<>("Unknown webview", "?");
        try {
            // SDK 26 and later ask WebView for the current provider. SDK 24 and 25 assume
            // COM_ANDROID_CHROME. Older versions read COM_GOOGLE_ANDROID_WEBVIEW.
            if (Build.VERSION.SDK_INT >= 26) {
                PackageInfo packageInfo = WebView.getCurrentWebViewPackage();
                if (packageInfo != null) {
                    infoPair = new Pair<>(packageInfo.packageName, packageInfo.versionName);
                }
            } else if (Build.VERSION.SDK_INT >= 24) {
                PackageInfo packageInfo =
                        context.getPackageManager().getPackageInfo(COM_ANDROID_CHROME, 0);
                if (packageInfo != null) {
                    infoPair = new Pair<> (COM_ANDROID_CHROME, packageInfo.versionName);
                }
            } else {
                PackageInfo packageInfo =
                        context.getPackageManager().getPackageInfo(COM_GOOGLE_ANDROID_WEBVIEW, 0);
                if (packageInfo != null) {
                    infoPair = new Pair<> (COM_GOOGLE_ANDROID_WEBVIEW, packageInfo.versionName);
                }
            }
        } catch (Exception e) {
            Timber.e("Could not get webview information");
        }

        return infoPair;
    }

    /**
     * Width in pixels of the default display as reported by Display.getSize, or 0 when no
     * WindowManager is returned.
     */
    public static int getScreenWidth(Context c){
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            return size.x;
        }

        return 0;
    }

    /**
     * Height counterpart of getScreenWidth, with the same 0 fallback.
     */
    public static int getScreenHeight(Context c){
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            return size.y;
        }

        return 0;
    }

    /**
     * Returns the first child of the activity's content frame. getChildAt gives null when the
     * frame is empty, so the result can be null. A missing content view or a child that is not a
     * ViewGroup throws, and the catch then returns the window's decor view instead.
     */
    public static ViewGroup getActivityRootView(Activity activity){
        try{
            return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        } catch(Exception e){
            // passthrough
            return (ViewGroup) activity.getWindow().getDecorView();
        }
    }

    /**
     * Walks down through the chain of ContextWrapper base contexts until an Activity appears. For
     * example, a theme wrapper around an Activity yields that Activity. The chain of an
     * application context ends without one, so the result is null.
     */
    @Nullable
    public static Activity getActivityContext(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return getActivityContext(((ContextWrapper) context).getBaseContext());
        }

        return null;
    }

    /**
     * Hides the soft keyboard for the view's window. Failures, such as a missing input service,
     * are logged and not thrown.
     */
    public static void closeKeyboard(View view){
        try{
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            Timber.e("Could not force close Keyboard");
        }
    }

    /**
     * Reads android:textColor from the given style resource. It returns 0 when the style has none.
     * The TypedArray is recycled before returning, as obtainStyledAttributes requires.
     */
    public static int getTextColorFromStyle(Context context, int styleId){
        TypedArray a = context.obtainStyledAttributes(styleId, new int[] {android.R.attr.textColor});
        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }

    /**
     * Reads the app's fontPath attribute from the style. The result is null when the style does
     * not set it.
     */
    public static String getFontFromStyle(Context context, int styleId){
        TypedArray a = context.obtainStyledAttributes(styleId, new int[] {R.attr.fontPath});
        String typefacePath = a.getString(0);
        a.recycle();
        return typefacePath;
    }

    /**
     * Extends the touch area of a view by the given amounts on each side.
     * @param container view whose message queue runs the update
     * @param view view whose touch area is extended
     * @param width amount added on the left and right
     * @param height amount added on the top and bottom
     */
    public static void increaseTouchArea(final View container, final View view, final int width, final int height){
        // Posting delays the work until the container's queue runs, normally after layout, so that
        // getHitRect reports real bounds. For example, a hit rect of (0,0,40,40) with width 10 and
        // height 5 becomes (-10,-5,50,45).
        container.post(new Runnable() {
            @Override
            public void run() {
                Rect r = new Rect();
                view.getHitRect(r);
                r.left -= width;
                r.right += width;
                r.top -= height;
                r.bottom += height;

                TouchDelegate touchDelegate = new TouchDelegate(r, view);
                // The delegate goes on the direct parent only. A parent holds one TouchDelegate,
                // so a later call for a sibling replaces this one.
                if (View.class.isInstance(view.getParent()))
                    ((View) view.getParent()).setTouchDelegate(touchDelegate);
            }
        });
    }

    /**
     * Adds or removes CENTER_VERTICAL on the existing layout params. It does nothing unless the
     * parent is a RelativeLayout.
     */
    public static void setCenterVerticalInRelativeLayout(View view, boolean isCentered){
        if(view.getParent() instanceof RelativeLayout) {

            RelativeLayout.LayoutParams  layoutParams = (RelativeLayout.LayoutParams ) view.getLayoutParams();
            if(isCentered){
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            }
            else{
                layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
            }
        }
    }

    /**
     * Uses the logical density, like the float overload below.
     */
    public static int dpToPx(Context context, int dp) {
        // applyDimension multiplies by density and the cast truncates, while the float overload
        // rounds. At density 1.5, 3 dp gives 4 here but 5 there.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int dpToPx(Context context, float dp) {
        // Logical density. For example, density 2.0 makes 10dp 20px.
        float val = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * val);
    }

    /**
     * Divides by logical density and rounds. At density 2.0, 30 px gives 15 dp and 3 px gives 2
     * dp, since 1.5 rounds up.
     */
    public static int pxToDp(Context context, int px) {
        float val = context.getResources().getDisplayMetrics().density;
        return Math.round(px / val);
    }

    /**
     * Uses scaledDensity, which includes the user's font scale, and rounds by adding 0.5 before
     * truncation. For example, 14 sp at scale 1.5 gives 21.5, which becomes 21 px.
     */
    public static int sp2px(Context context, float spValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    /**
     * Colors only the first occurrence of textToColor. Text set with BufferType.SPANNABLE comes
     * back as a Spannable, which makes the cast on the next line hold. When the substring is
     * absent, the plain text is shown without a span.
     */
    public static void colorTextView(TextView textView, String text, String
            textToColor, @ColorInt int colorId) {
        textView.setText(text, TextView.BufferType.SPANNABLE);
        Spannable spans = (Spannable) textView.getText();
        int pos = text.indexOf(textToColor);
        if(pos >= 0  && pos + textToColor.length() <=  text.length())
            spans.setSpan(new ForegroundColorSpan(colorId), pos, pos + textToColor.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Same first-match lookup as colorTextView, but it scales that part's size by proportion, so
     * 1.5 draws it at 150 percent.
     */
    public static void resizeTextView(TextView textView, String text, String textToColor, float proportion) {
        textView.setText(text, TextView.BufferType.SPANNABLE);
        Spannable spans = (Spannable) textView.getText();
        int pos = text.indexOf(textToColor);
        if(pos >= 0  && pos + textToColor.length() <=  text.length())
            spans.setSpan(new RelativeSizeSpan(proportion), pos, pos + textToColor.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Builds the spans on a SpannableString before setting it, so color and typeface cover the
     * same range, the first match only. When there is no match the text is set unstyled.
     */
    public static void colorAndApplyFontTextView(TextView textView, String text, String textToColor,
                                                 @ColorInt int colorId, String fontPath) {
        SpannableString spanRange = new SpannableString(text);

        int pos = text.indexOf(textToColor);
        if(pos >= 0 && pos + textToColor.length() <=  text.length()) {
            spanRange.setSpan(new ForegroundColorSpan(colorId), pos, pos + textToColor.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanRange.setSpan(new CalligraphyTypefaceSpan(TypefaceUtils.load(
                            textView.getContext().getAssets(), fontPath)), pos,
                    pos + textToColor.length(), 33);
        }

        textView.setText(spanRange);
    }

    /**
     * The typeface is loaded from the assets path even when no match is found. In that case the
     * span is simply never attached.
     */
    public static void applyFontTextView(TextView textView, String text, String textToApply,
                                         String fontPath) {
        textView.setText(text, TextView.BufferType.SPANNABLE);
        Spannable spans = (Spannable) textView.getText();
        CalligraphyTypefaceSpan typefaceSpan = new CalligraphyTypefaceSpan(TypefaceUtils.load(
                textView.getContext().getAssets(), fontPath));
        int pos = text.indexOf(textToApply);
        if(pos >= 0  && pos + textToApply.length() <=  text.length())
            spans.setSpan(typefaceSpan, pos, pos + textToApply.length(), 33);
    }

    /**
     * Covers the whole string with the typeface span. A null string yields an empty Spannable with
     * no span attached.
     */
    public static Spannable wrapInCustomfont(Context context, String string, String
            customFont) {
        Typeface customTypeFace = TypefaceUtils.load(context.getAssets(), customFont);
        CalligraphyTypefaceSpan calligraphyTypefaceSpan =
                new CalligraphyTypefaceSpan(customTypeFace);
        SpannableString expressionSpannable =
                new SpannableString(string != null ? string : "");
        if (string != null) {
            expressionSpannable.setSpan(calligraphyTypefaceSpan, 0,
                    string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return expressionSpannable;
    }

    /**
     * Two spaces are prefixed and the image span replaces the first character, so the second
     * remains a gap before the text. The icon's top bound is shifted down 4 dp. Each call adds
     * another 4 dp to the right padding.
     */
    public static void setLeftDrawableTextView(TextView textView, String textToApply,  @DrawableRes int idDrawable) {
        SpannableStringBuilder builder = new SpannableStringBuilder("  " +textToApply);
        Drawable icon = ContextCompat.getDrawable(textView.getContext(), idDrawable);
        icon.setBounds(0, dpToPx(textView.getContext(), 4), icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        ImageSpan imageSpan = new ImageSpan(icon, DynamicDrawableSpan.ALIGN_BASELINE);
        builder.setSpan(imageSpan, 0, "-".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        textView.setText(builder);

        textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), textView.getPaddingRight() + UIUtils.dpToPx(textView.getContext(), 4), textView.getPaddingBottom());
    }

    /**
     * Two spaces are appended and the span covers the second one. For "Go" the builder is "Go  "
     * and the icon sits at index 3, leaving one space between text and icon. Like the left
     * variant, each call adds 4 dp of right padding.
     */
    public static void setRightDrawableTextView(TextView textView, String textToApply, @DrawableRes int idDrawable) {
        SpannableStringBuilder builder = new SpannableStringBuilder(textToApply + "  ");
        Drawable icon = ContextCompat.getDrawable(textView.getContext(), idDrawable);
        icon.setBounds(0, dpToPx(textView.getContext(), 4), icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        ImageSpan imageSpan = new ImageSpan(icon, DynamicDrawableSpan.ALIGN_BASELINE);
        builder.setSpan(imageSpan, textToApply.length() + 1, textToApply.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        textView.setText(builder);

        textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), textView.getPaddingRight() + UIUtils.dpToPx(textView.getContext(), 4), textView.getPaddingBottom());
    }

    /**
     * Index 0 of the relative compound drawables is the start drawable. Re-setting it with null
     * for the other three positions removes any top, end or bottom drawable. A true flag mutates
     * first, so the tint stays off other users of the same resource's shared state.
     */
    public static void colorCompoundDrawableLeft(Context context, int styleId,
                                                 TextView textView, boolean doNotMutate) {
        Drawable[] compoundDrawables = TextViewCompat.getCompoundDrawablesRelative(textView);
        Drawable leftCompoundDrawable = compoundDrawables[0];
        if (leftCompoundDrawable != null) {
            if (doNotMutate) {
                leftCompoundDrawable.mutate();
            }

            DrawableCompat.setTint(DrawableCompat.wrap(leftCompoundDrawable),
                    UIUtils.getTextColorFromStyle(context, styleId));

            TextViewCompat.setCompoundDrawablesRelative(textView, leftCompoundDrawable, null, null, null);
        }
    }

    /**
     * Same flow as colorCompoundDrawableLeft, but the tint comes from a color resource resolved
     * through ContextCompat.getColor.
     */
    public static void colorCompoundDrawableLeftWithColor(Context context, @ColorRes int color,
                                                          TextView textView, boolean doNotMutate){
        Drawable[] compoundDrawables = TextViewCompat.getCompoundDrawablesRelative(textView);
        Drawable leftCompoundDrawable = compoundDrawables[0];
        if(leftCompoundDrawable != null) {
            if (doNotMutate) {
                leftCompoundDrawable.mutate();
            }

            DrawableCompat.setTint(DrawableCompat.wrap(leftCompoundDrawable),
                    ContextCompat.getColor(context, color));
            TextViewCompat.setCompoundDrawablesRelative(textView, leftCompoundDrawable, null, null,
                    null);
        }
    }

    /**
     * Same flow again, with an already resolved color int applied directly.
     */
    public static void colorCompoundDrawableLeftWithColorResolved(Context context, @ColorInt int color,
                                                          TextView textView, boolean doNotMutate){
        Drawable[] compoundDrawables = TextViewCompat.getCompoundDrawablesRelative(textView);
        Drawable leftCompoundDrawable = compoundDrawables[0];
        if(leftCompoundDrawable != null) {
            if (doNotMutate) {
                leftCompoundDrawable.mutate();
            }

            DrawableCompat.setTint(DrawableCompat.wrap(leftCompoundDrawable),
                    color);
            TextViewCompat.setCompoundDrawablesRelative(textView, leftCompoundDrawable, null, null,
                    null);
        }
    }

    /**
     * Index 1 is the top drawable. It is re-set with null start, end and bottom drawables, so
     * those positions are cleared.
     */
    public static void colorCompoundDrawableTopWithColor(Context context, @ColorInt int color,
                                                          TextView textView, boolean doNotMutate){
        Drawable[] compoundDrawables = TextViewCompat.getCompoundDrawablesRelative(textView);
        Drawable leftCompoundDrawable = compoundDrawables[1];
        if(leftCompoundDrawable != null) {
            if (doNotMutate) {
                leftCompoundDrawable.mutate();
            }

            DrawableCompat.setTint(DrawableCompat.wrap(leftCompoundDrawable),
                    color);
            TextViewCompat.setCompoundDrawablesRelative(textView, null, leftCompoundDrawable, null,
                    null);
        }
    }

    /**
     * Tints the drawable in place and does nothing for null. As in the compound-drawable methods,
     * a true flag mutates before tinting.
     */
    public static void tintDrawable(Context context, Drawable drawable, @ColorInt int color, boolean doNotMutate){
        if(drawable != null) {
            if (doNotMutate) {
                drawable.mutate();
            }

            DrawableCompat.setTint(DrawableCompat.wrap(drawable),
                    color);
        }
    }

    /**
     * Like colorCompoundDrawableLeftWithColor, but also sets a square sizePx by sizePx bounds
     * before the drawable is re-set.
     */
    public static void colorCompoundDrawableLeftWithColorAndSize(Context context, @ColorRes int color,
                                                          TextView textView, boolean doNotMutate, int sizePx){
        Drawable[] compoundDrawables = TextViewCompat.getCompoundDrawablesRelative(textView);
        Drawable leftCompoundDrawable = compoundDrawables[0];
        if(leftCompoundDrawable != null) {
            if (doNotMutate) {
                leftCompoundDrawable.mutate();
            }

            DrawableCompat.setTint(DrawableCompat.wrap(leftCompoundDrawable),
                    ContextCompat.getColor(context, color));

            leftCompoundDrawable.setBounds(0, 0, sizePx, sizePx);
            TextViewCompat.setCompoundDrawablesRelative(textView, leftCompoundDrawable, null, null,
                    null);
        }
    }

    /**
     * Underlines the first occurrence with the app's ThemedUnderlineSpan. It leaves the text plain
     * when the substring is absent.
     */
    public static void underlinePartialTextView(TextView textView, String text, String
            textToUnderline) {
        SpannableString spanRange = new SpannableString(text);

        int pos = text.indexOf(textToUnderline);
        if(pos >= 0  && pos + textToUnderline.length() <=  text.length())
            spanRange.setSpan(new ThemedUnderlineSpan(), pos, pos + textToUnderline.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spanRange);
    }

    public static void setViewBackground(Context context, View view, @DrawableRes int drawableId){
        setViewBackground(context, view, ContextCompat.getDrawable(context, drawableId));
    }

    public static void setViewBackground(Context context, View view, Drawable drawable){
        // Padding is captured first because assigning a background can replace the view's padding
        // with the drawable's own padding.
        int bottom = view.getPaddingBottom();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int left =  view.getPaddingLeft();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }

        //restore the original padding
        view.setPadding(left, top, right, bottom);
    }

    public static void setViewForeground(Context context, View view, @DrawableRes int drawableId){
        setViewForeground(context, view, ContextCompat.getDrawable(context, drawableId));
    }

    /**
     * Below API 23 no foreground is set, but the padding is still written back unchanged.
     */
    public static void setViewForeground(Context context, View view, Drawable drawable){
        int top = view.getPaddingTop();
        int bottom = view.getPaddingBottom();
        int right = view.getPaddingRight();
        int left = view.getPaddingLeft();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            view.setForeground(drawable);
        }

        view.setPadding(left, top, right, bottom);
    }

    /**
     * X position of the view in its window. A null view also yields 0, which a caller cannot tell
     * apart from a real left edge.
     */
    public static int getXLocationOnWindow(View view){
        if(view == null)
            return 0;

        int[] location = new int[2];
        view.getLocationInWindow(location);

        return location[0];
    }

    /**
     * Below API 23 it strips characters matching the two surrogate-pair ranges in the pattern.
     * From API 23 on, the input is returned as is. The input must not be null on older versions.
     */
    public static String removeSmileyFromString(String input){
        String pattern = null;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            pattern = "[\uD83C\uDF00-\uD83D\uDE4F]|[\uD83D\uDE80-\uD83D\uDEFF]";
            return input.replaceAll(pattern, "");
        }
        else{
            return input;
        }
    }

    /**
     * Below API 23 it uses the alternate string resource. On newer versions any exception from
     * formatting or resolving the primary string also falls back to the alternate.
     */
    public static String getLabelWithSmiley(Context context, @StringRes int stringId, @StringRes int
            stringIdWithoutEmoji, Object... args){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return context.getString(stringIdWithoutEmoji, args);
        }
        else{
            try{
                return context.getString(stringId, args);
            } catch (Exception e){
                return context.getString(stringIdWithoutEmoji, args);
            }
        }
    }

    /**
     * Argument-free form of the method above, with the same version and fallback rules.
     */
    public static String getLabelWithSmiley(Context context, @StringRes int stringId, @StringRes int
            stringIdWithoutEmoji){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return context.getString(stringIdWithoutEmoji);
        }
        else{
            try{
                return context.getString(stringId);
            } catch (Exception e){
                return context.getString(stringIdWithoutEmoji);
            }
        }
    }

    /**
     * Clones the layout's current constraints, pins the view's START and END to the matching sides
     * of the two references with zero margin, and applies the set back. These are START and END
     * sides, so under right-to-left layout they map to right and left.
     */
    public static void changedLeftAndRightConstraints(ConstraintLayout constraintLayout, int idToApply, int leftReferenceId, int rightReferenceId){
        if(constraintLayout == null)
            return;

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(constraintLayout);
        constraintSet.connect(idToApply, ConstraintSet.START,
                leftReferenceId, ConstraintSet.START, 0);
        constraintSet.connect(idToApply, ConstraintSet.END,
                rightReferenceId, ConstraintSet.END, 0);
        constraintSet.applyTo(constraintLayout);
    }

    /**
     * Same clone, connect and apply sequence for the START side only. Other constraints are left
     * untouched.
     */
    public static void changeLeftConstraint(ConstraintLayout constraintLayout, int idToApply, int leftReferenceId){
        if(constraintLayout == null)
            return;

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(constraintLayout);
        constraintSet.connect(idToApply, ConstraintSet.START,
                leftReferenceId, ConstraintSet.START, 0);
        constraintSet.applyTo(constraintLayout);
    }

    /**
     * END-side counterpart of changeLeftConstraint.
     */
    public static void changeRightConstraint(ConstraintLayout constraintLayout, int idToApply, int rightReferenceId){
        if(constraintLayout == null)
            return;

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(constraintLayout);
        constraintSet.connect(idToApply, ConstraintSet.END,
                rightReferenceId, ConstraintSet.END, 0);
        constraintSet.applyTo(constraintLayout);
    }

    /**
     * Resolves the selectableItemBackground theme attribute to a drawable resource id. It returns
     * 0 when the theme does not define it.
     */
    public static int getAppCompatSselectableItemBackground(Context context){
        TypedArray ta = context.obtainStyledAttributes(new int[] {R.attr.selectableItemBackground});
        int resourceIdSelectableStyle = ta.getResourceId(0, 0);
        ta.recycle();
        return resourceIdSelectableStyle;
    }

    /**
     * Borderless counterpart of getAppCompatSselectableItemBackground, with the same 0 fallback.
     */
    public static int getAppCompatSselectableItemBackgroundBorderless(Context context){
        TypedArray ta = context.obtainStyledAttributes(new int[] {R.attr.selectableItemBackgroundBorderless});
        int resourceIdSelectableStyle = ta.getResourceId(0, 0);
        ta.recycle();
        return resourceIdSelectableStyle;
    }

    /**
     * Looks up a drawable id by name in the app's package. It returns 0 when the name is not found
     * or when either argument is null.
     */
    public static int getDrawableByResourceName(Context context, String resourceName){
        if(context != null && resourceName != null)
            return context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());

        return 0;
    }

    public static void tintBackground(View view, @ColorInt int color){
        if(view == null)
            return;

        // On API 21 and below, the current background gets a SRC_IN color filter, and nothing
        // happens if there is no background. Later versions set a background tint list instead.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            if(view.getBackground() != null){
                view.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }

        }
        else{
            ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color));
        }
    }

    /**
     * Always mutates before tinting, unlike tintDrawable, where mutation depends on a flag.
     */
    public static void tintDrawableMutate(Drawable drawable, @ColorInt int color){
        if(drawable !=null) {
            drawable.mutate();
            DrawableCompat.setTint(DrawableCompat.wrap(drawable), color);
        }
    }

    public static String getHexColorWithoutTransparencyFromResColor(Context context, @ColorRes int colorId){
        // Masking drops the alpha byte, and zero-padding keeps six digits. For example, 0xFF00A0B0
        // masks to 0xA0B0, giving "a0b0", which pads to "#00a0b0". The digits are lowercase.
        int colorInt = ContextCompat.getColor(context, colorId) & 0x00ffffff;
        String colorStr = Integer.toHexString(colorInt);
        while(colorStr.length() < 6){
            colorStr = "0"+colorStr;
        }
        return "#"+colorStr;
    }

    /**
     * Same masking and padding as the resource variant, applied to a resolved color int.
     */
    public static String getHexColorWithoutTransparency(@ColorInt int color) {
        int colorInt = color & 0x00ffffff;
        String colorStr = Integer.toHexString(colorInt);
        while (colorStr.length() < 6) {
            colorStr = "0" + colorStr;
        }
        return "#" + colorStr;
    }

    /**
     * Luminance runs from 0 to 1. Black at 0 and pure red at about 0.21 count as dark, while white
     * at 1 does not.
     */
    public static boolean isBackgroundColorDark(@ColorInt int bgColor){
        return ColorUtils.calculateLuminance(bgColor) < 0.3;
    }

    /**
     * Returns false when the toolbar has no overflow icon. A null color clears the filter, and any
     * other color is multiplied into the icon.
     */
    public static boolean colorizeToolbarOverflowButton(@NonNull Toolbar toolbar, @ColorInt Integer color) {
        Drawable overflowDrawable = toolbar.getOverflowIcon();
        if (overflowDrawable == null) {
            return false;
        }

        PorterDuffColorFilter colorFilter =
                color == null ? null :
                        new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
        overflowDrawable.setColorFilter(colorFilter);

        return true;
    }

    /**
     * Converts the screen width to dp and rounds the column count half up. For example, 1080 px at
     * density 2.625 is about 411 dp, and with 180 dp columns that is 2.28 + 0.5, which gives 2. A
     * zero column width casts to Integer.MAX_VALUE.
     */
    public static int calculateNoOfColumns(Context context, float columnWidthDp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        return (int)(screenWidthDp / columnWidthDp + 0.5);
    }

}
