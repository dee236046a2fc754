/*
 * Settings screen that edits the player's display name and country. onCreate inflates the binding,
 * links the name and country LiveData from SettingsViewModel to the text field and the flag image,
 * seeds both from PreferenceStore, and attaches the click handlers. Picking a country in the
 * CountryPicker dialog stores the lowercase code, resets the upload marker and updates the
 * LiveData, which redraws the flag through showFlag. Both back paths end in handleBack. handleBack
 * logs an event, runs saveProfile to normalise and store the name and push changes to the
 * Firestore scores document, calls setAdsEnabled(false), then finishes.
 */
package com.solnetia.drivingtests;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.InflateException;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelLazy;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ktx.FirestoreKt;
import com.google.firebase.ktx.Firebase;
import com.mukesh.countrypicker.Country;
import com.mukesh.countrypicker.CountryPicker;

import app.ui.binding.SearchScreenBinding;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import app.constants.PrefKeys;

import switches.SecretSwitch;

import app.util.AnalyticsHelper;
import app.util.PreferenceStore;

import viewmodel.SettingsViewModel;

public final class SettingsActivity extends BaseFullscreenActivity {
    /**
     * Assigned once in onCreate. Every read re-checks it and throws the Kotlin
     * uninitialized-property exception if it is still null.
     */
    private SearchScreenBinding binding;
    /**
     * Lazy holder for SettingsViewModel; nothing is created until getViewModel first reads it.
     */
    private final Lazy viewModel;
    /**
     * Returning true makes the base onCreate set the fullscreen window flag. useImmersiveMode is
     * not overridden and stays false, so onResume does not start the periodic re-hide.
     */
    @Override
    public boolean isFullscreen() {
        return true;
    }


