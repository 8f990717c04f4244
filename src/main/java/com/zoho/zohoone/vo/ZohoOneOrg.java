package com.zoho.zohoone.vo;

import com.zoho.accounts.AccountsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to create model of zoho one org.
 */
@SuppressWarnings({"ConstantConditions"})
public class ZohoOneOrg {

    private static final Logger LOGGER = Logger.getLogger(ZohoOneOrg.class.getName());

    // -1 marks an id that was never set. The constructor keeps it when the key is absent, and
    // toJSON writes it out as -1.
    private long zoid = -1, orgId = -1, bundleId = -1;
    private String accountType, redirectURL, plan;
    private boolean trail;
    // -1 means not loaded. isExpired throws on it rather than guessing an answer.
    private long expiryDateInMillis = -1;
    private JSONObject json = null;
    // null means the member list was never loaded or could not be read. canChangeSubscription then
    // returns false for every user.
    private List<Long> allowedToSubscriptionMembers = null;

    /**
     * This inner class is to store can operation property names. Each property is read
     * as a boolean from the org details; when it is absent, the default of the
     * corresponding can* method applies.
     */
    public static class CanOperation {

        /**
         * Do redirect to given redirect_url with details (zaaid,zoid,plan) after add user
         */
        public static final String CAN_REDIRECT_ON_ADD_USER = "can_redirect_on_add_user";

        /**
         * Do call activate_users to add users
         */
        public static final String CAN_CALL_ACTIVATE_USERS = "can_call_activate_users";

        /**
         * Do call change type to change users status
         */
        public static final String CAN_CALL_CHANGE_USERS_TYPE = "can_call_change_users_type";

        /**
         * Do call "import users rest api" to add users
         */
        public static final String CAN_CALL_IMPORT_USERS = "can_call_import_users";

        /**
         * Do call confirm_pending_users
         */
        public static final String CAN_CALL_CONFIRM_PENDING_USERS = "can_call_confirm_pending_users";

        /**
         * Stop mails on change of user from Admin import page
         */
        public static final String CAN_STOP_MAIL_ON_CHANGE_USER = "can_stop_mail_on_change_user";

        /**
         * Stop mails related to subscription from request to Admin import page
         */
        public static final String CAN_STOP_MAIL_RELATED_TO_SUBSCRIPTION = "can_stop_mail_related_to_subscription";

        /**
         * Rename "new blogs" link to "zoho blogs" on Apps page
         */
        public static final String CHANGE_FORUM_BLOGS_LINK = "change_forum_blogs_link";

        /**
         * Delete org data due to close account
         */
        public static final String CAN_CLOSE_ACCOUNT = "can_close_account";

        /**
         * Re-invite user from pending user list
         */
        public static final String CAN_REINVITE_PENDING_USER = "can_reinvite_pending_user";

        /**
         * Change pending users email
         */
        public static final String CAN_CHANGE_PENDING_USER_EMAIL = "can_change_pendinguser_email";

        /**
         * Notify org about change in org name, url, etc.
         */
        public static final String CAN_NOTIFY_ORG_INFORMATION_CHANGE = "can_notify_org_information_change";

        /**
         * Allow to add users directly
         */
        public static final String CAN_ADD_USERS_DIRECTLY = "can_add_users_directly";

        /**
         * Change manage subscription link
         */
        public static final String CAN_CHANGE_SUBSCRIPTION_LINK = "can_change_subscription_link";

        /**
         * To enable/disable "Auto-add new users" option from Org page
         */
        public static final String CAN_AUTO_ADD_USERS_FROM_ORG = "can_auto_add_users_from_org";

        /**
         * Do call add_users Rest api
         */
        public static final String CAN_CALL_ADD_USERS_REST = "can_call_add_users_rest";

        /**
         * To redirect user to this URL after adding users in Active Directory
         */
        public static final String CAN_REDIRECT_ON_ACTIVE_DIRECTORY = "can_redirect_on_active_directory";

        /**
         * To include "connect" and "service" in redirection URL for any org level action
         */
        public static final String CAN_REDIRECT_ON_ORG_RELATED_FUNCTION = "can_redirect_on_org_related_function";

