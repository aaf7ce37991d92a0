/*
 * Builds request URLs for the market web service by filling format templates with ids, the
 * language string resource and a per-device identifier. The identifier is ANDROID_ID, or a random
 * value saved in the default shared preferences when that is null or empty, and it is cached in a
 * static field for the life of the process. Ids come from Remote and Category objects, and only
 * the search text is URL-encoded.
 */
package at.lorvavik.widget.market;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.net.URLEncoder;

import lorvavik.remote.win.lite.R;

public class MarketURLs {
    
    /**
     * An empty string means the id is not resolved yet, and getPhoneId fills it on first use.
     */
    private static String phoneId = "";

    public static final String MARKET_CATEGORY_BASE_URL = "http://www.remote-market.example/market/list_category.php?lang=%s";
    public static final String MARKET_BROWSE_BASE_URL = "http://www.remote-market.example/market/list.php?cat=%s&download=%s&search=%s&rating=%s&lang=%s";
    public static final String MARKET_DETAIL_BASE_URL = "http://www.remote-market.example/market/detail.php?id=%s&phoneId=%s&lang=%s";
    public static final String MARKET_INSTALL_BASE_URL = "http://www.remote-market.example/market/download.php?id=%s&phoneId=%s";
    public static final String MARKET_UNINSTALL_BASE_URL = "http://www.remote-market.example/market/uninstall.php?id=%s&phoneId=%s";
    public static final String MARKET_RATE_BASE_URL = "http://www.remote-market.example/market/rate.php?id=%s&phoneId=%s&rating=%s&text=%s";
    public static final String MARKET_SPAM_BASE_URL = "http://www.remote-market.example/market/spam.php?id=%s&phoneId=%s";
    public static final String MARKET_IMAGE_BASE_URL = "http://www.remote-market.example/market/image.php?id=%s&type=%s&lang=%s";


    public static String getCategoryURL(Context context) {
        return String.format(MARKET_CATEGORY_BASE_URL, getLang(context));
    }
    
    private static String getLang(Context context) {
        // The language code is a string resource, so it follows Android's locale-based resource
        // selection.
        String result = context.getString(R.string.lang);
        return result;
    }

    
    /**
     * ORDER sets at most one of the download and rating flags, and any other value leaves both
     * false. The booleans are formatted as words, e.g.
     * cat=5&download=true&search=...&rating=false&lang=...
     */
    public static String getRemotes(Context context, String cat, String search, ORDER order) {
        boolean download = false;
        boolean rating = false;
        if(order==ORDER.DOWNLOADS)
            download = true;
        else if(order==ORDER.RATING)
            rating = true;
        String result = String.format(MARKET_BROWSE_BASE_URL, cat, download, URLEncoder.encode(search), rating, getLang(context));
        
        return result;
    }
    
    public static String getRemote(Context context, String id) {
        String result = String.format(MARKET_DETAIL_BASE_URL, id, getPhoneId(context), getLang(context));
        return result;
    }
    
    /**
     * Resolution order is the cached field, then ANDROID_ID, then the saved "phoneid" preference,
     * then a new random id. The random id is committed so later runs reuse it.
     */
    private static String getPhoneId(Context context) {
        if(!phoneId.equals(""))
            return phoneId;
        
        phoneId=Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        if(phoneId==null || phoneId.equals("")) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            phoneId = prefs.getString("phoneid", "");
            if(phoneId.equals("")) {
                phoneId = randomizePhoneId();
                prefs.edit().putString("phoneid", phoneId).commit();
            }
        }
        return phoneId;
    }
    
    /**
     * Builds 128 characters with codes 48 to 121: 74 times Math.random is truncated to 0..73 and
     * then offset by 48.
     */
    private static String randomizePhoneId() {
        StringBuffer sb = new StringBuffer();
        for(int i=0;i<128;i++) {
            int j = (int)((74.0)*Math.random());
            j+=48;
            sb.append((char)j);
        }
        return sb.toString();
    }

    public static String getDownloadURL(Context context, Remote remote) {
        String result = String.format(MARKET_INSTALL_BASE_URL, remote.getId(), getPhoneId(context));
        return result;
    }
    
    public static String getUninstallURL(Context context, Remote remote) {
        String result = String.format(MARKET_UNINSTALL_BASE_URL, remote.getId(), getPhoneId(context));
        return result;
    }
   
    /**
     * The image URLs share one template and differ only in the type value: small, tile, sample or
     * category.
     */
    public static String getSmallImageUrl(Context context, Remote remote) {
        String result = String.format(MARKET_IMAGE_BASE_URL, remote.getId(), "small", getLang(context));
        return result;
    }        
    
    public static String getImageUrl(Context context, Remote remote) {
        String result = String.format(MARKET_IMAGE_BASE_URL, remote.getId(), "tile", getLang(context));
        return result;
    }

    public static String getPreviewUrl(Context context, Remote remote) {
        String result = String.format(MARKET_IMAGE_BASE_URL, remote.getId(), "sample", getLang(context));
        return result;
    }
    

    public static String getCategoryImageUrl(Context context, Category cat) {
        String result = String.format(MARKET_IMAGE_BASE_URL, cat.getId(), "category", getLang(context));
        return result;
    }
    
    public static String getSPAMUrl(Context context, Remote remote) {
        String result = String.format(MARKET_SPAM_BASE_URL, remote.getId(), getPhoneId(context));
        return result;
    }

    /**
     * Values fill the template in the order id, phoneId, rating, text, and the rating is written
     * as a decimal integer.
     */
    public static String getRateUrl(Context context, Remote remote, String comment, int rating) {
        String result = String.format(MARKET_RATE_BASE_URL, remote.getId(), getPhoneId(context), rating, comment);
        return result;
    }
    
}