    public SettingsActivity() {
        ViewModelFactoryGetter viewModelFactoryGetter = new ViewModelFactoryGetter(this);
        // The store, factory and extras all come from this activity through the three Function0
        // getters. The null producer means the default creation extras are used.
        this.viewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(SettingsViewModel.class), new ViewModelStoreGetter(this), viewModelFactoryGetter, new CreationExtrasGetter(null, this));
    }

    /**
     * Runs on every back press. Two exact name-field strings toggle SecretSwitch and skip all
     * saving. Otherwise nothing is sent unless App has a non-empty user id.
     */
    private final void saveProfile() {
        SearchScreenBinding searchScreenBinding = this.binding;
        if (searchScreenBinding == null) {
            // throwUninitializedPropertyAccessException always throws, so the null assignment
            // after it never runs. The same guard repeats before every binding read in this class.
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            searchScreenBinding = null;
        }
        String enteredText = searchScreenBinding.searchInput.getText().toString();
        // Hidden codes typed into the name field flip the secret switch
        if (Intrinsics.areEqual(enteredText, "Tarik je king")) {
            SecretSwitch.State.setEnabled(false);
        } else {
            SearchScreenBinding codeBinding = this.binding;
            if (codeBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                codeBinding = null;
            }
            // The match is exact and case-sensitive on the raw field text, so any leading or
            // trailing space makes it miss and fall through to the normal save.
            if (Intrinsics.areEqual(codeBinding.searchInput.getText().toString(), "Tarik nije king")) {
                SecretSwitch.State.setEnabled(true);
            } else {
                CharSequence charSequence = App.Companion.getUserId();
                // A null or empty user id skips both the local name save and the upload, so the
                // name field change is lost in that case.
                if (!(charSequence == null || charSequence.length() == 0)) {
                    FirebaseFirestore firestore = FirestoreKt.getFirestore(Firebase.INSTANCE);
                    CollectionReference collection = firestore.collection(PrefKeys.scoresCollection);
                    String userId = App.Companion.getUserId();
                    // Re-reads the id and asserts it is non-null; checkNotNull throws a
                    // NullPointerException if the id turned null after the length check.
                    Intrinsics.checkNotNull(userId);
                    collection.document(userId);
                    // Payload for update(). The country and name keys are added only when the
                    // country is unsent or the name changed, so an unchanged name adds nothing.
                    Map hashMap = new HashMap();
                    // Country goes into the payload until it is uploaded once per pick:
                    // onCountryPicked clears "drzavaZabiljezeno" and the upload below sets it again,
                    // so later saves leave the country out of the map.
                    if (PreferenceStore.getBoolean("drzavaZabiljezeno", false) == false) {
                        String country = PreferenceStore.getString(PrefKeys.country_const, "");
                        Intrinsics.checkNotNullExpressionValue(country, "getString(country_const, \"\")");
                        hashMap.put(PrefKeys.country_const, country);
                    }
                    // All three flags start false on every call, and each is set only by its own
                    // branch below.
                    boolean hasStoredName = false;
                    boolean hasInput = false;
                    boolean shouldUpload = false;
                    // The stored name decides the branch. Empty goes to the else path, which saves
                    // any non-blank input. A non-empty name over 20 chars is normalised again.
                    // Otherwise the field is compared with the stored name.
                    String storedName = PreferenceStore.getString(PrefKeys.name_const, "");
                    Intrinsics.checkNotNullExpressionValue(storedName, "name");
                    if (storedName.length() > 0) {
                        hasStoredName = true;
                    }
                    if (hasStoredName) {
                        // A stored name longer than 20 is normalised from the stored value itself
                        // and the field text is ignored. For example, a 25-char stored name with
                        // single spaces becomes its first 20 chars.
                        if (storedName.length() > 20) {
                            Intrinsics.checkNotNullExpressionValue(storedName, "name");
                            Regex whitespace = new Regex("\\s+");
                            // Collapses each run of whitespace to a single space, so 'x   y'
                            // becomes 'x y'; trim then removes spaces at the ends.
                            String collapsed = whitespace.replace(storedName, " ");
                            String trimmedName = StringsKt.trim(collapsed).toString();
                            // The length is checked again after collapsing. A 22-char name with
                            // three double spaces drops to 19 chars and is kept whole.
                            if (trimmedName.length() > 20) {
                                Intrinsics.checkNotNullExpressionValue(trimmedName, "name");
                                // Keeps the first 20 chars after collapsing, so a 23-char trimmed
                                // name loses its last 3.
                                String substring = trimmedName.substring(0, 20);
                                Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                                trimmedName = substring;
                            }
                            Intrinsics.checkNotNullExpressionValue(trimmedName, "name");
                            // In this branch the normalised stored name is always added to the
                            // map, whatever the field holds.
                            hashMap.put(PrefKeys.name_const, trimmedName);
                            // Setting the LiveData writes the normalised name back into the field
                            // through showName.
                            getViewModel().getName().setValue(trimmedName);
                            PreferenceStore.saveString(PrefKeys.name_const, trimmedName);
                        } else {
                            SearchScreenBinding compareBinding = this.binding;
                            if (compareBinding == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                compareBinding = null;
                            }
                            // A field equal to the stored name counts as no change, so no name
                            // goes into the map.
                            if (!Intrinsics.areEqual(storedName, compareBinding.searchInput.getText().toString())) {
                                boolean hasNewName = false;
                                SearchScreenBinding lengthBinding = this.binding;
                                if (lengthBinding == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                    lengthBinding = null;
                                }
                                CharSequence newText = lengthBinding.searchInput.getText();
                                Intrinsics.checkNotNullExpressionValue(newText, "binding.searchInput.text");
                                // Only a field with more than spaces replaces the stored name.
                                if (!StringsKt.isBlank(newText)) {
                                    hasNewName = true;
                                }
                                if (hasNewName) {
                                    SearchScreenBinding inputBinding = this.binding;
                                    if (inputBinding == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        inputBinding = null;
                                    }
                                    // Applies the same collapse, trim and 20-char cut to the field
                                    // text; ' a  b ' becomes 'a b'.
                                    String input = inputBinding.searchInput.getText().toString();
                                    Regex whitespace = new Regex("\\s+");
                                    String collapsed = whitespace.replace(input, " ");
                                    String trimmedName = StringsKt.trim(collapsed).toString();
                                    if (trimmedName.length() > 20) {
                                        Intrinsics.checkNotNullExpressionValue(trimmedName, "name");
                                        String substring = trimmedName.substring(0, 20);
                                        Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                                        trimmedName = substring;
                                    }
                                    // Saved before the upload check, so the local name change
                                    // survives even when no upload follows.
                                    PreferenceStore.saveString(PrefKeys.name_const, trimmedName);
                                    Intrinsics.checkNotNullExpressionValue(trimmedName, "name");
                                    hashMap.put(PrefKeys.name_const, trimmedName);
                                    getViewModel().getName().setValue(trimmedName);
                                }
                            }
                        }
                    } else {
                        // No stored name yet: any non-blank field text becomes the first name.
                        // Blank input leaves the map without a name.
                        SearchScreenBinding lengthBinding = this.binding;
                        if (lengthBinding == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            lengthBinding = null;
                        }
                        CharSequence inputText = lengthBinding.searchInput.getText();
                        Intrinsics.checkNotNullExpressionValue(inputText, "binding.searchInput.text");
                        if (!StringsKt.isBlank(inputText)) {
                            hasInput = true;
                        }
                        if (hasInput) {
                            SearchScreenBinding inputBinding = this.binding;
                            if (inputBinding == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                inputBinding = null;
                            }
                            String input = inputBinding.searchInput.getText().toString();
                            Regex whitespace = new Regex("\\s+");
                            String collapsed = whitespace.replace(input, " ");
                            String trimmedName = StringsKt.trim(collapsed).toString();
                            if (trimmedName.length() > 20) {
                                Intrinsics.checkNotNullExpressionValue(trimmedName, "name");
                                String substring = trimmedName.substring(0, 20);
                                Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                                trimmedName = substring;
                            }
                            PreferenceStore.saveString(PrefKeys.name_const, trimmedName);
                            Intrinsics.checkNotNullExpressionValue(trimmedName, "name");
                            hashMap.put(PrefKeys.name_const, trimmedName);
                            getViewModel().getName().setValue(trimmedName);
                        }
                    }
                    // Upload happens only once a best score is saved, since its upload creates the
                    // document that update() needs; before that, the name is saved locally only.
                    if (PreferenceStore.getInt(PrefKeys.bestScoreKey, 0) > 0) {
                        shouldUpload = true;
                    }
                    if (shouldUpload) {
                        CollectionReference uploadCollection = firestore.collection(PrefKeys.scoresCollection);
                        String uploadId = App.Companion.getUserId();
                        Intrinsics.checkNotNull(uploadId);
                        // update() sends just the keys gathered above and may be an empty map. The
                        // earlier collection.document(userId) result is unused; this call does the
                        // write.
                        uploadCollection.document(uploadId).update(hashMap);
                        // Set as soon as update() is issued. The returned task is not awaited, so
                        // the flag does not depend on whether the write succeeds.
                        PreferenceStore.saveBoolean("drzavaZabiljezeno", true);
                    }
                }
            }
        }
    }

    /**
     * LiveData observer for the name. It copies each value into the input field, so the setValue
     * calls in onCreate and saveProfile redraw the field.
     */
    private static final void showName(SettingsActivity settingsActivity, String str) {
        Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
        SearchScreenBinding searchScreenBinding = settingsActivity.binding;
        if (searchScreenBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            searchScreenBinding = null;
        }
        // setText replaces the whole field, so any typing not yet saved is overwritten when the
        // name LiveData changes.
        searchScreenBinding.searchInput.setText(str);
    }

    /**
     * Observer for the country LiveData. No saved country or an unknown code gives identifier 0
     * from getIdentifier, which shows the default flag, as a thrown NotFoundException does.
     */
    private static final void showFlag(SettingsActivity settingsActivity, String country) {
        int identifier;
        Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
        try {
            // Looks up the drawable named 'flag_' plus the code, so code de looks up flag_de. The
            // code is not lowercased here; onCountryPicked stores it already lowercased.
            identifier = settingsActivity.getResources().getIdentifier("flag_" + country, "drawable", settingsActivity.getPackageName());
            if (identifier == 0) {
                identifier = R.drawable.default_flag;
            }
            SearchScreenBinding searchScreenBinding = settingsActivity.binding;
            if (searchScreenBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                searchScreenBinding = null;
            }
            searchScreenBinding.logoImage.setImageResource(identifier);
        } catch (Resources.NotFoundException error) {
            SearchScreenBinding fallbackBinding = settingsActivity.binding;
            if (fallbackBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                fallbackBinding = null;
            }
            fallbackBinding.logoImage.setImageResource(R.drawable.default_flag);
        }
    }

    /**
     * Click handler on the flag image. It opens the CountryPicker dialog with onCountryPicked as
     * the listener. Resource or inflate failures while building the dialog are only printed, and
     * the screen stays unchanged.
     */
    private static final void openCountryPicker(SettingsActivity settingsActivity, View view) {
        Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
        try {
            new CountryPicker.Builder().with(settingsActivity).listener((Country country) -> SettingsActivity.onCountryPicked(settingsActivity, country)).build().showDialog(settingsActivity);
        } catch (Resources.NotFoundException error) {
            error.printStackTrace();
        } catch (InflateException error) {
            error.printStackTrace();
        }
    }

    /**
     * Handles a picked country. It lowercases the code, shows flag_<code>, and stores the code. It
     * sets drzavaRijeseno and clears drzavaZabiljezeno, so the next saveProfile includes the
     * country. Finally it pushes the code to the LiveData.
     */
    private static final void onCountryPicked(SettingsActivity settingsActivity, Country country) {
        Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
        try {
            Resources resources = settingsActivity.getResources();
            String code = country.getCode();
            Intrinsics.checkNotNullExpressionValue(code, "it.code");
            // Locale.US keeps lowercasing independent of the device locale; 'BA' becomes 'ba' and
            // maps to flag_ba.
            Locale locale = Locale.US;
            Intrinsics.checkNotNullExpressionValue(locale, "US");
            String flagCode = code.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(flagCode, "this as java.lang.String).toLowerCase(locale)");
            int identifier = resources.getIdentifier("flag_" + flagCode, "drawable", settingsActivity.getPackageName());
            SearchScreenBinding searchScreenBinding = settingsActivity.binding;
            if (searchScreenBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                searchScreenBinding = null;
            }
            searchScreenBinding.logoImage.setImageResource(identifier);
            String savedCode = country.getCode();
            Intrinsics.checkNotNullExpressionValue(savedCode, "it.code");
            Intrinsics.checkNotNullExpressionValue(locale, "US");
            String savedCountry = savedCode.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(savedCountry, "this as java.lang.String).toLowerCase(locale)");
            PreferenceStore.saveString(PrefKeys.country_const, savedCountry);
            PreferenceStore.saveBoolean("drzavaRijeseno", true);
            PreferenceStore.saveBoolean("drzavaZabiljezeno", false);
            MutableLiveData<String> countryData = settingsActivity.getViewModel().getCountry();
            String shownCode = country.getCode();
            Intrinsics.checkNotNullExpressionValue(shownCode, "it.code");
            Intrinsics.checkNotNullExpressionValue(locale, "US");
            String shownCountry = shownCode.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(shownCountry, "this as java.lang.String).toLowerCase(locale)");
            // Setting the LiveData triggers showFlag, which sets the image again, this time with
            // its default_flag fallback.
            countryData.setValue(shownCountry);
        } catch (Resources.NotFoundException error) {
            // A thrown resource or inflate error skips whatever steps remain, and the error is
            // only printed.
            error.printStackTrace();
        } catch (InflateException error) {
            error.printStackTrace();
        }
    }

    /**
     * The back button routes through handleBack, the same path as a system back press, so the
     * profile is saved either way.
     */
    private static final void onBackClicked(SettingsActivity settingsActivity, View view) {
        Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
        settingsActivity.handleBack();
    }

    /**
     * Click on emptyText; it only calls AnalyticsHelper.showBanner with this activity.
     */
    private static final void onInfoClicked(SettingsActivity settingsActivity, View view) {
        Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
        AnalyticsHelper.Companion.showBanner(settingsActivity);
    }

    /**
     * Click on footerText; it only calls AnalyticsHelper.prepareAds with this activity.
     */
    private static final void onShareClicked(SettingsActivity settingsActivity, View view) {
        Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
        AnalyticsHelper.Companion.prepareAds(settingsActivity);
    }

    /**
     * saveProfile runs before super.handleBack, which calls finish, so the name and country are
     * stored or sent before the screen closes.
     */
    @Override
    protected void handleBack() {
        AnalyticsHelper.Companion.logEvent(this, "settings_on_back", "");
        saveProfile();
        AnalyticsHelper.Companion.setAdsEnabled(false);
        super.handleBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is assigned before the observers below are attached, because they read it
        // whenever they are called.
        SearchScreenBinding inflate = SearchScreenBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(layoutInflater)");
        this.binding = inflate;
        SearchScreenBinding searchScreenBinding = null;
        // inflate was just assigned and checked for null, so this guard cannot fire.
        if (inflate == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            inflate = null;
        }
        setContentView(inflate.getRoot());
        // The observer is attached first, then the stored name is set. LiveData delivers the value
        // once the activity is started, which fills the field.
        getViewModel().getName().observe(this, (String str) -> SettingsActivity.showName(this, str));
        getViewModel().getName().setValue(PreferenceStore.getString(PrefKeys.name_const, ""));
        MutableLiveData<String> countryData = getViewModel().getCountry();
        countryData.observe(this, (String str) -> SettingsActivity.showFlag(this, str));
        // Seeds the flag from the stored country code through showFlag.
        countryData.setValue(PreferenceStore.getString(PrefKeys.country_const, ""));
        SearchScreenBinding flagBinding = this.binding;
        if (flagBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            flagBinding = null;
        }
        flagBinding.logoImage.setOnClickListener((View view) -> SettingsActivity.openCountryPicker(this, view));
        SearchScreenBinding backBinding = this.binding;
        if (backBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            backBinding = null;
        }
        backBinding.backButton.setOnClickListener((View view) -> SettingsActivity.onBackClicked(this, view));
        SearchScreenBinding infoBinding = this.binding;
        if (infoBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            infoBinding = null;
        }
        // emptyText and footerText act as buttons for the banner and ad calls.
        infoBinding.emptyText.setOnClickListener((View view) -> SettingsActivity.onInfoClicked(this, view));
        SearchScreenBinding footerBinding = this.binding;
        // When the binding is null, the throw exits the method, so searchScreenBinding is non-null
        // on the next line.
        if (footerBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            searchScreenBinding = footerBinding;
        }
        searchScreenBinding.footerText.setOnClickListener((View view) -> SettingsActivity.onShareClicked(this, view));
        AnalyticsHelper.Companion.logEvent(this, "settings_started", "");
    }

    /**
     * The cast holds because the lazy is built for SettingsViewModel.class; later calls return the
     * cached instance.
     */
    private final SettingsViewModel getViewModel() {
        return (SettingsViewModel) this.viewModel.getValue();
    }
}