        /**
         * To show launcher page
         */
        public static final String CAN_SHOW_LAUNCHER = "can_show_launcher";
    }

    /**
     * This inner class holds the possible values for `account.type` property.
     */
    public static class AccountType {

        public static final String CRMPLUS = "CRMPLUS";

        public static final String ZOHOONE = "ZOHOONE";

        public static final String DIRECTORY = "DIRECTORY";

        public static final String FINANCEPLUS = "FINANCEPLUS";

        public static final String PEOPLEPLUS = "PEOPLEPLUS";
    }

    /**
     * Initialize org model with JSON object
     *
     * @param json Org details in JSON format
     */
    public ZohoOneOrg(JSONObject json) {
        init(json);
    }

    /**
     * Creates an empty org model
     */
    public ZohoOneOrg() {
    }

    // Each field is overwritten only when its key is present, so absent keys keep the defaults
    // above. A null argument throws NullPointerException at the first has call.
    private void init(JSONObject json) {
        if (json.has("zoid")) {
            zoid = AccountsUtil.getLong(json.opt("zoid"));
        }
        if (json.has("org_id")) {
            orgId = AccountsUtil.getLong(json.opt("org_id"));
        }
        if (json.has("bundle_id")) {
            bundleId = AccountsUtil.getLong(json.opt("bundle_id"));
        }
        if (json.has("account_type")) {
            // Upper-cased here and in setAccountType so that "zohoone" still matches
            // AccountType.ZOHOONE in the is* checks.
            accountType = json.optString("account_type").toUpperCase();
        }
        if (json.has("redirect_url")) {
            redirectURL = json.optString("redirect_url");
        }
        if (json.has("plan")) {
            plan = json.optString("plan");
        }
        if (json.has("trail")) {
            // An absent key leaves trail false, so the org counts as not on trial.
            trail = json.optBoolean("trail");
        }
        if (json.has("expiry_date_in_millis")) {
            expiryDateInMillis = AccountsUtil.getLong(json.opt("expiry_date_in_millis"));
        }
        if (json.has("allowed_to_subscription_members")) {
            try {
                JSONArray allowedToSubscriptionMembers = json.optJSONArray("allowed_to_subscription_members");
                List<Long> allowedToSubscriptionMembersList = new ArrayList<>();
                for (int i = 0; i < allowedToSubscriptionMembers.length(); i++) {
                    long zuid = AccountsUtil.getLong(allowedToSubscriptionMembers.get(i));
                    allowedToSubscriptionMembersList.add(zuid);
                }
                // Assigned only after the whole array has been read. If reading fails part way,
                // the field stays null, so canChangeSubscription returns false for every user
                // rather than trusting a partial list.
                this.allowedToSubscriptionMembers = allowedToSubscriptionMembersList;
            } catch (JSONException ex) {
                LOGGER.log(Level.WARNING, null, ex);
            }
        }
        // The caller's JSONObject is kept, not copied, and it is stored only after every typed
        // field is read. Later addProperty calls write into this same object, so the caller sees
        // them too. getProperty reads raw keys from it, including keys with no typed field.
        this.json = json;
    }

    /**
     * Fetch Zoho ID of the org
     *
     * @return Zoho id of org
     */
    public long getZoid() {
        return zoid;
    }

    /**
     * Set Zoho ID of org
     *
     * @return Current Org model object
     */
    public ZohoOneOrg setZoid(long zoid) {
        this.zoid = zoid;
        return this;
    }

    /**
     * Fetch ZAAID of the org
     *
     * @return ZAAID of org
     */
    public long getOrgId() {
        return orgId;
    }

    /**
     * Set ZAAID of org
     *
     * @return Current Org model object
     */
    public ZohoOneOrg setOrgId(long orgId) {
        this.orgId = orgId;
        return this;
    }

    /**
     * Return ZAAID of the org
     *
     * @return ZAAID of the org
     * @deprecated Use {@link #getOrgId()} instead.
     */
    @Deprecated
    public long getZaaid() {
        // Kept as an alias. Both names return the same orgId field.
        return getOrgId();
    }

