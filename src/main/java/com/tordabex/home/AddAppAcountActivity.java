/*
 * Collects a new account entry: a region chosen from a six-country dropdown, plus account and
 * password text. On confirm it prepends a HomeTikTokBean to the stored home list. The region
 * defaults to 美国 with its flag unless a HomeTikTokBean is passed in, in which case its icon and
 * name preset the form. A per-region counter kept in SPUtils gives each saved account a distinct
 * display name. The entry also carries locale, language and native-name values that
 * LanguageCodeHelper derives from the region name.
 */
package com.tordabex.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordabex.util.ActivityTracker;
import com.tordabex.util.EventTracker;
import com.tordabex.home.Utils.AppConstants;
import com.tordabex.home.Utils.LanguageCodeHelper;
import com.tordabex.home.Utils.TikTokDataStore;
import com.tordabex.home.adapter.AddCountrisAdapter;
import com.tordabex.home.bean.AddCountrisBean;
import com.tordabex.home.bean.HomeTikTokBean;
import com.tordabex.widgets.LauncherIconView;
import com.blankj.utilcode.util.SPUtils;
import com.wl.tkmanager.R;

import java.util.ArrayList;
import java.util.List;

public class AddAppAcountActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView countryInfoText;
    private LinearLayout countrySelectLayout;
    private TextView countryText;
    private AddCountrisAdapter countriesAdapter;
    /**
     * Set by nextAccountName and read by saveAccount to build the key of the per-account flag.
     */
    private String currentName = "";
    private EditText accountEdit;
    private List<AddCountrisBean> countries = new ArrayList();
    private LauncherIconView countryIcon;
    private RecyclerView countriesList;
    private ScrollView countriesScroll;
    private HomeTikTokBean hostBean;
    /**
     * iconRes and regionName always change together: from the host bean in onCreate or from a
     * dropdown selection.
     */
    private int iconRes = R.drawable.unite_statess_icon;
    /**
     * Replaced by the stored list in saveAccount before the new entry is added.
     */
    private List<HomeTikTokBean> accounts = new ArrayList();
    private TextView noButton;
    private EditText passwordEdit;
    private String regionName = "美国";
    private ImageView polygonIcon;
    private TextView yesButton;

    public static void start(Context context) {
        if (context == null) return;
        context.startActivity(new Intent(context, AddAppAcountActivity.class));
    }

    public static void startWithBean(Context context, HomeTikTokBean bean) {
        if (context == null) return;
        Intent intent = new Intent(context, AddAppAcountActivity.class);
        // Passed as a Serializable extra under HOST_TIKTOK_BEAN; onCreate reads it back under the
        // same key.
        intent.putExtra("HOST_TIKTOK_BEAN", bean);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.countri_tv:
                // Dropdown and arrow icon toggle together. bringToFront makes the list draw above
                // sibling views it overlaps.
                this.countriesScroll.setVisibility(this.countriesScroll.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                this.polygonIcon.setVisibility(this.polygonIcon.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                this.countriesScroll.bringToFront();
                return;
            case R.id.no_iv:
                finish();
                return;
            case R.id.yse_iv:
                // saveAccount runs before finish, so the list is already stored when the previous
                // screen resumes.
                EventTracker.track(this, "2001001");
                saveAccount();
                finish();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.add(this);
        // Null when the screen was opened with start(), leaving the default region and flag.
        this.hostBean = (HomeTikTokBean) getIntent().getSerializableExtra("HOST_TIKTOK_BEAN");
        if (this.hostBean != null) {
            this.iconRes = this.hostBean.getIcon();
            this.regionName = this.hostBean.getName();
        }
        setContentView(R.layout.activity_add_app_acount);
        this.countriesList = findViewById(R.id.select_count_list);
        this.countrySelectLayout = findViewById(R.id.select_countri_view);
        this.countryInfoText = findViewById(R.id.select_info_tv);
        this.countriesScroll = findViewById(R.id.select_cou_sv);
        this.passwordEdit = findViewById(R.id.pws_tv);
        this.accountEdit = findViewById(R.id.account_tv);
        this.countryIcon = findViewById(R.id.country_iv);
        this.noButton = findViewById(R.id.no_iv);
        this.yesButton = findViewById(R.id.yse_iv);
        this.countryText = findViewById(R.id.countri_tv);
        this.polygonIcon = findViewById(R.id.polygon_icon);
        this.noButton.setOnClickListener(this);
        this.countrySelectLayout.setOnClickListener(this);
        this.countryText.setOnClickListener(this);
        this.yesButton.setOnClickListener(this);
        // Must follow the findViewById calls, since both helpers use the bound views.
        setupCountries();
        setupFocusListeners();
    }

    private void setupCountries() {
        // Each bean's id equals the index into AppConstants.countryFlagIcons used for its flag.
        // Indexes 5 and 6 are not offered, so the Russia entry uses 7 for both.
        this.countries.add(new AddCountrisBean(0, "美国", AppConstants.countryFlagIcons[0]));
        this.countries.add(new AddCountrisBean(1, "英国", AppConstants.countryFlagIcons[1]));
        this.countries.add(new AddCountrisBean(2, "日本", AppConstants.countryFlagIcons[2]));
        this.countries.add(new AddCountrisBean(3, "韩国", AppConstants.countryFlagIcons[3]));
        this.countries.add(new AddCountrisBean(4, "加拿大", AppConstants.countryFlagIcons[4]));
        this.countries.add(new AddCountrisBean(7, "俄罗斯", AppConstants.countryFlagIcons[7]));
        this.countriesAdapter = new AddCountrisAdapter(R.layout.pop_select_item);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        this.countriesList.setLayoutManager(layoutManager);
        this.countriesList.setAdapter(this.countriesAdapter);
        // Choosing a country closes the dropdown, stores its region name and flag, and redraws the
        // header through refreshUi.
        this.countriesAdapter.setOnCountrySelectListener(new AddCountrisAdapter.OnCountrySelectListener() {
            @Override
            public void onCountrySelected(AddCountrisBean country) {
                AddAppAcountActivity.this.countriesScroll.setVisibility(View.GONE);
                AddAppAcountActivity.this.polygonIcon.setVisibility(View.GONE);
                AddAppAcountActivity.this.regionName = country.getRegion_name();
                AddAppAcountActivity.this.iconRes = country.getIcon();
                AddAppAcountActivity.this.refreshUi();
            }
        });
        if (this.countries != null) {
            this.countriesAdapter.setNewData(this.countries);
        }
    }

    private void setupFocusListeners() {
        // Focusing either text field closes an open dropdown so it does not cover the keyboard
        // input.
        this.accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    AddAppAcountActivity.this.countriesScroll.setVisibility(View.GONE);
                    AddAppAcountActivity.this.polygonIcon.setVisibility(View.GONE);
                }
            }
        });
        this.passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    AddAppAcountActivity.this.countriesScroll.setVisibility(View.GONE);
                    AddAppAcountActivity.this.polygonIcon.setVisibility(View.GONE);
                }
            }
        });
    }

    // A per-region counter keeps the names of added accounts unique
    private String nextAccountName() {
        // The code treats -1 as no account yet for this region. Worked example for 美国: the first
        // add returns 美国 and stores 0, the second returns 美国1 and stores 1, and the third returns
        // 美国2.
        int index = SPUtils.getInstance().getInt(this.regionName);
        String name;
        if (index == -1) {
            name = this.regionName;
            SPUtils.getInstance().put(this.regionName, 0);
        } else {
            int newIndex = index + 1;
            name = this.regionName + newIndex;
            SPUtils.getInstance().put(this.regionName, newIndex);
        }
        // Stored so saveAccount can key the password flag on exactly the name just generated.
        this.currentName = name;
        return name;
    }

    private void refreshUi() {
        // Called from onResume and after a selection, so the header always shows the current
        // region and flag.
        this.countryInfoText.setText(this.regionName);
        this.countryIcon.setImageResource(this.iconRes);
        tintIcon(this.countryIcon);
    }

    private void saveAccount() {
        // Reloads from storage instead of using the field, so entries saved by other screens are
        // kept.
        this.accounts = TikTokDataStore.getHomeTikTokList(this);
        // Inserted at index 0, so the newest account comes first. nextAccountName is called once
        // here and advances the region counter, so a save always consumes a number.
        this.accounts.add(0, new HomeTikTokBean(this.iconRes, nextAccountName(), this.accountEdit.getText().toString(), this.passwordEdit.getText().toString(), true, this.regionName, LanguageCodeHelper.countryToLocale(this.regionName), LanguageCodeHelper.countryToLanguage(this.regionName), LanguageCodeHelper.countryToNativeName(this.regionName)));
        TikTokDataStore.saveHomeTikTokList(this, this.accounts);
        // Must run after the previous line, because currentName is only set inside
        // nextAccountName; the key is that name plus password_transforma.
        SPUtils.getInstance().put(this.currentName + "password_transforma", false);
    }

    private void tintIcon(ImageView icon) {
        // A null filter removes any tint, so the flag shows its own colours.
        icon.setColorFilter(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.remove(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on first display, which is where a preset from the host bean first reaches the
        // header.
        refreshUi();
    }
}
