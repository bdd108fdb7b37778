/*
 * Keeps the signed-in user's account state for the whole app: the user, their settings, the
 * organization's LMS list and a merged LMS list built from both. setUser tags crash reports and
 * analytics with the user's id, market, role and organization, and destroy clears those tags
 * before the factory drops the instance. computeCombinedLmsList reads the user and organization
 * lists, so it must run after both are set, and shouldDisplayLmsWarning relies on the flag it
 * leaves behind.
 */
package com.quataTec.Responseware.model.account;

import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.SingleLiveEvent;
import com.quataTec.Responseware.api.endpoints.ApiGatewayEndpoints;
import com.quataTec.Responseware.entities.account.LmsConnectionStatus;
import com.quataTec.Responseware.entities.account.UserSettings;
import com.quataTec.Responseware.entities.user.Lms;
import com.quataTec.Responseware.entities.user.LmsList;
import com.quataTec.Responseware.entities.user.MarketType;
import com.quataTec.Responseware.entities.user.User;
import com.quataTec.Responseware.entities.user.UserRole;
import com.quataTec.Responseware.utility.Loggable;

import java.util.ArrayList;
import java.util.List;

public class AccountDataModel {
    /**
     * Static, so it outlives any instance; destroy resets it to false.
     */
    public static boolean isSignedIn = false;
    public final static String TAG = "AccountDataModel";

    public static AccountDataModel getInstance() {
        return MainApplication.singletonFactory.get(AccountDataModel.class);
    }

    /**
     * Clears the same ids and the four analytics properties that setUser may set, then removes the
     * instance from the factory.
     */
    public static void destroy() {
        isSignedIn = false;
        FirebaseCrashlytics.getInstance().setUserId("");
        MainApplication.setUserIdForAnalytics(null);
        MainApplication.setUserPropertyForAnalytics("market_type", null);
        MainApplication.setUserPropertyForAnalytics("role_type", null);
        MainApplication.setUserPropertyForAnalytics("org_name", null);
        MainApplication.setUserPropertyForAnalytics("org_id", null);
        MainApplication.singletonFactory.destroy(AccountDataModel.class);
    }

    private User user;
    private UserSettings userSettings;
    private List<Lms> computedLmsList;
    private LmsList organizationLmses;
    /**
     * Written only by computeCombinedLmsList, so it reflects the lists as they stood at its last
     * run.
     */
    private boolean hasConnectedOrgLms = false;

    private boolean hasSeenUseDomainEmailNotice = false;
    public User getUser() {
        return user;
    }
    /**
     * Each tag is set only when its source is non-null, so a null role, market or organization
     * keeps the earlier value of that property, and a null user is stored without clearing any
     * tags.
     */
    public void setUser(User user) {
        if(user != null){
            FirebaseCrashlytics.getInstance().setUserId(user.getId());
            MainApplication.setUserIdForAnalytics(user.getId());
            if (user.getMarketType() != null){
                MainApplication.setUserPropertyForAnalytics("market_type", user.getMarketType().name());
            }
            if (user.getRole() != null) {
                MainApplication.setUserPropertyForAnalytics("role_type", user.getRole().name());
            }
            if (user.getOrganization() != null) {
                MainApplication.setUserPropertyForAnalytics("org_name", user.getOrganization().getName());
                MainApplication.setUserPropertyForAnalytics("org_id", user.getOrganization().getId());
            }
        }
        this.user = user;
        if (user != null && user.getEmail() != null){
            Loggable.log(Log.VERBOSE, TAG, "account_email = " + user.getEmail());
        }
    }

    public UserSettings getUserSettings() {
        return userSettings;
    }

    public void setUserSettings(UserSettings userSettings) {
        this.userSettings = userSettings;
    }

    /**
     * Sends the settings held here to the gateway with a null third argument; the local copy does
     * not change.
     */
    public void saveUserSettings() {
        ApiGatewayEndpoints.updateUserSettings(TAG, this.userSettings, null);
    }

