/*
 * Tests ZohoOneOrg, built either from a JSONObject of org details or empty with chained setters,
 * and checks what its getters, is* checks, expiry, raw properties, subscription rights and
 * capability flags return. Each test builds fresh orgs and shares no state. The capability test
 * keeps three parallel arrays (keys, defaults and the flags helper's calls) that must stay in the
 * same order. The last test pins which fields toJSON exports and checks that toString renders the
 * same JSON.
 */
package com.zoho.zohoone.vo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class ZohoOneOrgTest {

    /**
     * The text is relaxed JSON: org.json accepts unquoted keys and single-quoted strings.
     */
    private static ZohoOneOrg org(String json) {
        return new ZohoOneOrg(new JSONObject(json));
    }

    @Test
    @SuppressWarnings("deprecation")
    void readsOrgDetails() {
        // org_id and expiry are given as strings ('22', '5000'), so the numeric getters must
        // accept numeric strings as well as numbers.
        ZohoOneOrg org = org("{zoid: 11, org_id: '22', bundle_id: 33, account_type: 'zohoone',"
                + " redirect_url: 'https://example.org/done', plan: 'enterprise', trail: true,"
                + " expiry_date_in_millis: '5000'}");
        assertEquals(11, org.getZoid());
        assertEquals(22, org.getOrgId());
        assertEquals(22, org.getZaaid());
        assertEquals(33, org.getBundleId());
        // The lowercase 'zohoone' comes back upper-cased.
        assertEquals("ZOHOONE", org.getAccountType());
        assertEquals("https://example.org/done", org.getRedirectURL());
        assertEquals("enterprise", org.getPlan());
        assertTrue(org.isTrail());
        assertEquals(5000, org.getExpiryDateInMillis());

        // With no keys, ids and expiry fall back to -1, strings to null and trail to false.
        ZohoOneOrg empty = org("{}");
        assertEquals(-1, empty.getZoid());
        assertEquals(-1, empty.getOrgId());
        assertEquals(-1, empty.getBundleId());
        assertEquals(-1, empty.getExpiryDateInMillis());
        assertNull(empty.getAccountType());
        assertNull(empty.getRedirectURL());
        assertNull(empty.getPlan());
        assertFalse(empty.isTrail());
    }

    @Test
    void buildsOrgWithSetters() {
        // Each setter returns the org, so calls chain, and mixed-case "crmPlus" still passes
        // isCRMPlus.
        ZohoOneOrg org = new ZohoOneOrg().setZoid(1).setOrgId(2).setBundleId(3).setAccountType("crmPlus");
        assertEquals(1, org.getZoid());
        assertEquals(2, org.getOrgId());
        assertEquals(3, org.getBundleId());
        assertTrue(org.isCRMPlus());
    }

    @Test
    void eachAccountTypeMatchesOnlyItsOwnCheck() {
        // Index i pairs types[i] with checks[i], so the order here must match the order of the
        // calls below.
        String[] types = {ZohoOneOrg.AccountType.CRMPLUS, ZohoOneOrg.AccountType.ZOHOONE,
                ZohoOneOrg.AccountType.DIRECTORY, ZohoOneOrg.AccountType.FINANCEPLUS, ZohoOneOrg.AccountType.PEOPLEPLUS};
        for (String type : types) {
            ZohoOneOrg org = new ZohoOneOrg().setAccountType(type);
            boolean[] checks = {org.isCRMPlus(), org.isZohoOne(), org.isDirectory(), org.isFinancePlus(), org.isPeoplePlus()};
            for (int i = 0; i < types.length; i++) {
                // For ZOHOONE, only checks[1] may be true; the message names the pair that failed.
                assertEquals(types[i].equals(type), checks[i], type + " against " + types[i]);
            }
        }
    }

    @Test
    void expiry() {
        // A minute either side of now keeps the outcome clear of the time spent building the org.
        long now = System.currentTimeMillis();
        assertTrue(org("{expiry_date_in_millis: " + (now - 60_000) + "}").isExpired());
        assertFalse(org("{expiry_date_in_millis: " + (now + 60_000) + "}").isExpired());
        assertThrows(IllegalStateException.class, () -> org("{}").isExpired());
    }

    @Test
    void rawProperties() {
        ZohoOneOrg empty = new ZohoOneOrg();
        assertNull(empty.getProperty("color"));
        // An absent key yields the given default.
        assertTrue(empty.getBooleanProperty("flag", true));
        // Adding null for a key that already has a value leaves the old value, so "red" stays.
        empty.addProperty("color", "red").addProperty("color", null);
        assertEquals("red", empty.getProperty("color"));

        JSONObject details = new JSONObject("{extra: 'x', up: 'TRUE', down: 'false', odd: 'yes'}");
        ZohoOneOrg org = new ZohoOneOrg(details);
        assertEquals("x", org.getProperty("extra"));
        // The org writes into the JSONObject it was given, not into a copy, so the new key shows
        // up in details.
        org.addProperty("added", 7);
        assertEquals(7, details.get("added"));
        // 'TRUE' reads as true and 'false' as false; for 'yes', which is neither, the test expects
        // true, the default passed.
        assertTrue(org.getBooleanProperty("up", false));
        assertFalse(org.getBooleanProperty("down", true));
        assertTrue(org.getBooleanProperty("odd", true));
    }

    @Test
    void whoMayChangeSubscription() {
        // The list mixes a number, a numeric string and -1; 1002 matches through its string form,
        // yet -1 is refused even though it is listed.
        ZohoOneOrg org = org("{allowed_to_subscription_members: [1001, '1002', -1]}");
        assertTrue(org.canChangeSubscription(1001));
        assertTrue(org.canChangeSubscription(1002));
        assertFalse(org.canChangeSubscription(1003));
        assertFalse(org.canChangeSubscription(-1));
        // With no list, nobody may change the subscription, and a list holding a non-numeric entry
        // refuses even the listed 1001.
        assertFalse(org("{}").canChangeSubscription(1001));
        assertFalse(org("{allowed_to_subscription_members: [1001, 'owner']}").canChangeSubscription(1001));
    }

    @Test
    void capabilityFlagsDefaultAndReadTheirOwnKeys() {
        String[] keys = {ZohoOneOrg.CanOperation.CAN_REDIRECT_ON_ADD_USER, ZohoOneOrg.CanOperation.CAN_REDIRECT_ON_ACTIVE_DIRECTORY,
                ZohoOneOrg.CanOperation.CAN_REDIRECT_ON_ORG_RELATED_FUNCTION, ZohoOneOrg.CanOperation.CAN_CALL_ACTIVATE_USERS,
                ZohoOneOrg.CanOperation.CAN_CALL_CHANGE_USERS_TYPE, ZohoOneOrg.CanOperation.CAN_CALL_IMPORT_USERS,
                ZohoOneOrg.CanOperation.CAN_NOTIFY_ORG_INFORMATION_CHANGE, ZohoOneOrg.CanOperation.CAN_CALL_CONFIRM_PENDING_USERS,
                ZohoOneOrg.CanOperation.CAN_CALL_ADD_USERS_REST, ZohoOneOrg.CanOperation.CAN_STOP_MAIL_ON_CHANGE_USER,
                ZohoOneOrg.CanOperation.CAN_STOP_MAIL_RELATED_TO_SUBSCRIPTION, ZohoOneOrg.CanOperation.CAN_SHOW_LAUNCHER,
                ZohoOneOrg.CanOperation.CHANGE_FORUM_BLOGS_LINK, ZohoOneOrg.CanOperation.CAN_CLOSE_ACCOUNT,
                ZohoOneOrg.CanOperation.CAN_REINVITE_PENDING_USER, ZohoOneOrg.CanOperation.CAN_CHANGE_PENDING_USER_EMAIL,
                ZohoOneOrg.CanOperation.CAN_CHANGE_SUBSCRIPTION_LINK, ZohoOneOrg.CanOperation.CAN_AUTO_ADD_USERS_FROM_ORG,
                ZohoOneOrg.CanOperation.CAN_ADD_USERS_DIRECTLY};
        // defaults[i] is the value for keys[i] when the key is absent; both arrays follow the call
        // order in flags.
        boolean[] defaults = {true, false, false, true, true, true, true, true, true, true, true, false, true, false,
                false, true, true, false, false};
        assertArrayEquals(defaults, flags(org("{}")));
        // One key at a time, so a method that read another key would be seen.
        for (int i = 0; i < keys.length; i++) {
            // For example, i = 1 sets CAN_REDIRECT_ON_ACTIVE_DIRECTORY to true, so only the second
            // flag may change, from false to true.
            boolean[] expected = defaults.clone();
            expected[i] = !defaults[i];
            // addProperty returns the org, so its result goes straight into flags.
            assertArrayEquals(expected, flags(org("{}").addProperty(keys[i], !defaults[i])), keys[i]);
        }
    }

    /**
     * The call order must match keys and defaults.
     */
    private static boolean[] flags(ZohoOneOrg org) {
        return new boolean[] {org.canRedirectOnAddUser(), org.canRedirectOnActiveDitectory(),
                org.canRedirectOnOrgRelatedFunction(), org.canCallActivateUsersAPI(), org.canCallChangeUsersType(),
                org.canCallImportUsersAPI(), org.canNotifyOrgInformationChange(), org.canCallConfirmPendingUsersAPI(),
                org.canCallAddUsersRestAPI(), org.canStopMailsOnChangeInUser(), org.canStopMailsRelatedToSubscription(),
                org.canShowLauncher(), org.canChangeLinksOfForumsBlogs(), org.canCloseAccount(),
                org.canReinvitePendingUsers(), org.canChangePendingUserEmail(), org.canChangeSubscriptionLink(),
                org.canAutoAddUsersFromOrg(), org.canAddUsersDirectly()};
    }

    @Test
    void exportsIdsAndAccountType() {
        // plan and bundle_id are given so that the test can show they are left out of the export.
        ZohoOneOrg org = org("{zoid: 5, account_type: 'directory', plan: 'free', bundle_id: 9}");
        JSONObject json = org.toJSON();
        // Only these three keys are exported, and the missing org_id comes out as -1.
        assertEquals(Set.of("zoid", "org_id", "account_type"), json.keySet());
        assertEquals(5, json.getLong("zoid"));
        assertEquals(-1, json.getLong("org_id"));
        assertEquals("DIRECTORY", json.getString("account_type"));
        // A null account type is omitted rather than written.
        assertFalse(new ZohoOneOrg().toJSON().has("account_type"));
        assertTrue(json.similar(new JSONObject(org.toString())));
    }
}