    /**
     * Set bundle id to the org
     *
     * @return Current Org model object
     */
    public ZohoOneOrg setBundleId(long bundleId) {
        this.bundleId = bundleId;
        return this;
    }

    /**
     * Fetch bundle id of the org
     *
     * @return Bundle id of the org
     */
    public long getBundleId() {
        return bundleId;
    }

    /**
     * Fetch Account type of the org.
     * <p>Possible values,
     * <ul><li>{@link AccountType#ZOHOONE} Fetch the string `ZOHOONE`
     * <li>{@link AccountType#CRMPLUS} Fetch the string `CRMPLUS`
     * <li>{@link AccountType#FINANCEPLUS} Fetch the string `FINANCEPLUS`
     * <li>{@link AccountType#PEOPLEPLUS} Fetch the string `PEOPLEPLUS`
     * <li>{@link AccountType#DIRECTORY} Fetch the string `DIRECTORY`
     * </ul>
     *
     * @return Account type of the org
     */
    public String getAccountType() {
        return accountType;
    }

    /**
     * Set account type of org. Converts the given value to upper case. Pre-defined values are available in inner class {@link ZohoOneOrg.AccountType}.
     * Any value can be set.
     *
     * @param accountType Account type of the org
     * @return Current Org model object
     */
    public ZohoOneOrg setAccountType(String accountType) {
        // A null argument throws NullPointerException; unlike the constructor, this setter accepts
        // any string and never leaves the type unset.
        this.accountType = accountType.toUpperCase();
        return this;
    }

    /**
     * Whether the account type is CRMPLUS
     *
     * @return true if account type is CRMPLUS
     * @see AccountType
     */
    public boolean isCRMPlus() {
        return AccountType.CRMPLUS.equals(accountType);
    }

    /**
     * Whether the account type is ZOHOONE
     *
     * @return true if account type is ZOHOONE
     * @see AccountType
     */
    public boolean isZohoOne() {
        return AccountType.ZOHOONE.equals(accountType);
    }

    /**
     * Whether the account type is DIRECTORY
     *
     * @return true if account type is DIRECTORY
     * @see AccountType
     */
    public boolean isDirectory() {
        return AccountType.DIRECTORY.equals(accountType);
    }

    /**
     * Whether the account type is FINANCEPLUS
     *
     * @return true if account type is FINANCEPLUS
     * @see AccountType
     */
    public boolean isFinancePlus() {
        return AccountType.FINANCEPLUS.equals(accountType);
    }

    /**
     * Whether the account type is PEOPLEPLUS
     *
     * @return true if account type is PEOPLEPLUS
     * @see AccountType
     */
    public boolean isPeoplePlus() {
        return AccountType.PEOPLEPLUS.equals(accountType);
    }

    /**
     * Fetch the redirection URL to be redirected after adding users
     *
     * @return Redirection URL after adding users
     */
    public String getRedirectURL() {
        return redirectURL;
    }

    /**
     * Fetch plan of the org
     *
     * @return Plan of the org
     */
    public String getPlan() {
        return plan;
    }

    /**
     * Whether the org account is trial
     *
     * @return true if the org is trial otherwise false
     */
    public boolean isTrail() {
        return trail;
    }

    /**
     * Fetch the account expiry time in milliseconds
     *
     * @return Expiry time of the org in milliseconds
     */
    public long getExpiryDateInMillis() {
        return expiryDateInMillis;
    }

    /**
     * Whether the account expired
     *
     * @return True if the account is expired otherwise false
     */
    public boolean isExpired() {
        // Strictly after: with an expiry of 1000 and a current time of 1000 the org is not
        // expired; at 1001 it is.
        if (expiryDateInMillis == -1) {
            throw new IllegalStateException("`expiry_date_in_millis` is not initialized yet");
        }
        return System.currentTimeMillis() > expiryDateInMillis;
    }

    /**
     * Fetch the value of the given property.
     *
     * @param key Name of the property
     * @return Value of the property, null if property is not available
     */
    public Object getProperty(String key) {
        // An org built with the no-arg constructor has no JSON until addProperty is called. Until
        // then every key reads as absent.
        if (json == null) {
            return null;
        }
        return json.opt(key);
    }