    public void setOrganizationLmses(LmsList organizationLmses) {
        this.organizationLmses = organizationLmses;
    }

    public List<Lms> getComputedLmsList() { return computedLmsList; }
    public boolean doesCombinedLmsesExist(){
        return this.computedLmsList != null && !this.computedLmsList.isEmpty();
    }
    public boolean shouldDisplayLmsWarning() {
        // Example: a higher-education participant whose organization offers two LMSes, none of
        // them found connected by the last merge, gets true; a null organization list gets false.
        boolean isStudent = user != null && user.getRole() == UserRole.PARTICIPANT && user.getMarketType() == MarketType.HIGHER_EDUCATION;
        boolean hasOrganizationLmses = organizationLmses != null && organizationLmses.getLmses().size() > 0;
        return isStudent && hasOrganizationLmses && !hasConnectedOrgLms;
    }
    /**
     * Keeps all of the user's LMSes in order, then appends each organization LMS whose id matches
     * none of them. Example: the user has A (connected) and C, and the organization has A and B,
     * giving [A, C, B] with hasConnectedOrgLms true.
     */
    public void computeCombinedLmsList() {

        // Reset first so a connection found in an earlier run does not persist; a null user yields
        // an empty list, not null.
        this.hasConnectedOrgLms = false;
        List<Lms> combined = new ArrayList<>();

        if (this.user != null) {

            // Add the user's own lmses
            combined.addAll(this.user.getLmses());

            if (this.organizationLmses != null) {

                // Add the org's lmses if they're not already in there
                for (Lms orgLms: this.organizationLmses.getLmses()) {

                    boolean foundMatch = false;
                    // There is no break on a match, so any matching user LMS that is connected
                    // sets the flag.
                    for (Lms userLms: this.user.getLmses()) {
                        if (userLms.getId().equals(orgLms.getId())) {
                            foundMatch = true;
                            if (userLms.getLmsConnectionStatus() == LmsConnectionStatus.CONNECTED) {
                                this.hasConnectedOrgLms = true;
                            }
                        }
                    }

                    if (!foundMatch) {
                        combined.add(orgLms);
                    }
                }
            }
        }

        this.computedLmsList = combined;
    }

    public boolean getHasSeenUseDomainEmailNotice() {
        return hasSeenUseDomainEmailNotice;
    }
    public void setHasSeenUseDomainEmailNotice(boolean hasSeenUseDomainEmailNotice) {
        this.hasSeenUseDomainEmailNotice = hasSeenUseDomainEmailNotice;
    }
    /**
     * True only for a higher-education user with no organization who has not seen the notice on
     * this instance and whose settings do not ask to hide it; null settings count as not hiding.
     */
    public boolean shouldDisplayUseDomainEmailNotice(){
        boolean orgIsNull = getUser() != null && getUser().getOrganization() == null;
        boolean isHigherEd = getUser() != null && getUser().getMarketType() == MarketType.HIGHER_EDUCATION;
        return !(getUserSettings() != null && getUserSettings().getHideUseDomainEmailNotice()) && !getHasSeenUseDomainEmailNotice() && orgIsNull  && isHigherEd;
    }

    private SingleLiveEvent<Boolean> updateNavBarInfoEvent = new SingleLiveEvent<>();
    public void observeUpdateNavBarEvent(LifecycleOwner lifecycleOwner, Observer<Boolean> observer) {
        this.updateNavBarInfoEvent.observe(lifecycleOwner, observer);
    }
    public void dispatchUpdateNavBarEvent(){
        // The value is always true; observers use it only as a signal.
        this.updateNavBarInfoEvent.setValue(true);
    }
    /**
     * True when any of the five flags is set; a null user or null editable fields give false.
     */
    public boolean hasEditableFields(){
        if(this.user != null && this.user.getEditableFields() != null){
            return this.user.getEditableFields().getFirstName()
                || this.user.getEditableFields().getLastName()
                || this.user.getEditableFields().getEmail()
                || this.user.getEditableFields().getPassword()
                || this.user.getEditableFields().getCustomId();
        }
        return false;
    }

}
