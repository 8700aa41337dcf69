/*
 * Groups app-wide settings into one object: feature switches, a market list, a Module of
 * per-section flags, call-to-action text overrides, onboarding screens, a rating prompt and A/B
 * test entries. Some values have a getter and a setter, while others have only a getter and are
 * never assigned by the code in this class. Nested values such as Module, AppRate, DedicatedScreen
 * and the lists are returned as the stored references, so changes made through them alter this
 * Config.
 */
package com.norsalio.models;

import com.norsalio.helpers.SerializableEvent;

import java.util.ArrayList;
import java.util.List;

public class Config {

    /**
     * Fields without a setter (chromeViewAsDefault, modules, defaultModule, offerRating,
     * howtoScreen, appRate, shopRadius, registerRequired) stay at false, 0 or null unless filled
     * from outside this class, for example by reflection.
     */
    private boolean recordEnabled;
    private boolean chromeViewAsDefault;
    private List<String> markets;
    /**
     * A single Module object holding one boolean per app section, not a list despite the plural
     * name.
     */
    private Module modules;
    private int defaultModule;
    private DedicatedScreen dedicatedScreen;
    /**
     * Declared as ArrayList rather than List, so its getter returns and its setter accepts only
     * that concrete type.
     */
    private ArrayList<CtaOverride> ctaOverride;
    private SerializableEvent offerRating;
    private List<HowTo> howtoScreen;
    private AppRate appRate;
    /**
     * Plain ints with no range checks; the setters store whatever value they are given.
     */
    private int newLabelMenuPosition;
    private int checkUpdateApp;
    private int obligatoryAndroidVersion;
    private boolean howtoEnabled;
    /**
     * May be null until setHowtoFinishButtonText is called, since nothing initialises it.
     */
    private String howtoFinishButtonText;
    private int shopRadius;
    private boolean registerRequired;
    private List<AbTest> abtest;

    public boolean isChromeViewAsDefault() {
        return chromeViewAsDefault;
    }

    public boolean isRecordEnabled() {
        return recordEnabled;
    }

    public void setRecordEnabled(boolean recordEnabled) {
        this.recordEnabled = recordEnabled;
    }

    public List<String> getMarkets() {
        return markets;
    }

    public void setMarkets(List<String> markets) {
        this.markets = markets;
    }

    public Module getModules() {
        return modules;
    }

    public int getDefaultModule() {
        return defaultModule;
    }

    public ArrayList<CtaOverride> getCtaOverride() {
        return ctaOverride;
    }

    public void setCtaOverride(ArrayList<CtaOverride> ctaOverride) {
        this.ctaOverride = ctaOverride;
    }

    public int getNewLabelMenuPosition() {
        return newLabelMenuPosition;
    }

    public void setNewLabelMenuPosition(int newLabelMenuPosition) {
        this.newLabelMenuPosition = newLabelMenuPosition;
    }

    public int getCheckUpdateApp() {
        return checkUpdateApp;
    }

    public void setCheckUpdateApp(int checkUpdateApp) {
        this.checkUpdateApp = checkUpdateApp;
    }

    public int getObligatoryAndroidVersion() {
        return obligatoryAndroidVersion;
    }

    public void setObligatoryAndroidVersion(int obligatoryAndroidVersion) {
        this.obligatoryAndroidVersion = obligatoryAndroidVersion;
    }

    public boolean isHowtoEnabled() {
        return howtoEnabled;
    }

    public void setHowtoEnabled(boolean howtoEnabled) {
        this.howtoEnabled = howtoEnabled;
    }

    public String getHowtoFinishButtonText() {
        return howtoFinishButtonText;
    }

    public void setHowtoFinishButtonText(String howtoFinishButtonText) {
        this.howtoFinishButtonText = howtoFinishButtonText;
    }

    public List<HowTo> getHowtoScreen() {
        return howtoScreen;
    }

    public AppRate getAppRate() {
        return appRate;
    }

    public int getShopRadius() {
        return shopRadius;
    }

    public SerializableEvent getOfferRating() {
        return offerRating;
    }

    public boolean isRegisterRequired() {
        return registerRequired;
    }

    public DedicatedScreen getDedicatedScreen() {
        return dedicatedScreen;
    }

    public void setDedicatedScreen(DedicatedScreen dedicatedScreen) {
        this.dedicatedScreen = dedicatedScreen;
    }

    /**
     * Non-static inner class, so each instance keeps a reference to an enclosing Config and can
     * only be created through one, as in config.new DedicatedScreen().
     */
    public class DedicatedScreen {
        private String url;
        private String buttonLabel;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getButtonLabel() {
            return buttonLabel;
        }

        public void setButtonLabel(String buttonLabel) {
            this.buttonLabel = buttonLabel;
        }
    }

    /**
     * Returns the stored list itself; adding or removing entries through it changes this Config.
     */
    public List<AbTest> getAbtest() {
        return abtest;
    }

    public void setAbtest(List<AbTest> abtest) {
        this.abtest = abtest;
    }
}