    /**
     * Fetch the boolean value of the given property
     *
     * @param key Property name
     * @param defaultValue Default value
     * @return Value of the property, default value if property is not available
     */
    public boolean getBooleanProperty(String key, boolean defaultValue) {
        if (json == null) {
            return defaultValue;
        }
        // optBoolean accepts a Boolean or the strings "true"/"false" in any case. Any other value
        // falls back to defaultValue, so the can* default applies.
        return json.optBoolean(key, defaultValue);
    }

    /**
     * Add/Set a new property to org model. Please note that it won't perform actual org update automatically.
     *
     * @param key Name of the property
     * @param value Value of property
     * @return Current org object
     */
    public ZohoOneOrg addProperty(String key, Object value) {
        // Created lazily so an empty model can still take properties. Typed fields such as zoid
        // are not refreshed from keys added here.
        if (json == null) {
            json = new JSONObject();
        }
        try {
            // putOpt skips a null key or value, so a null value leaves any existing entry
            // unchanged. A rejected value is logged and the model is left as it was.
            json.putOpt(key, value);
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, null, e);
        }
        return this;
    }

    /**
     * Whether the given user is allowed to change the subscription
     *
     * @param zuid Zoho ID of the user
     * @return true if the given user is allowed to change the subscription
     */
    public boolean canChangeSubscription(long zuid) {
        // zuid -1 is never allowed, even if -1 appears in the list.
        return zuid != -1 && allowedToSubscriptionMembers != null && allowedToSubscriptionMembers.contains(zuid);
    }

    /**
     * Whether the org is allowed to redirect after add user
     *
     * @return true if the org is allowed to redirect after add user
     */
    public boolean canRedirectOnAddUser() {
        // Most can* flags default to true when the key is absent, so an org must set them to false
        // to opt out.
        return getBooleanProperty(CanOperation.CAN_REDIRECT_ON_ADD_USER, true);
    }

    /**
     * Whether the org is allowed to redirect on active directory
     *
     * @return true if the org is allowed to redirect on active directory
     */
    public boolean canRedirectOnActiveDitectory() {
        // This flag and a few others default to false, so an org must set them to true to opt in.
        return getBooleanProperty(CanOperation.CAN_REDIRECT_ON_ACTIVE_DIRECTORY, false);
    }

    /**
     * Whether the org is allowed to redirect on org related functions
     *
     * @return true if the org is allowed to redirect on org related functions
     */
    public boolean canRedirectOnOrgRelatedFunction() {
        return getBooleanProperty(CanOperation.CAN_REDIRECT_ON_ORG_RELATED_FUNCTION, false);
    }

    /**
     * Whether the org is allowed to call activate_users API to add users
     *
     * @return true if the org is allowed to call activate_users API
     */
    public boolean canCallActivateUsersAPI() {
        return getBooleanProperty(CanOperation.CAN_CALL_ACTIVATE_USERS, true);
    }

    /**
     * Whether the org is allowed to call change users type API to change users status
     *
     * @return true if the org is allowed to call change users type API
     */
    public boolean canCallChangeUsersType() {
        return getBooleanProperty(CanOperation.CAN_CALL_CHANGE_USERS_TYPE, true);
    }

    /**
     * Whether the org is allowed to call import_users API
     *
     * @return true if the org is allowed to call import_users API
     */
    public boolean canCallImportUsersAPI() {
        return getBooleanProperty(CanOperation.CAN_CALL_IMPORT_USERS, true);
    }

    /**
     * Whether the org is allowed to call notify information change API
     *
     * @return true if the org is allowed to call notify information change API
     */
    public boolean canNotifyOrgInformationChange() {
        return getBooleanProperty(CanOperation.CAN_NOTIFY_ORG_INFORMATION_CHANGE, true);
    }

    /**
     * Whether the org is allowed to call confirm_pending_users API
     *
     * @return true if the org is allowed to call confirm_pending_users API
     */
    public boolean canCallConfirmPendingUsersAPI() {
        return getBooleanProperty(CanOperation.CAN_CALL_CONFIRM_PENDING_USERS, true);
    }

    /**
     * Whether the org is allowed to call add_users Rest API
     *
     * @return true if the org is allowed to call add_users Rest API
     */
    public boolean canCallAddUsersRestAPI() {
        return getBooleanProperty(CanOperation.CAN_CALL_ADD_USERS_REST, true);
    }

    /**
     * Whether the org is allowed to stop mails on change in user from Admin import page
     *
     * @return true if the org is allowed to stop mails
     */
    public boolean canStopMailsOnChangeInUser() {
        return getBooleanProperty(CanOperation.CAN_STOP_MAIL_ON_CHANGE_USER, true);
    }

    /**
     * Whether the org is allowed to stop mails related to subscription
     *
     * @return true if the org is allowed to stop mails
     */
    public boolean canStopMailsRelatedToSubscription() {
        return getBooleanProperty(CanOperation.CAN_STOP_MAIL_RELATED_TO_SUBSCRIPTION, true);
    }

    /**
     * Whether the org is allowed to show launcher page
     *
     * @return true if the org is allowed to show launcher page
     */
    public boolean canShowLauncher() {
        return getBooleanProperty(CanOperation.CAN_SHOW_LAUNCHER, false);
    }

    /**
     * Whether the org is allowed to change links of forums and blogs
     *
     * @return true if the org is allowed to change links of forums and blogs
     */
    public boolean canChangeLinksOfForumsBlogs() {
        return getBooleanProperty(CanOperation.CHANGE_FORUM_BLOGS_LINK, true);
    }

    /**
     * Whether the org is allowed to close account
     *
     * @return true if the org is allowed to close account
     */
    public boolean canCloseAccount() {
        return getBooleanProperty(CanOperation.CAN_CLOSE_ACCOUNT, false);
    }

    /**
     * Whether the org is allowed to re-invite pending users
     *
     * @return true if the org is allowed to re-invite pending users
     */
    public boolean canReinvitePendingUsers() {
        return getBooleanProperty(CanOperation.CAN_REINVITE_PENDING_USER, false);
    }

    /**
     * Whether the org is allowed to change pending user's email
     *
     * @return true if the org is allowed to change pending user's email
     */
    public boolean canChangePendingUserEmail() {
        return getBooleanProperty(CanOperation.CAN_CHANGE_PENDING_USER_EMAIL, true);
    }

    /**
     * Whether the org is allowed to change subscription link
     *
     * @return true if the org is allowed to change subscription link
     */
    public boolean canChangeSubscriptionLink() {
        return getBooleanProperty(CanOperation.CAN_CHANGE_SUBSCRIPTION_LINK, true);
    }

    
    /**
     * Whether the org is allowed to change "Auto-add new users" option in org page
     *
     * @return true if the org is allowed change "Auto-add new users" option in org page
     */
    public boolean canAutoAddUsersFromOrg() {
        return getBooleanProperty(CanOperation.CAN_AUTO_ADD_USERS_FROM_ORG, false);
    }
    
    /**
     * Whether the org is allowed to add users directly
     *
     * @return true if the org is allowed to add users directly
     */
    public boolean canAddUsersDirectly() {
        return getBooleanProperty(CanOperation.CAN_ADD_USERS_DIRECTLY, false);
    }
    /**
     * Fetch the object representation in JSON format of the model.
     *
     * @return JSON with zoid, org_id and account_type, or null on failure
     */
    public JSONObject toJSON() {
        // Only zoid, org_id and account_type are written, so bundle_id, plan, the flags and extra
        // properties are lost. Passing the result back to the constructor does not rebuild the
        // same model.
        try {
            JSONObject json = new JSONObject();
            json.putOpt("zoid", zoid);
            json.putOpt("org_id", orgId);
            // putOpt skips a null accountType, so the key is then missing rather than null.
            json.putOpt("account_type", accountType);
            return json;
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, null, e);
        }
        // Reached only if a put fails. toString then prints "null".
        return null;
    }

    @Override
    public String toString() {
        // String.valueOf turns a null result into the text "null" instead of throwing.
        return String.valueOf(toJSON());
    }

}
