// Example: builds an org model from org details JSON and prints what the model answers.
// Run from the project root after `mvn -B verify`, as the README shows.
import com.zoho.zohoone.vo.ZohoOneOrg;

import org.json.JSONObject;

public class OrgExample {

    public static void main(String[] args) {
        // Exactly two arguments are required; exit status 2 marks a usage error before anything is
        // parsed.
        if (args.length != 2) {
            System.err.println("usage: OrgExample '<org details JSON>' <zuid>");
            System.exit(2);
        }
        // JSONObject throws JSONException if the first argument is not a JSON object, and
        // Long.parseLong throws NumberFormatException if the second is not a whole number.
        ZohoOneOrg org = new ZohoOneOrg(new JSONObject(args[0]));
        long zuid = Long.parseLong(args[1]);
        System.out.println("org: " + org);
        // The first is* check that passes wins, so only one name is printed.
        String check = org.isZohoOne() ? "isZohoOne" : org.isCRMPlus() ? "isCRMPlus" : org.isDirectory() ? "isDirectory"
                : org.isFinancePlus() ? "isFinancePlus" : org.isPeoplePlus() ? "isPeoplePlus" : "no is* check";
        System.out.println("account type: " + org.getAccountType() + " (" + check + ")");
        // isExpired throws IllegalStateException when the details carry no expiry, so the message
        // is printed instead of ending the run.
        try {
            System.out.println("expired: " + org.isExpired());
        } catch (IllegalStateException e) {
            System.out.println("expired: " + e.getMessage());
        }
        System.out.println("user " + zuid + " may change subscription: " + org.canChangeSubscription(zuid));
        System.out.println("canCallActivateUsersAPI (default true): " + org.canCallActivateUsersAPI());
        System.out.println("canShowLauncher (default false): " + org.canShowLauncher());
    }
}
